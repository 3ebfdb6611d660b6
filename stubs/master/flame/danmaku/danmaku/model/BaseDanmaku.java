// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// one bullet comment; DanmakuFactory creates it, DanmakuView places and draws it.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stays at the top. */
    public static final int TYPE_FIX_TOP = 5;

    public final int type;
    /** When it appears, in ms of the view's timer. */
    public long time;
    /** How long it stays on screen, in ms. */
    public long duration;
    public CharSequence text;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int padding;
    public int priority;
    public int index;
    public boolean isLive;

    /** Measured size in pixels, 0 until measured. */
    public float paintWidth;
    public float paintHeight;
    /** Screen row given by the view: -1 not placed yet, -2 dropped for lack of room. */
    public int row = -1;

    private DanmakuTimer mTimer;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public boolean isOnScreen() {
        return mTimer != null && mTimer.currMillisecond >= time && !isTimeOut();
    }

    public boolean isTimeOut() {
        return mTimer != null && mTimer.currMillisecond >= time + duration;
    }
}
