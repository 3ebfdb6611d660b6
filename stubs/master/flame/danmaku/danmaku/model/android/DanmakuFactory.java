// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// creates danmakus with the on-screen duration of a context's scroll speed.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    /** Time a scrolling danmaku takes to cross the screen at speed factor 1. */
    static final long SCROLL_DURATION = 3800;

    private final DanmakuContext mContext;

    DanmakuFactory(DanmakuContext context) {
        mContext = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, mContext);
    }

    /** Only scrolling danmakus are drawn; null for other types. */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        return new BaseDanmaku(type, (long) (SCROLL_DURATION / context.scrollSpeedFactor));
    }
}
