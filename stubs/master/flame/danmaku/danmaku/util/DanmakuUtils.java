// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry).
package master.flame.danmaku.danmaku.util;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {

    /** Sets the danmaku's text; its size is measured again before it is next drawn. */
    public static void fillText(BaseDanmaku danmaku, String text) {
        danmaku.text = text;
        danmaku.paintWidth = 0;
        danmaku.paintHeight = 0;
    }
}
