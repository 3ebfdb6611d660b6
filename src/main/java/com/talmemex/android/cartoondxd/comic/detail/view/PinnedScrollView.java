/*
 * Vertical container with two children: child 0 is a header holding a view with id titlebar, and
 * child 1 is content measured to the container height minus that titlebar. The container scrolls
 * itself between 0 and mLimitScrollY (header bottom minus titlebar bottom), and inner lists or
 * scroll views take over beyond that. Both touch methods share the mode, start point, pointer id
 * and velocity tracker: startScrollIfNeeded claims a drag, scrollIfNeeded follows the finger, and
 * on release FlingRunnable runs a fling or a timed snap frame by frame. A scroll listener must be
 * set first, because both scroll paths call it without a null check.
 */
package com.talmemex.android.cartoondxd.comic.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.talmemex.android.cartoondxd.R;

/**
 * 上下两部分的滑动容器：先整体滑动直到头部收起（最大滑动值为头部底部减去标题栏底部），
 * 之后由内容区中的可滑动控件继续处理滑动。
 */
public class PinnedScrollView extends ViewGroup {
    static final String TAG = "PinnedScrollView";

    private static final int INVALID_POINTER = -1;

    /**
     * init replaces this with the system's scaled slop; a drag is claimed only after more vertical
     * travel than this.
     */
    private int mTouchSlop = 20;

    /**
     * Shared gesture state: REST when idle, DOWN after a press, SCROLL while following the finger,
     * FLING while FlingRunnable animates. FlingRunnable.run ends the animation for any value other
     * than SCROLL or FLING.
     */
    private int mTouchMode;
    static final int TOUCH_MODE_DOWN = 0;
    static final int TOUCH_MODE_SCROLL = 1;
    static final int TOUCH_MODE_FLING = 2;
    static final int TOUCH_MODE_REST = -1;

    private int mActivePointerId;

    private int mAlign;

    /**
     * Plus or minus mTouchSlop, matching the drag direction, so the first step after the slop does
     * not jump by the slop distance.
     */
    private int mMotionCorrection;
    private int mMotionX;
    private int mMotionY;
    private int mLastY;


    private FlingRunnable mFlingRunnable;
    private VelocityTracker mVelocityTracker;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private static final int MAX_SETTLE_DURATION = 600;   //最大的ms
    private static final int MIN_FLING_VELOCITY = 400;    // 最小的速率

    private Rect mTempRect = new Rect();
    /**
     * Largest scroll offset, set in onLayout; scrollTo keeps offsets between 0 and this value.
     */
    private int mLimitScrollY;

    private OnScrollYListener mScrollListener;

    int mOverflingDistance;

    public PinnedScrollView(Context context) {
        super(context);
        init(context);
    }

    public PinnedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        final float density = context.getResources().getDisplayMetrics().density;
        // E.g. density 2 gives 800 px/s; releases slower than this snap instead of flinging.
        mMinimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mOverflingDistance = configuration.getScaledOverflingDistance();
    }

    public void setScrollListener(OnScrollYListener listener) {
        this.mScrollListener = listener;
    }

    /**
     * The value is 0 when the header is fully shown and 1 when it is collapsed; it is sent on each
     * drag step and each animation frame.
     */
    public interface OnScrollYListener {
        /**
         * @param percent 当前滑动值占最大滑动值的比例
         */
        void scrollY(float percent);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy from FlingRunnable, passes through this clamp. E.g.
        // with a limit of 480, y 600 becomes 480 and y -30 becomes 0.
        super.scrollTo(x, Math.max(0, Math.min(mLimitScrollY, y)));
    }

    /**
     * Fast releases fling. Slow ones stop any animation, then snap to the collapsed position only
     * past 90% of the limit. E.g. with a limit of 480 the threshold is 432, so 440 snaps to 480
     * and 400 stays where it is.
     */
    private void smoothScrollToNear(int velocity) {
        int y = getScrollY();
        if (Math.abs(velocity) > mMinimumVelocity) {
            if (mFlingRunnable == null) {
                mFlingRunnable = new FlingRunnable();
            }
            // The velocity is negated because a finger moving up has negative y velocity but must
            // raise the offset, which collapses the header.
            mFlingRunnable.start(-velocity);
        } else {
            mTouchMode = TOUCH_MODE_REST;
            if (mFlingRunnable != null) {
                mFlingRunnable.endFling();
            }
            // 滑动值超过最大滑动值的90%时，滑到头部收起的位置
            if (y > mLimitScrollY * 0.9f) {
                smoothScrollToHeader();
            }
        }
    }

    public void smoothScrollToTop() {
        smoothScrollTo(0, 0);
    }

    public void smoothScrollToHeader() {
        smoothScrollTo(0, mLimitScrollY);
    }


    void smoothScrollTo(int x, int y) {
        smoothScrollTo(x, y, 0);
    }

    /**
     * 平滑滑动到指定位置，时长根据距离和速度计算，最长不超过MAX_SETTLE_DURATION
     *
     * @param x
     * @param y
     * @param velocityX
     */
    void smoothScrollTo(int x, int y, int velocityX) {
        if (getChildCount() == 0) {
            return;
        }
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int dx = x - scrollX;
        int dy = y - scrollY;
        if (dx == 0 && dy == 0) {
            mTouchMode = TOUCH_MODE_REST;
            return;
        }

        mTouchMode = TOUCH_MODE_SCROLL;
        int height = getHeight();
        int halfHeight = height / 2;
        float distanceRatio = Math.min(1f, 1.0f * Math.abs(dy) / height);
        float distance = halfHeight + halfHeight *
                distanceInfluenceForSnapDuration(distanceRatio);
        // With a velocity, half the height (adjusted by up to about 23% of that half) is divided
        // by the speed and multiplied by 8 ms. Without one, the duration is 200 ms plus 200 ms per
        // view height of travel, e.g. height 1000 and dy 480 give 296 ms. Either way the cap is
        // 600 ms.
        int duration;
        velocityX = Math.abs(velocityX);
        if (velocityX > 0) {
            duration = 8 * Math.round(1000 * Math.abs(distance / velocityX));
        } else {
            float pageDelta = (float) Math.abs(dy) / height;
            duration = (int) ((pageDelta + 1) * 200);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION);

        if (mFlingRunnable == null) {
            mFlingRunnable = new FlingRunnable();
        }
        // Only the vertical distance is animated, and startScroll switches the mode to FLING.
        mFlingRunnable.startScroll(dy, duration, false);
    }

    /**
     * Maps the ratio 0..1 to sin((f - 0.5) * 0.15π), which lies between about -0.233 and 0.233; f
     * = 0.5 gives 0.
     */
    float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f;
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量第一个View，可滑动部分
        View headView = getChildAt(0);
        // The UNSPECIFIED height lets the header be taller than the container. The lookup needs a
        // titlebar view inside child 0.
        headView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
        View titlebar = headView.findViewById(R.id.titlebar);
        int titlebarHeight = titlebar.getMeasuredHeight();
        // 测量第二个View，内容部分
        View contentView = getChildAt(1);
        // E.g. a height of 1000 and a titlebar of 120 give content exactly 880 high, which fills
        // the space below the titlebar once the header is collapsed.
        contentView.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - titlebarHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        // 布局可滑动部分
        View headView = getChildAt(0);
        int titlebarHeight = 0;
        if (headView != null) {
            headView.layout(left, top, r - l - right, headView.getMeasuredHeight() + top);
            View titlebar = headView.findViewById(R.id.titlebar);
            // The titlebar bottom is taken relative to its parent, and the titlebar is hidden on
            // each layout; e.g. a header bottom of 600 and a titlebar bottom of 120 give a limit
            // of 480.
            titlebarHeight = titlebar.getBottom();
            titlebar.setVisibility(View.GONE);
            mLimitScrollY = headView.getBottom() - titlebarHeight;
        }
        // 布局内容部分
        View contentView = getChildAt(1);
        int bottom = b - t;
        // 顶部紧接可滑动部分，底部为可滑动部分的高度加上自身的高度
        contentView.layout(left, headView.getMeasuredHeight() + top, r - l - right, headView.getMeasuredHeight() + bottom);
    }

    /**
     * 处理滑动手势
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily and fed every event, so the release velocity covers the
        // whole gesture. Returning true keeps the gesture arriving here.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        final int actionMasked = action & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any fling or snap that is running; a fresh runnable is made on
                // the next release.
                if (mFlingRunnable != null) {
                    mFlingRunnable.endFling();
                    mFlingRunnable = null;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                mMotionY = y;
                mMotionX = x;
                mTouchMode = TOUCH_MODE_DOWN;
                mActivePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = event.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1) {
                    // 当前手指已失效时改用第一个手指
                    activePointerIndex = 0;
                    mActivePointerId = event.getPointerId(activePointerIndex);
                }
                y = (int) event.getY(activePointerIndex);
                x = (int) event.getX(activePointerIndex);

                // 根据已确定的滑动模式设置滑动
                switch (mTouchMode) {
                    case TOUCH_MODE_DOWN:
                        // Still below the slop: startScrollIfNeeded may switch to SCROLL and apply
                        // the first step itself.
                        if (startScrollIfNeeded(x, y)) {
                            break;
                        }
                        break;
                    case TOUCH_MODE_SCROLL:
                        scrollIfNeeded(y);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a claimed drag ends in a fling or snap. The velocity is in px/s, capped at
                // the system maximum.
                if (mTouchMode == TOUCH_MODE_SCROLL) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    final int velocityY = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, mActivePointerId);
                    // 开始滑动到两端
                    smoothScrollToNear(velocityY);
                }
                break;
        }
        return true;
    }

    /**
     * 拦截事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Repeats the press bookkeeping because children receive the events until interception
        // starts. Returning true sends the rest of the gesture to onTouchEvent.
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();
                mMotionY = y;
                mMotionX = x;
                mTouchMode = TOUCH_MODE_DOWN;
                mActivePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = TOUCH_MODE_REST;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (mTouchMode) {
                    case TOUCH_MODE_DOWN:
                        final int activePointerId = mActivePointerId;
                        int pointerIndex = event.findPointerIndex(activePointerId);
                        if (pointerIndex == -1) {
                            pointerIndex = 0;
                            mActivePointerId = event.getPointerId(pointerIndex);
                        }
                        y = (int) event.getY(pointerIndex);
                        x = (int) event.getX(pointerIndex);
                        if (startScrollIfNeeded(x, y)) {
                            // 开始滑动，拦截子控件的事件
                            return true;
                        }
                        break;
                    case TOUCH_MODE_SCROLL:
                        // 已经处在滑动中，直接拦截子控件的事件
                        return true;
                }
                break;
        }

        // Events that are not intercepted still feed the tracker, so the velocity is known if the
        // drag is claimed mid-gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        return false;
    }

    private boolean startScrollIfNeeded(int x, int y) {
        // diffY < 0 means the finger moved up, which collapses the header. Below the slop nothing
        // changes and false is returned.
        int diffY = y - mMotionY;
        int absDiffY = Math.abs(diffY);
        int scrollY = getScrollY();
        // 判断是否可以滑动，可以滑动的话，对TouchMode相关变量进行修改
        if (absDiffY > mTouchSlop) {
            // Before full collapse, an upward drag is claimed, and a downward one is claimed
            // unless a list under the finger can still scroll back toward its top. At the limit,
            // the drag is claimed when no list is under the finger, or when the finger moves down
            // and the list is at its top. An upward drag over a list sets REST, so the list
            // scrolls instead.
            if (scrollY < mLimitScrollY && diffY < 0) {
                mTouchMode = TOUCH_MODE_SCROLL;
            } else if (scrollY < mLimitScrollY && diffY > 0) {
                final View scrollChild = getScrollable(this, x, y);
                if (scrollChild == null) {
                    mTouchMode = TOUCH_MODE_SCROLL;
                } else if (scrollChild != null) {
                    if (!canScrollDown(scrollChild)) {
                        mTouchMode = TOUCH_MODE_SCROLL;
                    }
                }
            } else if (scrollY == mLimitScrollY) {
                final View scrollChild = getScrollable(this, x, y);
                if (scrollChild == null) {
                    mTouchMode = TOUCH_MODE_SCROLL;
                } else if (diffY > 0 && scrollChild != null) {
                    if (!canScrollDown(scrollChild)) {
                        mTouchMode = TOUCH_MODE_SCROLL;
                    }
                } else {
                    mTouchMode = TOUCH_MODE_REST;
                }
            }

            // 可以滑动，对相关变量进行初始化
            if (mTouchMode == TOUCH_MODE_SCROLL) {
                if (diffY > 0) {
                    mMotionCorrection = mTouchSlop;
                } else {
                    mMotionCorrection = -mTouchSlop;
                }
                setPressed(false);
                final ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // E.g. slop 16, press at y 500, finger at 470: the correction is -16, mLastY is
                // 484, and the first step scrolls 14 px, the travel beyond the slop.
                mLastY = mMotionY + mMotionCorrection;
                scrollIfNeeded(y);
                return true;
            }
        }
        return false;
    }

    private void scrollIfNeeded(int y) {
        // A finger moving up gives a positive delta and raises the offset, which is clamped before
        // it is reported; e.g. 240 of a 480 limit reports 0.5.
        int rawDelta = mLastY - y;
        int scrollY = getScrollY();
        int newScrollY = scrollY + rawDelta;
        newScrollY = Math.max(0, Math.min(mLimitScrollY, newScrollY));
        mScrollListener.scrollY((float) newScrollY / mLimitScrollY);
        scrollTo(0, newScrollY);
        mLastY = y;
    }


    /**
     * True when the view's content is scrolled away from its top. An empty list, or a list whose
     * row 0 has its top at or below the list top, gives false.
     */
    private boolean canScrollDown(View view) {
        boolean result = false;
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            int pos = absListView.getFirstVisiblePosition();
            View firstChild = absListView.getChildAt(0);
            if (pos == 0) {
                if (firstChild != null) {
                    result = firstChild.getTop() < 0;
                }
            } else {
                result = true;
            }
        } else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            result = scrollView.getScrollY() > 0;
        } else {
            result = ViewCompat.canScrollVertically(view, -1);
        }
        return result;
    }

    /**
     * Depth-first search for the first shown list or scroll view whose window bounds, offset by
     * this container's window position, contain the point. Other view groups are searched
     * recursively, and a list that misses the point is skipped in favour of its siblings.
     */
    private View getScrollable(ViewGroup parent, int x, int y) {
        View result = null;
        int N = parent.getChildCount();
        for (int i = 0; i < N; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                int[] location = new int[2];
                child.getLocationInWindow(location);
                mTempRect.set(location[0], location[1], location[0] + child.getWidth(),
                        location[1] + child.getHeight());
                getLocationInWindow(location);
                mTempRect.offset(-location[0], -location[1]);
                if (child.isShown() && mTempRect.contains(x, y)) {
                    result = child;
                    break;
                }
            } else if (child instanceof ViewGroup) {
                result = getScrollable((ViewGroup) child, x, y);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Steps the container once per animation frame. The OverScroller's positions serve only as
     * deltas: mLastFlingY holds the previous scroller y, and each frame scrolls by the change
     * since then.
     */
    private class FlingRunnable implements Runnable {
        private int mLastFlingY;
        private OverScroller mScroller;
        private static final int FLYWHEEL_TIMEOUT = 40;

        FlingRunnable() {
            mScroller = new OverScroller(getContext());
        }

        /**
         * 惯性滑动
         *
         * @param initialVelocity
         */
        void start(int initialVelocity) {
            // A negative velocity starts at MAX_VALUE so that the scroller can move toward smaller
            // y within the 0..MAX_VALUE bounds.
            int initialY = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
            mLastFlingY = initialY;
            mScroller = new OverScroller(getContext());
            mScroller.fling(0, initialY, 0, initialVelocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            mTouchMode = TOUCH_MODE_FLING;
            ViewCompat.postOnAnimation(PinnedScrollView.this, this);
        }


        /**
         * E.g. distance -200 runs the scroller from MAX_VALUE down by 200, and the frames together
         * lower scrollY by 200 px.
         */
        void startScroll(int distance, int duration, boolean linear) {
            int initialY = distance < 0 ? Integer.MAX_VALUE : 0;
            mLastFlingY = initialY;
            mScroller = new OverScroller(getContext(), linear ? new LinearInterpolator() : null);
            mScroller.startScroll(0, initialY, 0, distance, duration);
            mTouchMode = TOUCH_MODE_FLING;
            ViewCompat.postOnAnimation(PinnedScrollView.this, this);
        }

        void endFling() {
            mTouchMode = TOUCH_MODE_REST;
            PinnedScrollView.this.removeCallbacks(this);
            PinnedScrollView.this.removeCallbacks(mCheckFlywheel);
            mScroller.abortAnimation();
        }

        void flywheelTouch() {
            PinnedScrollView.this.postDelayed(mCheckFlywheel, FLYWHEEL_TIMEOUT);
        }

        /**
         * Every 40 ms, keeps the animation while the tracked finger still moves at least the
         * minimum speed in the scroller's direction. Otherwise it ends the animation and goes back
         * to SCROLL mode.
         */
        private final Runnable mCheckFlywheel = new Runnable() {
            public void run() {
                final int activeId = mActivePointerId;
                final VelocityTracker vt = mVelocityTracker;
                final OverScroller scroller = mScroller;
                if (vt == null || activeId == INVALID_POINTER) {
                    return;
                }

                vt.computeCurrentVelocity(1000, mMaximumVelocity);
                final float yvel = -vt.getYVelocity(activeId);

                if (Math.abs(yvel) >= mMinimumVelocity
                        && scroller.isScrollingInDirection(0, yvel)) {
                    PinnedScrollView.this.postDelayed(this, FLYWHEEL_TIMEOUT);
                } else {
                    endFling();
                    mTouchMode = TOUCH_MODE_SCROLL;
                }
            }
        };

        /**
         * In SCROLL mode a finished scroller does nothing, while a running one falls through into
         * the FLING step; DOWN or REST ends the animation.
         */
        @Override
        public void run() {
            switch (mTouchMode) {
                default:
                    endFling();
                    return;

                case TOUCH_MODE_SCROLL:
                    if (mScroller.isFinished()) {
                        return;
                    }
                case TOUCH_MODE_FLING: {
                    final OverScroller scroller = mScroller;
                    final boolean more = scroller.computeScrollOffset();
                    final int y = scroller.getCurrY();
                    int delta = mLastFlingY - y;

                    // 每帧的滑动距离不超过可见高度
                    if (delta > 0) {
                        // E.g. a 1000 px view without padding moves at most 999 px per frame.
                        delta = Math.min(getHeight() - getPaddingBottom() - getPaddingTop() - 1, delta);
                    } else {
                        delta = Math.max(-(getHeight() - getPaddingBottom() - getPaddingTop() - 1), delta);
                    }
                    PinnedScrollView.this.scrollBy(0, -delta);

                    // Check to see if we have bumped into the scroll limit
                    boolean atEdge = false;
                    if (delta > 0 && getScrollY() == 0
                            || delta < 0 && getScrollY() == mLimitScrollY) {
                        atEdge = true;
                    }
                    mScrollListener.scrollY((float) getScrollY() / mLimitScrollY);
                    // The animation goes on only while the scroller has more to do and no edge was
                    // just hit with a nonzero step; delta > 0 heads toward 0 and delta < 0 toward
                    // the limit.
                    if (more && !(atEdge && delta != 0)) {
                        if (atEdge) {
                            invalidate();
                        }
                        mLastFlingY = y;
                        ViewCompat.postOnAnimation(PinnedScrollView.this, this);
                    } else {
                        endFling();
                    }
                    break;
                }
            }
        }
    }

    public interface Scrollable {
        boolean canScrollUp();

        boolean canScrollDown();

        boolean isShowing();
    }

}
