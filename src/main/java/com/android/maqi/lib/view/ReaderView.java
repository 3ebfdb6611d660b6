/*
 * Shows comic pages in a vertical list and keeps track of the current page. It drives each page's
 * cartoon playback and reports page and chapter events to a Handler. When scrolling stops, the
 * current page (pageNum) becomes the CartoonView child with the most visible height, and visible
 * pages other than the current one get startPlayCartoon(false). Pulling past a density-scaled
 * limit at either end sets a chapter flag that is handled on a later idle. In auto-play mode,
 * onPlayComplet posts PlayNextPageRunnable, which smooth-scrolls down by the next page's scaled
 * height or by the footer's height.
 */
package com.android.maqi.lib.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.HandleId;
import com.android.maqi.lib.utils.F;
import com.android.maqi.lib.utils.LogP;

import java.util.ArrayList;

public class ReaderView extends ListView implements AbsListView.OnScrollListener, CartoonView.CartoonPlayListener{

    /**
     * Given in dp; setBounce multiplies it by display density, so at density 2.0
     * mMaxYOverscrollDistance becomes 200 px.
     */
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;
    private int mMaxYOverscrollDistance;
    private int viewH;
    /**
     * Holds -1 until scrolling, updatePage or recoverParam sets it; compared with
     * getPositionForView results, so it counts in adapter positions.
     */
    private int pageNum = -1;
    private int lastPage;
    /**
     * Holds the last scrollY passed to overScrollBy; a nonzero value on idle makes the list scroll
     * back instead of sending a chapter event.
     */
    private int mScrollY;
    private float downX, downY;
    private View footerView;
    private boolean isUpChapter, isDownChapter;
    /**
     * Alternates between pulls: the first pull past an end sends FIRST_PAGE or LAST_PAGE, and the
     * next one sends UP_CHAPTER or DOWN_CHAPTER.
     */
    private boolean isNeedToast = true;
    /**
     * Holds the result of ReaderAdapter.setNextScreenData; while true, overScrollBy passes the
     * platform's own max overscroll instead of the capped distance.
     */
    private boolean isNextScreenData;
    private Handler mCallback;
    /**
     * Static, so every constructor call overwrites it with its own density-scaled value; at
     * density 2.0 it is 100 px.
     */
    private static int LIMIT_VALUE;
    private boolean isPause;

    public void setCallbackHandler(Handler handler) {
        mCallback = handler;
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
        setBounce(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            // Only exact heights are stored; for other modes viewH keeps its previous value (0 at
            // first), and onScrollStateChanged uses it as the bottom edge of the screen.
            viewH = MeasureSpec.getSize(heightMeasureSpec);
            LogP.i(TAG + "viewH:" + viewH);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setBounce(context);
    }

    public ReaderView(Context context) {
        super(context);
        setOnScrollListener(this);
        setBounce(context);
    }

    public void onDestroyView() {
        // Reaches only the children currently attached to the list.
        stopAudioPlay();
    }

    private void stopAudioPlay() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof CartoonView) {
                CartoonView cartoonview = (CartoonView) child;
                cartoonview.stopFrameAudio();
            }
        }
    }

    public void recoverParam(int statpage) {
        // Lets the owner restore the current page so that the scroll and play checks compare
        // against it.
        pageNum = statpage;
    }

    private void setBounce(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mMaxYOverscrollDistance = (int) (MAX_Y_OVERSCROLL_DISTANCE * density);
        LIMIT_VALUE = (int) (50 * density);
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
        // Only the most recently added footer is kept; PlayNextPageRunnable scrolls by its
        // measured height at the end of the data.
        footerView = v;
    }

    private static final String TAG = "ReaderView--";

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        LogP.i(TAG + "overScrollBy():deltaX:" + deltaX + ",deltaY:" + deltaY
                + ",scrollx:" + scrollX + ",scrolly:" + scrollY
                + ",scrollrangex:" + scrollRangeX + ",scrollrangeY:"
                + scrollRangeY + ",maxOverscrollx:" + maxOverScrollX
                + ",maxoverscrolly:" + maxOverScrollY + ",istouchevent:"
                + isTouchEvent);

        // Pulling past the limit at either end marks a chapter switch request
        mScrollY = scrollY;
        // At density 2.0 LIMIT_VALUE is 100, so a scrollY of -120 sets isUpChapter; flags stay set
        // until an idle state handles them.
        if (scrollY < -LIMIT_VALUE) {
            isUpChapter = true;
        } else if (scrollY > LIMIT_VALUE) {
            isDownChapter = true;
        }
        // Caps the overscroll at mMaxYOverscrollDistance unless next-screen data was reported by
        // the adapter.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, isNextScreenData ? maxOverScrollY
                        : mMaxYOverscrollDistance, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogP.i(TAG + "IsDisableScroll()  ：" + IsDisableScroll());
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            float upX = ev.getX();
            float upY = ev.getY();
            // Counts as a center tap only when both the down and up points fall in the middle half
            // of the width and the middle third of the height, and the finger moves less than 10
            // px; on a 1080x1920 view that box is x 270–810, y 640–1280.
            if (downX > getWidth() / 4 && downX < getWidth() * 3 / 4
                    && downY > getHeight() / 3 && downY < getHeight() * 2 / 3
                    && upX > getWidth() / 4 && upX < getWidth() * 3 / 4
                    && upY > getHeight() / 3 && upY < getHeight() * 2 / 3
                    && Math.sqrt(Math.pow(upX - downX, 2)
                            + Math.pow(upY - downY, 2)) < 10) {
                if (mCallback != null) {
                    mCallback.obtainMessage(HandleId.TOUCH_CENTER).sendToTarget();
                }
            }
            break;
        default:
            break;
        }
        // Returning true without calling super blocks scrolling while the current page must finish
        // playing or auto-play is on; the center-tap check above still runs.
        if (IsDisableScroll() || ComicConfig.isAutoPlay) {
            return true;
        } else {
            LogP.i(TAG + "reader__onTouchEvent()  ：" + ev.getAction());
            return super.onTouchEvent(ev);
        }
    }

    private boolean IsDisableScroll() {
        int childCount = getChildCount();
        LogP.i(TAG + "childCount  ：" + childCount);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Only the child whose adapter position equals pageNum decides the result.
            int position = getPositionForView(child);
            if (position == pageNum && (child instanceof CartoonView)) {
                CartoonView cartoonview = ((CartoonView) child);
                return cartoonview.isNeedWaitPlaycomplet();
            }
        }
        return false;
    }

    private void setNextScreenData() {
        ListAdapter adapter = getAdapter();
        // With a footer added, the list's adapter is the header/footer wrapper around the pages.
        if (adapter instanceof HeaderViewListAdapter) {
            // Without unwrapping, the ReaderAdapter check below fails and isNextScreenData stays
            // unchanged.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof ReaderAdapter) {
            ReaderAdapter readerAdapter = (ReaderAdapter) adapter;
            isNextScreenData = readerAdapter.setNextScreenData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogP.i(TAG + "onScrollStateChanged():" + scrollState);
        if (SCROLL_STATE_IDLE == scrollState) {
            int ch = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof CartoonView) {
                    CartoonView cartoonview = (CartoonView) child;
                    int top = cartoonview.getTop();
                    int bottom = cartoonview.getBottom();
                    ViewData viewdata = (ViewData) cartoonview.getTag();
                    // Visible height of this page on screen
                    int height = 0;
                    // The four cases are: top cut off, fully on screen (which also starts
                    // playback), bottom cut off, and taller than the screen.
                    if (top < 0 && bottom > 0) {
                        height = bottom;
                    } else if (top >= 0 && bottom <= viewH) {
                        height = bottom - top;
                        cartoonview.startPlayCartoon(true);
                        cartoonview.invalidate();
                    } else if (top > 0 && bottom > viewH) {
                        height = viewH - top;
                    } else if (top < 0 && bottom > viewH) {
                        height = bottom - top;
                    }

                    // On a tie the later child wins, because ch > height is false when the two are
                    // equal; for visible heights of 300 then 900, the second child becomes
                    // pageNum.
                    pageNum = ch > height ? pageNum : getPositionForView(cartoonview);
                    ch = ch > height ? ch : height;
                }
            }
            // UPDATE_PAGE is sent on every idle even when the page is unchanged; with no
            // CartoonView visible, pageNum keeps its old value.
            if (mCallback != null) {
                mCallback.obtainMessage(HandleId.UPDATE_PAGE, pageNum).sendToTarget();
            }
            // Chapter flags are handled only on an idle where the last recorded overscroll is 0.
            if (mScrollY != 0) {
                scrollBy(0, -mScrollY);
            } else {
                if (isUpChapter) {
                    if (isNeedToast) {
                        isNeedToast = false;
                        mCallback.sendEmptyMessage(HandleId.FIRST_PAGE);
                    } else {
                        isNeedToast = true;
                        mCallback.sendEmptyMessage(HandleId.UP_CHAPTER);
                    }
                    isUpChapter = false;
                } else if (isDownChapter) {
                    if (isNeedToast) {
                        isNeedToast = false;
                        mCallback.sendEmptyMessage(HandleId.LAST_PAGE);
                    } else {
                        isNeedToast = true;
                        mCallback.sendEmptyMessage(HandleId.DOWN_CHAPTER);
                    }
                    isDownChapter = false;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        LogP.i(TAG + "onScroll():  visibleItemCount:" + visibleItemCount);
        // Listeners are attached before the play states are updated, so newly seen pages are first
        // checked as the current page.
        setViewListener(visibleItemCount);
        for (int i = 0; i < visibleItemCount; i++) {
            View v = getChildAt(i);
            if (v instanceof CartoonView) {
                CartoonView cartoonview = (CartoonView) v;
                int position = getPositionForView(cartoonview);
                if (position != pageNum) {
                    cartoonview.startPlayCartoon(false);
                }
            }
        }
    }

    private void setViewListener(int visibleItemCount) {
        for (int i = 0; i < visibleItemCount; i++) {
            View v = getChildAt(i);
            if (v instanceof CartoonView) {
                CartoonView cartoonview = (CartoonView) v;
                CartoonView.CartoonPlayListener mCartoonPlayListener = cartoonview.getCartoonPlayListener();
                // A null listener marks a page not yet seen; it is attached once, and that page is
                // checked by updatePage.
                if (mCartoonPlayListener == null) {
                    cartoonview.setCartoonPlayListener(this);
                    updatePage(cartoonview);
                }
            }
        }
    }

    private void updatePage(CartoonView cartoonview) {
        // A page is current when its bottom is on screen and lower than half its own height, or
        // when its top lines up with the list top; with height 800 and bottom 500 on a 1920 px
        // list, 500 > 400 qualifies.
        if ((cartoonview.getBottom() <= getHeight() && cartoonview.getBottom() > (cartoonview.getHeight() / 2))
                || (cartoonview.getTop() == 0)) {
            int position = getPositionForView(cartoonview);
            if (position != pageNum) {
                if (mCallback != null) {
                    mCallback.obtainMessage(HandleId.UPDATE_PAGE, position).sendToTarget();
                }
                pageNum = position;
                LogP.i(TAG + "pageNum  ：" + pageNum);
            }
        }
    }

    public void invalidateCartoonview() {
        // Posting runs the scroll after pending layout passes.
        post(new PlayNextPageRunnable());
    }

    public void onPausePlay() {
        isPause = true;
    }

    public void onRestartPlay() {
        isPause = false;
        // Pending runnables exit while isPause is set, so resuming schedules a new one after the
        // auto-play delay.
        postDelayed(new PlayNextPageRunnable(), ComicConfig.autoPlayValue);
    }

    @Override
    public void onPlayComplet(int srcMode, int dataNum) {
        LogP.i(TAG + "onPlayComplet" + "srcMode:" + srcMode + "  dataNum:"
                + dataNum + "  pageNum:" + pageNum + " getcount:" + getCount());
        // In auto-play, the list advances only when the finished page is the current one; at the
        // last data page, more data is requested before the scroll is scheduled.
        if (ComicConfig.isAutoPlay) {
            if (srcMode == ViewData.ACTION_OVER && pageNum == dataNum
                    && pageNum == getCount() - getFooterViewsCount() - 1) {
                setNextScreenData();
                postDelayed(new PlayNextPageRunnable(), ComicConfig.autoPlayValue);
            } else if ((srcMode == ViewData.SINGLE_FRAME && pageNum == dataNum)
                    || (srcMode == ViewData.ACTION_OVER && pageNum == dataNum)) {
                postDelayed(new PlayNextPageRunnable(), ComicConfig.autoPlayValue);
            }
        } else if (srcMode == ViewData.ACTION_OVER
                && pageNum == dataNum && pageNum == getCount() - getFooterViewsCount() - 1) {
            setNextScreenData();
        }
    }

    /**
     * Does nothing when auto-play is off or paused; otherwise scrolls down to bring the next page,
     * or the footer after the last page, into view.
     */
    class PlayNextPageRunnable implements Runnable {

        @Override
        public void run() {
            LogP.i(TAG + "PlayNextPageRunnable");
            if (!ComicConfig.isAutoPlay || isPause) {
                return;
            }
            ListAdapter adapter = getAdapter();
            if (!(adapter instanceof ReaderAdapter)) {
                // Any adapter that is not a ReaderAdapter is treated as the header/footer wrapper.
                HeaderViewListAdapter headViewAdapter = (HeaderViewListAdapter) adapter;
                adapter = headViewAdapter.getWrappedAdapter();
            }
            ArrayList<ViewData> viewDatas = ((ReaderAdapter) adapter).mViewList;
            LogP.i(TAG + "viewDatas.size():" + viewDatas.size() + "--pageNum:" + pageNum);
            if (pageNum + 1 < viewDatas.size()) {
                int distance;
                int childCount = getChildCount();
                int bottom = getChildAt(childCount - 1).getBottom();
                if (bottom > getHeight()) {
                    // Takes the part of the last child below the screen; if that is under 100/1280
                    // of screen height (150 px on a 1920 screen), the next page's height is added
                    // so the scroll does not stop on a sliver.
                    distance = bottom - getHeight() + getDividerHeight();
                    if (distance < (F.SCREENHEIGHT * 100 / 1280)) {
                        ViewData viewData = viewDatas.get(pageNum + 1);
                        distance += viewData.height * getWidth()
                                / viewData.width + getDividerHeight();
                    }
                } else {
                    ViewData viewData = ((ReaderAdapter) adapter).mViewList.get(pageNum + 1);
                    // Scales the page to the list width: a 800x1600 page on a 1080 px wide list
                    // gives 1600*1080/800 = 2160, plus the divider.
                    distance = viewData.height * getWidth() / viewData.width
                            + getDividerHeight();
                }
                smoothScrollBy(distance, 2500);
            } else if (footerView != null) {
                int distance = footerView.getMeasuredHeight();
                LogP.i(TAG + "distance:" + distance);
                smoothScrollBy(distance, 200);
            }
        }
    }
}
