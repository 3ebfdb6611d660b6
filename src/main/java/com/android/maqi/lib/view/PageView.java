/*
 * Shows comic pages side by side as one horizontal strip, each page one view-width wide, and plays
 * animated pages frame by frame. onMeasure builds one RectF per page in screen coordinates. Drag
 * and Scroller movement are stored as one-shot offsets, which changeRectXY applies to every rect
 * at the start of each onDraw. onDraw paints the current page and its neighbours, steps the
 * animation of the page lying exactly at x = 0, and snaps to the nearest page when idle. Page
 * changes and the end of the strip are reported through the Handler from setCallbackHandler, and
 * auto-play queues autoPlayRunnable to advance one page after each page finishes.
 */
package com.android.maqi.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.android.maqi.lib.animator.FrameAudioPlay;
import com.android.maqi.lib.animator.MoveAnimate;
import com.android.maqi.lib.bean.AudioData;
import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.constant.HandleId;
import com.android.maqi.lib.core.BitmapLoader;
import com.android.maqi.lib.core.BitmapLoaderEngine;
import com.android.maqi.lib.utils.LogP;
import com.evbetia.bass.tool.MD5;

import java.util.ArrayList;
import java.util.List;

public class PageView extends View implements BitmapLoaderEngine.ImageLoaderListener{
	/**
	 * Layer bitmaps of the page being animated, indexed like its MFrame list; null means they are
	 * loaded again on the next animated frame.
	 */
	private Bitmap[] bitmaps;
	private Paint paint;
	private Handler mCallback;
	private static final String TAG = "PageView--";
	private ArrayList<ViewData> viewList;
	/**
	 * One rect per viewList entry, in the same order, in current screen coordinates; scrolling
	 * moves them in place instead of rebuilding them.
	 */
	private ArrayList<RectF> mRectFList = new ArrayList<RectF>();
	/**
	 * Set when a release tried to go past the last page; onDraw consumes it once the strip is
	 * idle.
	 */
	private boolean isScrollbottom;
	
	/**
	 * Pending horizontal shift for all rects, applied and then zeroed by changeRectXY.
	 */
	private float mOnceScrollX;
	/**
	 * Scroller X at the previous frame, so each frame shifts only by the increment.
	 */
	private float mLastScrollX;
	/**
	 * Total horizontal drag since the last release; positive means the finger moved right, toward
	 * the previous page.
	 */
	private float mScrollX;
	/**
	 * Pending vertical shift, applied only to the current page when that page is taller than the
	 * view.
	 */
	private float mOnceScrollY;
	
	private float mZoomScale = 1f;
	/** 限制值莫过这个就换下一张图片了*/
	private int PageLimite;
	// 页面之间的间距
	private int dividerWidth;
	private int viewW;
	private int viewH;
	private int currPage;
	private int countPage;
	/**
	 * Alternates the end-of-strip messages: the first overrun reports the last page, the next one
	 * asks for the next chapter.
	 */
	private boolean isNextChapter;
	private Scroller mScroller;
	private GestureDetector detector;
	/**
	 * False while the current page's animation runs; gestures and the auto-play advance wait for
	 * it to become true.
	 */
	private boolean isPlayComplet;
	/**
	 * Target interval between animation frames, in milliseconds.
	 */
	private int Hz=40;
	/**
	 * Frames drawn so far in the current animation, compared with each audio clip's start time.
	 */
	private int mCount;
	private MoveAnimate[] moveArrays;
	private FrameAudioPlay[] audioPlay;
	private boolean isPause;
	/** True while autoPlayRunnable is posted and has not run yet. */
	private boolean isAutoPlayPosted;
	
	private static final int NO_TOUCH = -1;
	private static final int SCROLL = 1;
	private static final int Fling = 2;
	
	/**
	 * NO_TOUCH, SCROLL or Fling, set by the gesture listener and read on ACTION_UP; it starts at
	 * 0, which matches none of them, so the idle snap in onDraw first runs after a released drag
	 * or fling.
	 */
	private int Touch_Mode;
	public PageView(Context context) {
		super(context);
		detector = new GestureDetector(context, new MyGestureListener());
		mScroller = new Scroller(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new MyGestureListener());
		mScroller = new Scroller(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		detector = new GestureDetector(context, new MyGestureListener());
		mScroller = new Scroller(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}
	
	public void setCallbackHandler(Handler handle){
		mCallback = handle;
	}
	/** 跳转到指定页*/
	public void setSelection(int jumpPage){
		LogP.i(TAG + "--jumpPage:"+jumpPage);
		// The next animated draw rebuilds its layers; rects are only moved to currPage by
		// initRectF, which runs in onMeasure.
		bitmaps = null;//需要重新赋值
		currPage = jumpPage;
	}
	/** 设置漫画数据源*/
	public void setViewData(ArrayList<ViewData> viewList){
		this.viewList = viewList;
		// The rects are rebuilt by initRectF during the onMeasure that requestLayout triggers.
		countPage = viewList.size();
		if(mRectFList != null){//每次数据源更新，RectF内容就要跟着改变
			mRectFList.clear();
		}
		requestLayout();
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//测量当前View的宽和高
		viewW = MeasureSpec.getSize(widthMeasureSpec);
		viewH = MeasureSpec.getSize(heightMeasureSpec);
		//计算相关界限值和偏移间距
		PageLimite = viewW * 140 /720;
		// Both values scale from a 720-pixel reference width: at viewW 720 the page-turn threshold
		// is 140 and the gap is 20, at 1080 they are 210 and 30.
		dividerWidth = viewW * 20 /720;
		//初始化漫画路径值
		initRectF(currPage);
		
		// initRectF runs on every measure, so each layout pass puts currPage back at x = 0;
		// viewList must already be set and currPage must be a valid index.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 初始化要绘制的图片的路径
	 * 以灵活改变图片在屏幕上的显示
	 * 以应对多种操作
	 * @param startPage
	 */
	private void initRectF(int startPage){
		mRectFList.clear();
		int size = viewList.size();
		for(int i=0;i<size;i++){
			float left, top, right, bottom;
			RectF rectF = new RectF();
			ViewData data = viewList.get(i);
			if(i==0){
				// Pages are scaled to the view width with integer arithmetic. A page that is
				// relatively taller than the screen starts at the top and may extend below it, and
				// a shorter page is centred. For a 720x1280 view, a 720x2000 page gets top 0 and
				// bottom 2000, while a 720x960 page gets top 160 and bottom 1120.
				if(viewW/(float)viewH >data.width/(float)data.height){
					left = 0;
					top = 0;
					right = viewW;
					bottom = data.height * viewW/data.width;
				}else{
					left = 0;
					right = viewW;
					top = (viewH - data.height * viewW/data.width)/2;
					bottom = top + data.height * viewW/data.width;
				}
			}else{
				RectF tempF = mRectFList.get(i-1);
				if(viewW/(float)viewH > data.width/(float)data.height){
					// Each later page starts one divider to the right of the previous one, so with
					// viewW 720 the left edges run 0, 740, 1480.
					left = tempF.right + dividerWidth;
					right = left + viewW;
					top = 0;
					bottom = data.height * viewW/data.width;
				}else{
					left = tempF.right + dividerWidth;
					right = left + viewW;
					top = (viewH - data.height * viewW/data.width)/2;
					bottom = top + data.height * viewW/data.width;
				}
			}
			rectF.set(left, top, right, bottom);
			mRectFList.add(rectF);
		}
		// Shifts the whole strip so startPage lands at x = 0; changeRectXY applies the shift.
		mOnceScrollX = -mRectFList.get(startPage).left;
		changeRectXY();
	}
	
	/**
	 * Applies the pending offsets to every rect in place, then clears the horizontal offset so the
	 * next draw does not move the strip again.
	 */
	private void changeRectXY(){
		int size = viewList.size();
		for(int i=0;i<size;i++){
			
			float left, top, right, bottom;
			float onceScrollY;
			RectF tempF = mRectFList.get(i);
			// Clamps the shift so page 0 never moves right of x = 0: with page 0 at left 0, a
			// pending +50 becomes 0.
			if(i==0){
				if(tempF.left + mOnceScrollX > 0)
					mOnceScrollX = -tempF.left;
			}
			
			// 只有超出屏幕高度的当前页可上下移动，且不超出屏幕边界
			if(tempF.height() > viewH && i==currPage){
				// Example: a 2000-high current page at top -100, with viewH 1280 and a pending
				// +150, would reach top 50, so the shift is cut to +100 and the top stops at 0.
				if(tempF.top + mOnceScrollY > 0)
					onceScrollY = -tempF.top;
				else if(tempF.bottom + mOnceScrollY < viewH)
					onceScrollY = viewH - tempF.bottom;
				else
					onceScrollY = mOnceScrollY;
				mOnceScrollY = 0;
			}else{
				onceScrollY = 0;
			}
			
			left = tempF.left + mOnceScrollX;
			right = left + tempF.width();
			top = tempF.top + onceScrollY;
			bottom = top + tempF.height();
			
			tempF.set(left, top, right, bottom);
		}
		mOnceScrollX = 0;
	}
	
	/** 判断需要处理哪些内容*/
	int startPage,endPage;
	/**
	 * Sets the half-open range [startPage, endPage) to the current page and its neighbours,
	 * clipped to the list: currPage 0 gives [0, 2), and currPage 5 of 6 pages gives [4, 6).
	 */
	private void needPlayPage(){
		//需要显示前一页和后一页等内容，不只是当前页的内容
		if(currPage <= 0 ){
			startPage = 0;
			endPage = currPage+2;
		}else{
			startPage = currPage -1;
			endPage = currPage+2;
		}
		if(endPage > countPage){
			endPage = countPage;
		}
	}
	
	/**
	 * Creates one MoveAnimate and one FrameAudioPlay per MFrame entry; both arrays are indexed in
	 * step with bitmaps.
	 */
	private void initCurrpageData(ViewData viewData){
		int mSize = viewData.MFrame.size();
		moveArrays = new MoveAnimate[mSize];
		audioPlay = new FrameAudioPlay[mSize];
		for(int i=0;i<mSize;i++){
			moveArrays[i]=new MoveAnimate(viewData.MFrame.get(i),viewData.width,viewData.height);
			audioPlay[i] = new FrameAudioPlay();
		}
	}

	public void autoPlayCartoon(){
		// Removing any pending run first keeps at most one advance queued, and the flag stops
		// onDraw from queuing another.
		this.removeCallbacks(autoPlayRunnable);
		isAutoPlayPosted = true;
		this.post(autoPlayRunnable);
	}
	public void onPausePlay(){
		isPause = true;
	}
	public void onRestartPlay(){
		isPause = false;
		this.removeCallbacks(autoPlayRunnable);
		isAutoPlayPosted = true;
		// Resuming waits the configured auto-play delay instead of advancing at once.
		this.postDelayed(autoPlayRunnable, ComicConfig.autoPlayValue);
	}
	
	/**
	 * Posted with a delay after each animated frame, to draw the next frame.
	 */
	Runnable delayRunnable = new Runnable() {
		
		@Override
		public void run() {
			PageView.this.postInvalidate();
		}
	};
	
	Runnable autoPlayRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Clears the flag first, so a later onDraw can queue the next advance.
			isAutoPlayPosted = false;
			if(currPage < countPage-1 && ComicConfig.isAutoPlay){
				// currPage is advanced before scrolling. The Scroller runs from 0 to minus that
				// page's left edge over 4 seconds, and onDraw turns its position into per-frame
				// shifts.
				RectF tempF = mRectFList.get(++currPage);
				int scrollX = -(int)tempF.left;
				mScroller.startScroll(0, 0, scrollX, 0, 4000);
				PageView.this.postInvalidate();
			}
		}
	};
	
	

	/**
	 * PageView的绘制过程
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		// Pending drag or scroll offsets are applied before choosing which pages to paint.
		changeRectXY();
		needPlayPage();
		
		for(int number = startPage;number<endPage;number++){
			ViewData viewData = viewList.get(number);
			RectF currRect = mRectFList.get(number);
			// Static pages and finished animations draw their loaded bitmap; until BitmapLoader
			// returns one, a solid placeholder the size of the rect is drawn, and
			// onLoadingComplete triggers a redraw.
			if(viewData.stateValue == ViewData.SINGLE_FRAME || viewData.stateValue==ViewData.ACTION_OVER){
				Bitmap tempBM = BitmapLoader.getInstance().getBitmap(this, viewData);
				if(tempBM!= null){
					canvas.drawBitmap(tempBM, null, currRect, paint);
				}else{
					Bitmap bm = Bitmap.createBitmap((int)currRect.width(), (int)currRect.height(), Bitmap.Config.ARGB_4444);
					Canvas cav = new Canvas(bm);
					cav.drawARGB(0xff, 243, 239, 221);
					canvas.drawBitmap(bm, null, currRect, null);
				}
				// Only the current page decides whether its play is complete.
				if(number == currPage)
					isPlayComplet = true;
			}else if(viewData.stateValue>0 && currRect.left==0){
				isPlayComplet = false;
				long starttime = System.currentTimeMillis();
				// First frame of this page: builds the animators and loads the layers. If
				// FileManager reports the frames' audio missing, the layers are dropped and the
				// placeholder is drawn instead.
				if(bitmaps == null){
					initCurrpageData(viewData);
					bitmaps = BitmapLoader.getInstance().getArrayBitmap(this, viewData);
					boolean exist = FileManager.isAudioExist(viewData.MFrame);
					bitmaps=exist?bitmaps:null;
				}
				LogP.i(TAG+"bitmaps:"+bitmaps+"--"+"pagenum:"+viewData.pagenum);
				if(bitmaps!=null){
					// Layers are composed at the page's own pixel size, then scaled into currRect.
					Bitmap tempbm = Bitmap.createBitmap(viewData.width, viewData.height, Bitmap.Config.ARGB_4444);
					Canvas tempcv = new Canvas(tempbm);
					int len = moveArrays.length;
					for(int i=0;i<len;i++){
						moveArrays[i].doDraw(tempcv, bitmaps[i]);
						
						List<AudioData> list=viewData.MFrame.get(i).getAudio();
						if(list!=null&&list.size()>0){
							for(AudioData au:list){
								LogP.i("audio.getStime()="+au.getStime()+"  mCount="+mCount);
								// A clip starts on the frame whose index equals its start time;
								// mCount starts at 0, so a start time of 25 plays on the 26th
								// frame drawn.
								if(au.getStime()==mCount){
									audioPlay[i].startPlaySoundFile(au.getAudioPath());
								}
							}
						}
					}
					canvas.drawBitmap(tempbm, null, currRect, paint);
					
					// stateValue counts the frames left, and it is lowered only after the frame is
					// fully drawn.
					viewData.stateValue--;//循环体的要放在最后一步
					mCount++;
					long endtime = System.currentTimeMillis();
					// On the last frame, resets the counter, drops the layers and saves the
					// composed frame to disk. The file name is built from pagenum, hashed with MD5
					// when ComicConfig.isEncrypt is set, and stored on viewData. The next draw
					// then takes the static-page branch.
					if(viewData.stateValue==ViewData.ACTION_OVER){
						mCount = 0;
						bitmaps = null;//重置为0的的时候需要对bitmap进行释放
						String fileName = ComicConfig.isEncrypt?MD5.getMD5ofStr("screen"+viewData.pagenum):("screen"+viewData.pagenum);
						LogP.i(TAG+"fileName:"+fileName);
						viewData.name = fileName;
						BitmapLoader.getInstance().saveBitmapToDisc(fileName,tempbm);
					}
					// Frames aim to be Hz ms apart: a draw that took 15 ms waits 25 ms, and one
					// that took 50 ms redraws at once.
					long delayMillis = (endtime - starttime ) > Hz? 0:(Hz - (endtime - starttime ));
					this.postDelayed(delayRunnable,delayMillis);
					LogP.i(TAG+"stateValue:"+viewData.stateValue+"---"+"delayMillis:"+delayMillis);
				}else{
					Bitmap bm = Bitmap.createBitmap((int)currRect.width(), (int)currRect.height(), Bitmap.Config.RGB_565);
					Canvas cav = new Canvas(bm);
					cav.drawARGB(0xff, 243, 239, 221);
					canvas.drawBitmap(bm, null, currRect, null);
				}
			}else if(viewData.stateValue>0){
				Bitmap bm = Bitmap.createBitmap((int)currRect.width(), (int)currRect.height(), Bitmap.Config.RGB_565);
				Canvas cav = new Canvas(bm);
				cav.drawARGB(0xff, 243, 239, 221);
				canvas.drawBitmap(bm, null, currRect, null);
			}
		}
		
		//滑动动画在这里
		if(mScroller.computeScrollOffset()){
			// The Scroller always starts at 0, so each frame's shift is the change since the last
			// frame: positions -100 and then -300 give shifts of -100 and -200.
			mOnceScrollX = mScroller.getCurrX() - mLastScrollX;
			mLastScrollX = mScroller.getCurrX();
			LogP.i(TAG+"mOnceScrollX:"+mOnceScrollX);
			// Drawing continues until the Scroller finishes.
			invalidate();
		}else if(!ComicConfig.isAutoPlay && Touch_Mode == NO_TOUCH){
			// The next startScroll begins at 0 again, so a stale position here would be subtracted
			// from its first step.
			mLastScrollX = 0;//must
			//处理两张图片同时在屏幕上显示的情况
			float left = mRectFList.get(startPage).left;
			// Picks the page whose left edge is nearest x = 0 and moves it there: with lefts -300
			// and 440, the first page wins and the strip shifts right by 300. currPage is not
			// changed here.
			int tempPage = startPage;
			for(int i=startPage+1;i<endPage;i++){
				RectF rectF = mRectFList.get(i);
				float width = rectF.left;
				if(Math.abs(left)>Math.abs(width)){
					left = width;
					tempPage = i;
				}
			}
			if(Math.abs(left)>0){
				mOnceScrollX = -mRectFList.get(tempPage).left;
				invalidate();
			}
			//滑到最后一页后弹出提示
			if(isScrollbottom){
				// Reported only once the strip has settled; mCallback must be set by then.
				isScrollbottom = false;
				if(isNextChapter){
					isNextChapter = false;
					mCallback.sendEmptyMessage(HandleId.DOWN_CHAPTER);
				}else{
					isNextChapter = true;
					mCallback.sendEmptyMessage(HandleId.LAST_PAGE);
				}
			}
		}else if(ComicConfig.isAutoPlay){
			//处理屏幕翻页的情况，更新页数
			// One advance is queued at a time, however often the page is redrawn meanwhile.
			if(mScroller.isFinished() && isPlayComplet){
				// Waits for the scroll to stop and for the current page's animation to end, and
				// resets mLastScrollX for the next startScroll, as the manual branch does.
				mLastScrollX = 0;
				if(!isAutoPlayPosted){
					isAutoPlayPosted = true;
					this.postDelayed(autoPlayRunnable, ComicConfig.autoPlayValue);
				}
			}
		}
		
		// Each change of currPage is reported once; pagenum starts at 0, so page 0 is not reported
		// at first.
		if(pagenum != currPage){
			pagenum = currPage;
			mCallback.obtainMessage(HandleId.UPDATE_PAGE, pagenum).sendToTarget();
		}
		
	}
	int pagenum;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The detector runs first, so onFling, fired by this ACTION_UP, can set Touch_Mode to
		// Fling before the mode is read below.
		detector.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP){
			switch (Touch_Mode) {
			case SCROLL:
				// A drag turns the page only when it went past PageLimite pixels.
				startScroll(PageLimite, 500);
				Touch_Mode = NO_TOUCH;//scroll finish Touch_Mode Reset NO_TOUCH
				break;
			case Fling:
				// After a fling, a drag of more than 1 pixel turns the page in the drag's
				// direction, over a shorter 150 ms.
				startScroll(1, 150);
				Touch_Mode = NO_TOUCH;//Fling finish Touch_Mode Reset NO_TOUCH
				break;
			default:
				break;
			}
		}
		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}
	
	/**
	 * Picks the target page from mScrollX and scrolls it to x = 0 by minus its left edge. With
	 * PageLimite 140, a drag of -200 goes to the next page, +200 to the previous page, and +100
	 * back to the current one. Going before page 0 starts no scroll and leaves the realigning to
	 * the idle snap. Going past the end stays on the last page and sets isScrollbottom.
	 */
	private void startScroll(int limitDistance,int duration){
		if(mScrollX > limitDistance){
			if(--currPage>=0){
				RectF tempF = mRectFList.get(currPage);
				int scrollX = (int)-tempF.left;
				mScroller.startScroll(0, 0, scrollX, 0, duration);
			}else
				currPage = 0;
		}else if(mScrollX < -limitDistance){
			if(++currPage<countPage){
				RectF tempF = mRectFList.get(currPage);
				int scrollX = -(int)tempF.left;
				mScroller.startScroll(0, 0, scrollX, 0, duration);
			}else{
				currPage = countPage - 1;
				isScrollbottom = true;
				RectF tempF = mRectFList.get(currPage);
				int scrollX = -(int)tempF.left;
				mScroller.startScroll(0, 0, scrollX, 0, duration);
			}
		}else{
			RectF tempF = mRectFList.get(currPage);
			int scrollX = (int)-tempF.left;
			mScroller.startScroll(0, 0, scrollX, 0, duration);
		}
		// Clears the drag total for the next gesture.
		mScrollX = 0;
		invalidate();
	}
	
	/**
	 * Turns gestures into drag offsets, fling mode and centre-tap messages; drags and flings are
	 * ignored while a scroll or a page animation is running.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener{

		private float downX;
		private float downY;
		@Override
		public boolean onDown(MotionEvent e) {
			downX = e.getX();
			downY = e.getY();
			return super.onDown(e);
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float upX = e.getX();
			float upY = e.getY();
			// A centre tap needs both press and release inside the middle half of the width and
			// the middle third of the height, less than 10 pixels apart; on 720x1280 that means x
			// in (180, 540) and y in (426, 853).
			if(downX>getWidth()/4 && downX<getWidth()*3/4 
					&& downY>getHeight()/3 && downY < getHeight()*2/3 
					&& upX>getWidth()/4 && upX<getWidth()*3/4 
					&& upY>getHeight()/3 && upY < getHeight()*2/3
					&& Math.sqrt(Math.pow((upX - downX),2)+Math.pow((upY - downY),2))<10
					&& mCallback != null)
				mCallback.obtainMessage(HandleId.TOUCH_CENTER).sendToTarget();
			if(mZoomScale == 1 && mOnceScrollX>=PageLimite){
				
			}
			return super.onSingleTapUp(e);
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if(e2.getPointerCount()==1 && mScroller.isFinished() && isPlayComplet){//这里是禁用多点触摸的翻页功能
				Touch_Mode = SCROLL;
				// GestureDetector distances are the previous position minus the current one, so
				// they are subtracted to move the strip with the finger.
				mOnceScrollX = mOnceScrollX - distanceX;
				mOnceScrollY = mOnceScrollY - distanceY;
				mScrollX = mScrollX - distanceX;
				invalidate();
			}
			LogP.i(TAG+"onScroll():"+Thread.currentThread().getName());
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			LogP.i(TAG+"onDoubleTap()");
			return super.onDoubleTap(e);
		}
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			if(MotionEvent.ACTION_UP == e.getAction()){
				LogP.i(TAG+"onDoubleTapEvent()");
			}
				
			return super.onDoubleTapEvent(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			LogP.i(TAG+"onFling():"+Math.abs(velocityX));
			// Only a horizontal speed above 4000 pixels per second counts as a fling.
			if(Math.abs(velocityX)>4000 && mScroller.isFinished() && isPlayComplet)
				Touch_Mode = Fling;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	@Override
	public void onLoadingStarted() {
		
	}

	@Override
	public void onLoadingFailed() {
		
		
	}

	@Override
	public void onLoadingComplete(Bitmap loadBitmap) {
		// Redraws so the loaded bitmap replaces the placeholder; postInvalidate may be called from
		// any thread.
		postInvalidate();
	}

	@Override
	public void onLoadingCancelled() {
		
		
	}
	
}
