/*
 * Turns a frame's keyframe list into a position, size and opacity for each tick, writing them into
 * a Rect and Paint the caller owns. The caller invokes run() directly once per draw, so count is a
 * tick counter, not a clock. A tick equal to a keyframe time copies that keyframe, a tick between
 * two keyframes is interpolated, and outside the first-to-last keyframe span nothing is drawn.
 */
package com.android.maqi.lib.animator;

import android.graphics.Paint;
import android.graphics.Rect;

import com.android.maqi.lib.bean.AnimateData;
import com.android.maqi.lib.bean.FrameData;

import java.util.List;

/***
 * 动画数据类型 
 *
 */
public class AnimationDataThread extends Thread {
	
	/**
	 * Shared with MoveAnimate, which draws with them; run() overwrites both on every tick.
	 */
	private Rect rect;
	private Paint paint;
	
	private final String TAG = "AnimationDataThread--";
	
	private AnimateData currAnimateData;
	private List<AnimateData> animateList;
	
	private String picname;
	private float startTime, allTime;
	private int count,			// 计数器
				queryNum,		// 当前查找到的关键帧下标
				listsize,		// 遍历数量
				// 由关键帧找出一帧的五个属性
				x, y, width, height, alpha;
	
	private boolean flag = true;

	/**需要增加动画渲染时打开*/
	public boolean isNeedDraw = false, isFirstZero = true;
	
	/***
	 * 动画渲染 操作类
	 * @param frameData
	 */
	public AnimationDataThread(final FrameData frameData, Rect r, Paint p){
		rect = r;
		paint = p;
		initAnimationData(frameData);
	}
	
	/***
	 * 初始化
	 * @param frame
	 */
	private void initAnimationData(final FrameData frame) {
		
		/**初始化图片名称*/
		this.animateList = frame.getAnimate();
		this.picname 	= frame.getPic();
		this.listsize 	= animateList.size();
		// Keyframe times are truncated to int, and the list must be non-empty and ordered by time
		// for these bounds and the search in run() to hold.
		startTime	= animateList.get(0).getStime();
		allTime 	= animateList.get(animateList.size() - 1).getStime();
	}
	
	/***
	 * 结束动画
	 */
	public void stopTask() {
		this.flag = false;
	}

	@Override
	public void run() {
		super.run();
		/**开始画图，超过总时间后不再绘制*/
		if (!flag || count > allTime) {
			flag = false;
			this.isNeedDraw = false;
		}
		else if (count >= startTime) {
			this.isNeedDraw = true;
			/**获取需要画的关键帧*/
			for(int i=queryNum; i<listsize; i++){
				int stime = animateList.get(i).getStime();//需要画的时刻
				if (stime != count) {
					queryNum = i;
					break;
				}
				this.currAnimateData = animateList.get(i);
			}
			/**区间算法*/
			if (this.currAnimateData == null) {
				float a;
				AnimateData nextKey = animateList.get(queryNum);	//a1
				AnimateData prevKey = animateList.get(queryNum - 1);//a0
				
				// Fraction of the way from prevKey to nextKey: with times 10 and 20 and x values 0
				// and 100, tick 15 gives a = 0.5 and x = 50.
				a = (float) (count - prevKey.getStime())/(nextKey.getStime()-prevKey.getStime()); //返回0-1的中间比
				this.alpha 		= (int) (prevKey.getOpacity() + (nextKey.getOpacity() - prevKey.getOpacity()) *a);
				this.x 			= (int) (prevKey.getX() + (nextKey.getX() - prevKey.getX()) *a);
				this.y 			= (int) (prevKey.getY() + (nextKey.getY() - prevKey.getY()) *a);
				this.width 		= (int) (prevKey.getW() + (nextKey.getW() - prevKey.getW()) *a);
				this.height 	= (int) (prevKey.getH() + (nextKey.getH() - prevKey.getH()) *a);
			} else {
				this.alpha 		= currAnimateData.getOpacity();
				this.x 			= currAnimateData.getX();
				this.y 			= currAnimateData.getY();
				this.width 		= currAnimateData.getW();
				this.height 	= currAnimateData.getH();
			}
			// An opacity of zero is drawn once, then skipped on following zero ticks until a
			// nonzero value sets the flag again.
			if (alpha == 0) {
				if (isFirstZero) {//第一次网上属性透明度为零
					isFirstZero 	= false;
					this.isNeedDraw = true;
				} else {
					this.isNeedDraw = false;
				}
				
			} else {
				isFirstZero 	= true;
				this.isNeedDraw = true;
			}
		}
		paint.setAlpha(alpha);//透明度
		rect.set(x, y, x+width, y+height);
		// Cleared so the next tick interpolates unless the scan finds a keyframe at exactly that
		// tick.
		currAnimateData = null;
		count++;

	}
}
