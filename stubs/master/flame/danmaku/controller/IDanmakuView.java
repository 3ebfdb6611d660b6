// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// the click listener type that DanmakuView reports touched danmakus to.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** Every danmaku under the touch point. */
        void onDanmakuClick(IDanmakus danmakus);

        /** The latest of them. */
        void onDanmakuClick(BaseDanmaku latest);
    }
}
