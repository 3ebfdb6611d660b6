/*
 * Draws one animated picture onto a Canvas: each doDraw() advances its AnimationDataThread one
 * tick, which rewrites dst and the paint alpha, then crops the bitmap to the part of dst inside
 * the view and draws only that part.
 */
package com.android.maqi.lib.animator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.maqi.lib.bean.FrameData;

/***
 * 动画操作类
 * 初始化操作对象
 *
 *
 */
public class MoveAnimate{
	
	private Paint mPaint;
	private AnimationDataThread dataTask;
	private Rect src;
	public Rect dst;
	/***视图高度*/
	private int vH;
	/***视图宽度*/
	private int vW;
	
	public boolean isDrawFinish;
	/***
	 * 初始化
	 * @param frameData
	 * @param vW
	 * @param vH
	 */
	public MoveAnimate(final FrameData frameData, int vW, int vH) {
		try {
			
			this.vH = vH;
			this.vW = vW;
			mPaint = new Paint();
			mPaint.setAntiAlias(true); // 消除锯齿
			mPaint.setFilterBitmap(true);
			src = new Rect();
			dst = new Rect();
			// Placeholder until the first tick; run() overwrites dst through the shared reference.
			dst.set(-1, -1, 0, 0);
			dataTask = new AnimationDataThread(frameData, dst, mPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 开始渲染 对canves 进行渲染
	 * @param canvas
	 * @param bitmap
	 */
	public void doDraw(Canvas canvas, Bitmap bitmap) {
		dataTask.run();
		if (!dataTask.isNeedDraw) {
			return;
		}
		if (setDrawZone(bitmap)) {
			/**安卓不规则图片渲染方法*/
			canvas.drawBitmap(bitmap, src, dst, mPaint);
		}
	}
	
	/**
	 * Maps dst onto the view: for each edge the view cuts off it takes the matching fraction of
	 * the bitmap as src, then clamps dst to the view, returning false when dst lies wholly
	 * outside. E.g. dst.left -50, width 200 and bitmap width 100 give src.left 25.
	 */
	private boolean setDrawZone(Bitmap bitmap) {
		/*动画原图截开区域*/
		if (dst.left <= 0) {
			src.left =  (int)((float) (-dst.left * bitmap.getWidth()) / dst.width()); //计算出原图左边截开的宽度
		} else {
			src.left = 0;
		}
		if (!(dst.left <= vW && dst.right >= 0)) {
			return false;
		}
		
		if (dst.right >= vW) {
			src.right = (int)((float) ((vW - dst.left) * bitmap.getWidth()) / dst.width());//原图左边+中间
		} else {
			src.right = (int)((float) (dst.width() * bitmap.getWidth()) / dst.width());
		}
		
		if (dst.top < 0) {
			src.top = (int)((float) (-dst.top * bitmap.getHeight()) / dst.height());
		} else {
			src.top = 0;
		}
		if (!(dst.top <= vH && dst.bottom >= 0)) {
			return false;
		}
		
		if(dst.bottom > vH){
			src.bottom = (int)((float) ((vH - dst.top) * bitmap.getHeight()) / dst.height());
		}else{
			src.bottom = (int)((float) (dst.height() * bitmap.getHeight()) / dst.height());
		}
		
		/**需要画到canvas区域起点终点*/
		if (dst.left <= 0) {
			// Clamping dst in place does not drift across frames because the next run() sets it
			// again.
			dst.left = 0;
		} 
		if (!(dst.left <= vW && dst.right >= 0)) {
			return false;
		}
		if(dst.right >= vW) {
			dst.right = vW;
		}
		
		if (dst.top < 0) {
			dst.top = 0;
		} 
		if (!(dst.top <= vH && dst.bottom >= 0)) {
			return false;
		}
		if(dst.bottom > vH) {
			dst.bottom = vH;
		}
		return true;
	}
}
