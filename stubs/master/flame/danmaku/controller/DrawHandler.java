// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// holds only the drawing callback the app implements; DanmakuView calls it.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {

    private DrawHandler() {
    }

    public interface Callback {
        /** The parser's danmakus are loaded into the view; start() may be called. */
        void prepared();

        /** Called on every frame with the view's current time. */
        void updateTimer(DanmakuTimer timer);

        /** Called when no danmaku is left to show. */
        void drawingFinished();
    }
}
