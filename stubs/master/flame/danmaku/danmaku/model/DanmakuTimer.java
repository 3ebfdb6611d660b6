// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// the view's clock, in ms since start().
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    /** Sets the time and returns how far it moved. */
    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
