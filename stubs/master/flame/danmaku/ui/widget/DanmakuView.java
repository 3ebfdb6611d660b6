// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// a plain View that keeps the danmakus it is given and draws their text scrolling right to
// left over whatever lies below it, one row each, timed from start().
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private static final long FRAME_MS = 16;

    private final DanmakuTimer mTimer = new DanmakuTimer();
    private Danmakus mDanmakus = new Danmakus();
    private DanmakuContext mConfig;
    private DrawHandler.Callback mCallback;
    private OnDanmakuClickListener mClickListener;
    private long mStartBase;
    private boolean mStarted;
    private boolean mLooping;
    private int mNextRow;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mTimer.update(getCurrentTime());
            if (mCallback != null) {
                mCallback.updateTimer(mTimer);
            }
            invalidate();
            if (hasPending()) {
                postDelayed(this, FRAME_MS);
            } else {
                mLooping = false;
                if (mCallback != null) {
                    mCallback.drawingFinished();
                }
            }
        }
    };

    private final IDisplayer mDisplayer = new IDisplayer() {
        @Override
        public int getWidth() {
            return DanmakuView.this.getWidth() > 0 ? DanmakuView.this.getWidth() : getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getHeight() {
            return DanmakuView.this.getHeight() > 0 ? DanmakuView.this.getHeight() : getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public float getDensity() {
            return getResources().getDisplayMetrics().density;
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        mClickListener = listener;
    }

    /** Parses the parser's data with this view's timer and size, keeps the result, then reports prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        // Parsing, adding and the prepared() callback all run on the calling thread before prepare
        // returns, unlike DanmakuFlameMaster, where prepare hands the work to its draw handler and
        // prepared() arrives later from that handler's thread.
        mConfig = config;
        mTimer.update(0);
        IDanmakus parsed = parser.setConfig(config).setTimer(mTimer).setDisplayer(mDisplayer).getDanmakus();
        if (parsed != null) {
            for (BaseDanmaku danmaku : parsed) {
                add(danmaku);
            }
        }
        if (mCallback != null) {
            mCallback.prepared();
        }
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        // This toggles the View's own drawing cache, unlike DanmakuFlameMaster, where the call
        // only stores a flag for its danmaku drawing and leaves the View's cache alone.
        setDrawingCacheEnabled(enable);
    }

    /** Starts the timer from 0. */
    public void start() {
        mStartBase = SystemClock.uptimeMillis();
        mTimer.update(0);
        mStarted = true;
        loop();
    }

    public void show() {
        // This changes the visibility of the whole View, unlike DanmakuFlameMaster, whose show()
        // resumes drawing danmakus without touching visibility.
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // This makes the whole View invisible, unlike DanmakuFlameMaster, whose hide() only stops
        // drawing danmakus and leaves the View's visibility as it was.
        setVisibility(View.INVISIBLE);
    }

    /** Stops drawing and forgets every danmaku. */
    public void release() {
        removeCallbacks(mFrame);
        mLooping = false;
        mStarted = false;
        mDanmakus = new Danmakus();
        mTimer.update(0);
        invalidate();
    }

    public long getCurrentTime() {
        return mStarted ? SystemClock.uptimeMillis() - mStartBase : mTimer.currMillisecond;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        add(danmaku);
        loop();
    }

    private void add(BaseDanmaku danmaku) {
        if (mConfig != null && mConfig.isDuplicateMergingEnabled()) {
            for (BaseDanmaku other : mDanmakus) {
                if (TextUtils.equals(other.text, danmaku.text) && Math.abs(other.time - danmaku.time) < danmaku.duration) {
                    return;
                }
            }
        }
        danmaku.setTimer(mTimer);
        mDanmakus.addItem(danmaku);
    }

    private void loop() {
        if (mStarted && !mLooping) {
            mLooping = true;
            post(mFrame);
        }
    }

    private boolean hasPending() {
        for (BaseDanmaku danmaku : mDanmakus) {
            if (danmaku.row != -2 && !danmaku.isTimeOut()) {
                return true;
            }
        }
        return false;
    }

    private float left(BaseDanmaku danmaku) {
        float progress = (float) (mTimer.currMillisecond - danmaku.time) / danmaku.duration;
        return getWidth() - progress * (getWidth() + danmaku.paintWidth);
    }

    /** First row whose last danmaku has fully entered the screen; else a shared row, or -2 (dropped). */
    private int pickRow(BaseDanmaku danmaku) {
        int rows = mConfig.getMaximumLines(danmaku.type);
        if (rows <= 0) {
            rows = Math.max(1, (int) (getHeight() / danmaku.paintHeight));
        }
        for (int row = 0; row < rows; row++) {
            boolean free = true;
            for (BaseDanmaku other : mDanmakus) {
                if (other != danmaku && other.row == row && other.isOnScreen() && left(other) + other.paintWidth > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return row;
            }
        }
        return mConfig.isPreventOverlapping(danmaku.type) ? -2 : mNextRow++ % rows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted || mConfig == null) {
            return;
        }
        for (BaseDanmaku danmaku : mDanmakus) {
            if (danmaku.row == -2 || !danmaku.isOnScreen()) {
                continue;
            }
            if (danmaku.paintWidth == 0) {
                mConfig.getCacheStuffer().measure(danmaku, mConfig);
            }
            if (danmaku.row == -1) {
                danmaku.row = pickRow(danmaku);
            }
            if (danmaku.row >= 0) {
                mConfig.getCacheStuffer().drawDanmaku(danmaku, canvas, left(danmaku), danmaku.row * danmaku.paintHeight, mConfig);
            }
        }
    }

    /** Touches that hit no danmaku pass through to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClickListener == null) {
            return false;
        }
        Danmakus hits = new Danmakus();
        BaseDanmaku latest = null;
        for (BaseDanmaku danmaku : mDanmakus) {
            float left = left(danmaku);
            float top = danmaku.row * danmaku.paintHeight;
            if (danmaku.row >= 0 && danmaku.isOnScreen() && event.getX() >= left && event.getX() <= left + danmaku.paintWidth
                    && event.getY() >= top && event.getY() <= top + danmaku.paintHeight) {
                hits.addItem(danmaku);
                latest = danmaku;
            }
        }
        if (latest == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mClickListener.onDanmakuClick(hits);
            mClickListener.onDanmakuClick(latest);
        }
        return true;
    }
}
