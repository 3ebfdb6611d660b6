/*
 * Draws one comic screen described by a ViewData, either as a still picture or as a layered frame
 * animation with timed sounds. setDrawData must run before the first measure or draw, because both
 * read data. It resets the frame counter and builds one MoveAnimate and one FrameAudioPlay per
 * frame. On each animated pass onDraw paints every layer into an offscreen bitmap, starts sounds
 * whose start time equals the counter and counts stateValue down. It then posts itself, and run
 * invalidates to trigger the next pass. Bitmaps arrive through BitmapLoader callbacks, and
 * onLoadingComplete schedules a redraw.
 */
package com.android.maqi.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.maqi.lib.animator.FrameAudioPlay;
import com.android.maqi.lib.animator.MoveAnimate;
import com.android.maqi.lib.bean.AudioData;
import com.android.maqi.lib.bean.FrameData;
import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.core.BitmapLoader;
import com.android.maqi.lib.core.BitmapLoaderEngine;
import com.android.maqi.lib.utils.LogP;
import com.evbetia.bass.tool.MD5;

import java.util.Iterator;
import java.util.List;

public class CartoonView extends View implements BitmapLoaderEngine.ImageLoaderListener,Runnable{
	private static final String TAG="CartoonView--";
	/**
	 * Target frame period in milliseconds for the delay computed in onDraw; 40 gives about 25
	 * frames a second.
	 */
	private int Hz = 40;
	private MoveAnimate[] moveArrays;
	private FrameAudioPlay[] audioPlay;
	/**
	 * Gates the animation: setDrawData sets it, and it is cleared on the last frame or by
	 * startPlayCartoon(false).
	 */
	private boolean isToStart;
	/**
	 * Number of animation frames drawn since setDrawData, compared with each sound's start time.
	 */
	private int mCount;
	private Paint paint,mPaint1; 
	private Rect mSrcRect;
	private Context context;
	private ViewData data;
	/**
	 * One bitmap per frame layer, indexed like moveArrays; null until the loader supplies it.
	 */
	private Bitmap[] bitmaps;
	private CartoonPlayListener mPlayListener;
	 public interface CartoonPlayListener {
		/**
		 * Called from onDraw on every pass that draws the still picture, not just once.
		 */
		public void onPlayComplet(int state,int pagenum);
	}
	public CartoonView(Context context) {
		this(context, null);
	}
	

	/**
	 * Each constructor, also a view inflated from a layout, sets up the paints and mSrcRect in the
	 * three-argument one.
	 */
	public CartoonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CartoonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		mPaint1=new Paint();
		mPaint1.setAntiAlias(true);
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		mSrcRect = new Rect();
	}

	public void setDrawData(ViewData data){
		this.data=data;
		setTag(data);
		// Dropping the bitmaps and the counter makes the next draw reload the layers and start the
		// sound timing from 0.
		bitmaps=null;
		mCount=0;
		
		LogP.i(TAG+"setDrawData()"+data.stateValue);
		// The expected height keeps the data's aspect ratio: data 600x800 on a 300-wide view
		// expects 400. A mismatch asks for a new measure.
		if(getHeight()!=data.height*getWidth()/data.width){
			Log.i(TAG, "requestLayout()");
			requestLayout();
		}
		// Still screens need no layers or sound players.
		if(data.stateValue==ViewData.SINGLE_FRAME||data.stateValue==ViewData.ACTION_OVER)
			return;
		initCurrpageData(data.MFrame);
		isToStart=true;
	}
	
	//初始化动画图片和声音列表
	private void initCurrpageData(List<FrameData> frame){
		int len=frame.size();
		// Index i here matches data.MFrame and the bitmaps array, which onDraw relies on.
		moveArrays=new MoveAnimate[len];
		audioPlay = new FrameAudioPlay[len];
		for(int i=0;i<len;i++){
			moveArrays[i]=new MoveAnimate(frame.get(i),data.width,data.height);
			audioPlay[i]=new FrameAudioPlay();
		}		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LogP.i(TAG+"onMeasure()");
		int wmod=MeasureSpec.getMode(widthMeasureSpec);
		int w=MeasureSpec.getSize(widthMeasureSpec);
		// With EXACTLY or AT_MOST the full width is taken and the height follows the aspect ratio,
		// so data 600x800 at width 720 gives 960; UNSPECIFIED keeps the default measuring.
		if(wmod==MeasureSpec.EXACTLY||wmod==MeasureSpec.AT_MOST){
			widthMeasureSpec=MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
			heightMeasureSpec=MeasureSpec.makeMeasureSpec(data.height*w/data.width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,	int bottom) {
		LogP.i(TAG+"onlayout--boolean:"+changed+"+, int:" +left+", int:" +top+", int:"+right+",int:"+bottom);
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * 是否开始播放动画
	 * @param t
	 */
	public void startPlayCartoon(boolean t){
		isToStart=t;
		LogP.i(TAG+"startPlayCartoon()");
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		LogP.i(TAG+"onDraw()"+data.stateValue+"--istostart:"+isToStart+"--picname:"+data.name);
		if(data.stateValue==ViewData.SINGLE_FRAME||data.stateValue==ViewData.ACTION_OVER){
			Bitmap b=BitmapLoader.getInstance().getBitmap(this, this, data);
			if(b!=null){
				mSrcRect.set(0, 0, getWidth(), getHeight());
				canvas.drawBitmap(b, null, mSrcRect, paint);
				LogP.i(TAG+"onPlayComplet");
				if(mPlayListener!=null)
					mPlayListener.onPlayComplet(data.stateValue,data.pagenum);
			}else{
				// A fixed opaque fill is drawn until the picture loads and onLoadingComplete
				// triggers a redraw.
				canvas.drawARGB(255, 243, 239, 221);
			}
			
		}else{	
			long starttime = System.currentTimeMillis();
			if(bitmaps==null){
				bitmaps=BitmapLoader.getInstance().getArrayBitmap(this, this, data);
				
				// If FileManager.isAudioExist reports false for the frames, the bitmaps are
				// dropped, the fill is drawn, and the next draw requests them again.
				if(!FileManager.isAudioExist(data.MFrame)) 
					bitmaps = null;
			}
			LogP.i(TAG+"bitmaps:"+bitmaps+"--isToStart:"+isToStart+"--pagenum:"+data.pagenum);
			if(bitmaps!=null&&isToStart){
				if(data.stateValue>0){
					// A fresh ARGB_4444 bitmap is made at the data's size on every frame and later
					// scaled to the view.
					Bitmap tempBitmap = Bitmap.createBitmap(data.width, data.height,
							Bitmap.Config.ARGB_4444);
					Canvas tempCanvas = new Canvas(tempBitmap);
					int alllength = moveArrays.length;
					for (int i = 0; i < alllength; i++) {//分别进行绘制每层动画
							// Layers are drawn in list order, so later frames cover earlier ones;
							// bitmaps is assumed to have one entry per layer.
							moveArrays[i].doDraw(tempCanvas, bitmaps[i]);
						//	音频,数据和视频需要一致。音频同步部分

						List<AudioData> audio = data.MFrame.get(i).getAudio();
						if (audio != null && audio.size() > 0) {
							Iterator<AudioData> itr = audio.iterator();
							while (itr.hasNext()) {
								AudioData audiodata = itr.next();
								LogP.i("audio.getStime()="	+ audiodata.getStime()
										+ "  mCount=" + mCount);
								// A sound with start time 5 starts on the sixth animated pass,
								// when mCount is 5.
								if (audiodata.getStime() == mCount) {
									audioPlay[i].startPlaySoundFile(audiodata.getAudioPath());
								}
							}
						}
					}
					mSrcRect.set(0, 0, getWidth(), getHeight());
					canvas.drawBitmap(tempBitmap, null, mSrcRect, paint);
				
				
					
					// The frame whose decrement reaches ACTION_OVER is the last. Its image is
					// saved to disc, and its name is stored in data.name.
					data.stateValue--;
					mCount++;
					long endtime=System.currentTimeMillis();
					if(data.stateValue == ViewData.ACTION_OVER){
						isToStart=false;
						String name="";
						if (ComicConfig.isEncrypt) {
							// With ComicConfig.isEncrypt the saved name is the MD5 of "screen"
							// plus the page number; otherwise it is that text itself.
							name=MD5.getMD5ofStr("screen" + data.pagenum);
						} else {
							name ="screen" + data.pagenum;
						}
						LogP.i(TAG+"fileName:"+name);		
						data.name=name;
						BitmapLoader.getInstance().saveBitmapToDisc(name, tempBitmap);
					}
					// Waits out the rest of the period: a 15 ms draw gives a 25 ms delay, and one
					// over 40 ms gives 0. It is also posted after the last frame, so one more pass
					// draws through the still branch.
					long delayMillis = endtime-starttime > Hz ? 0 : Hz - (endtime-starttime);
					this.postDelayed(this,delayMillis);
					LogP.i(TAG+"stateValue:"+data.stateValue+"---delayMillis:"+delayMillis);
				}
			
			}else{
				canvas.drawARGB(255, 243, 239, 221);
			}
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 判断是否需要播放完毕。<br>
	 * （如果已经播放完毕，返回false，如果正在播放，返回true）
	 * @return
	 */
	public boolean isNeedWaitPlaycomplet(){
		// Besides answering, this clears isToStart for still screens.
		if(data.stateValue==ViewData.ACTION_OVER||data.stateValue==ViewData.SINGLE_FRAME)
			isToStart=false;
		return isToStart;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogP.i(TAG+"cartoon__onTouchEvent()"+event.getAction());
		return super.onTouchEvent(event);
	}
	
	public void setCartoonPlayListener(CartoonPlayListener l){
		LogP.i(TAG+"setCartoonPlayListener()");
		this.mPlayListener=l;
	}
	public CartoonPlayListener getCartoonPlayListener(){
		LogP.i(TAG+"getCartoonPlayListener()");
		return this.mPlayListener;
	}
	public void stopFrameAudio() {

		// Null before any animated setDrawData; entries are checked as well before stopping.
		if(audioPlay == null) return;
		
		for (int i =0 ;i < audioPlay.length;i++)
		{
			if (audioPlay[i] == null) continue;
			audioPlay[i].stopPlaySound();
		}
	}

	@Override
	public void onLoadingStarted() {
		LogP.i(TAG+"onLoadingStarted()");
	}

	@Override
	public void onLoadingFailed() {
		LogP.i(TAG+"onLoadingFailed()");
	}

	@Override
	public void onLoadingComplete(Bitmap loadedImage) {
		LogP.i(TAG+"onLoadingComplete()");
		// postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	public void onLoadingCancelled() {
		LogP.i(TAG+"onLoadingCancelled()");
	}

	@Override
	public void run() {
		// Runs from postDelayed on the UI thread and drives the next onDraw pass.
		invalidate();
	}
}
