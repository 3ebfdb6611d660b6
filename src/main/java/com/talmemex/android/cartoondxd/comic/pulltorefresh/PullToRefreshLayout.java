/*
 * Lets the user drag a pullable content view down to refresh or up to load more, with a text tip
 * in a header above and a footer below. dispatchTouchEvent takes over a vertical drag once it
 * passes the touch slop and the content reports it can move that way. It adds half of each finger
 * move to mOffset and switches the state, and onLayout shifts the content, header and footer by
 * mOffset. Releasing past headHeight starts a refresh or load that parks the content at
 * ±headHeight and calls the listener. The caller then calls refreshFinish or loadmoreFinish, which
 * shows the result and, 800 ms later, animates back to zero and returns to INIT.
 */
package com.talmemex.android.cartoondxd.comic.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.comic.pulltorefresh.pullableview.Pullable;

/**
 * 下拉刷新、上拉加载更多的容器。布局里只放可拉动的内容控件（实现 Pullable，如 PullableListView）；
 * 头部（刷新提示）和尾部（加载提示）由本类在代码中创建，分别排在内容的上方和下方。
 * refreshFinish / loadmoreFinish 的结果：0 成功，1 失败，2 没有更多数据。
 */
public class PullToRefreshLayout extends RelativeLayout {
    // 结果
    private static final int SUCCEED = 0;
    /**
     * refreshFinish treats every value other than SUCCEED as a failure; only loadmoreFinish also
     * checks NO_MORE.
     */
    private static final int NO_MORE = 2;
    // 状态
    private static final int INIT = 0;
    /**
     * Each state sets its tip text in changeState; a pull can begin only in INIT, so drags during
     * REFRESHING, LOADING or DONE go straight to the content.
     */
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    private int state = INIT;
    private OnPullListener mListener;
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    private View pullableView;
    /**
     * Created in the constructor but added as children only in onFinishInflate, after the inflated
     * content.
     */
    private final TextView headView;
    private final TextView footView;
    /**
     * 50 dp in pixels, for example 100 px at density 2; it is the height of both tips, the release
     * threshold and the resting offset while refreshing or loading.
     */
    private final int headHeight;
    private final int touchSlop;
    /**
     * 内容的偏移：大于 0 为下拉，小于 0 为上拉
     */
    private float mOffset;
    /**
     * downY is measured against the touch slop; lastY gives the change since the previous move
     * event.
     */
    private float downY, lastY;
    /**
     * True from the move that starts a pull until the following up or cancel.
     */
    private boolean isPulling;
    /**
     * 1 for a downward pull and -1 for an upward one; it decides which side of zero mOffset is
     * clamped to.
     */
    private int pullDirection;
    /**
     * Kept so that a new moveTo can cancel an animation that is still running.
     */
    private ValueAnimator offsetAnimator;

    public interface OnPullListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headView = createTipView(context);
        footView = createTipView(context);
    }

    private TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the first child that implements Pullable; the loop stops once one is found.
        for (int i = 0; i < getChildCount() && pullableView == null; i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
            }
        }
        if (pullableView == null) {
            // With no Pullable child, touches never start a pull because dispatchTouchEvent needs
            // a Pullable; with no child at all this stays null and onLayout returns early.
            pullableView = getChildAt(0);
        }
        // Their RelativeLayout placement is overridden in onLayout, which puts them directly above
        // and below the content.
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
        addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
        changeState(INIT);
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        canPullDown = enable;
    }

    public void setPullUpEnable(boolean enable) {
        canPullUp = enable;
    }

    public View getPullableView() {
        return pullableView;
    }

    /**
     * 自动刷新（下拉被禁用时也刷新）
     */
    public void autoRefresh() {
        // Works only from INIT and does not check canPullDown.
        if (state == INIT) {
            startRefresh();
        }
    }

    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        footView.setText(refreshResult == SUCCEED ? "加载成功" : refreshResult == NO_MORE ? "没有更多了" : "加载失败");
        finish();
    }

    private void finish() {
        changeState(DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the reset if the state has left DONE in the meantime, for example when an
                // earlier runnable from a repeated finish has already reset it.
                if (state == DONE) {
                    moveTo(0);
                    changeState(INIT);
                }
            }
        }, 800);
    }

    private void startRefresh() {
        changeState(REFRESHING);
        // Parks the content one header height down so that the "refreshing" tip stays visible.
        moveTo(headHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        changeState(LOADING);
        // A negative offset lifts the content and shows the footer.
        moveTo(-headHeight);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    private void changeState(int to) {
        state = to;
        // DONE has no case, so the result text set just before finish stays visible.
        switch (state) {
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载...");
                break;
        }
    }

    /**
     * 把内容移到给定偏移（有动画）
     */
    private void moveTo(float offset) {
        // Without this, two animators would write mOffset at the same time.
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        // Starts from the current mOffset, so the motion continues from wherever the drag or an
        // earlier animation left it.
        offsetAnimator = ValueAnimator.ofFloat(mOffset, offset).setDuration(200);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                // The new offset takes effect only in onLayout.
                requestLayout();
            }
        });
        offsetAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving adds resistance: a 40 px finger move shifts the content by 20 px.
                float dy = (ev.getY() - lastY) / 2;// 拉动的阻力
                lastY = ev.getY();
                if (!isPulling && state == INIT && pullableView instanceof Pullable && Math.abs(ev.getY() - downY) > touchSlop) {
                    Pullable pullable = (Pullable) pullableView;
                    // The direction comes from the sign of this move's delta, and it needs both
                    // the layout flag and the content's own check.
                    if (dy > 0 && canPullDown && pullable.canPullDown()) {
                        pullDirection = 1;
                    } else if (dy < 0 && canPullUp && pullable.canPullUp()) {
                        pullDirection = -1;
                    } else {
                        // Leaves isPulling false and passes the event on; the same test runs again
                        // on the next move.
                        break;
                    }
                    isPulling = true;
                    // 内容控件不再接收这次触摸
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (isPulling) {
                    // Clamping stops the offset from crossing zero: pulling down at 30, a move of
                    // -80 gives dy -40 and max(0, -10) = 0.
                    mOffset = pullDirection > 0 ? Math.max(0, mOffset + dy) : Math.min(0, mOffset + dy);
                    if (pullDirection > 0) {
                        // With headHeight 100, an offset of 120 shows "release to refresh", and
                        // dropping back to 90 returns to INIT.
                        changeState(mOffset >= headHeight ? RELEASE_TO_REFRESH : INIT);
                    } else {
                        changeState(-mOffset >= headHeight ? RELEASE_TO_LOAD : INIT);
                    }
                    requestLayout();
                    // Consuming the move keeps it away from the content while pulling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulling) {
                    isPulling = false;
                    if (state == RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else if (state == RELEASE_TO_LOAD) {
                        startLoadMore();
                    } else {
                        // A release short of the threshold springs back to zero.
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The normal layout runs first, so getTop below is the content's resting position before
        // the offset is added.
        super.onLayout(changed, l, t, r, b);
        if (pullableView == null) {
            return;
        }
        // 头部在内容上方，尾部在内容下方，三者一起按偏移移动
        int left = pullableView.getLeft();
        int top = pullableView.getTop() + (int) mOffset;
        int bottom = top + pullableView.getMeasuredHeight();
        pullableView.layout(left, top, left + pullableView.getMeasuredWidth(), bottom);
        // The header and footer span the full width and sit flush against the moved content.
        headView.layout(0, top - headHeight, getWidth(), top);
        footView.layout(0, bottom, getWidth(), bottom + headHeight);
    }
}
