/*
 * Turns a FileStructure into one ViewData per screen and reuses one static list, so each call
 * clears the list it returned before. A screen's frame count is the largest last animation start
 * time among its frames. Zero marks SINGLE_FRAME, which takes its size from the first frame's
 * first animation; other screens use the screen's own width and height.
 */
package com.android.maqi.lib.view;

import com.android.maqi.lib.bean.AnimateData;
import com.android.maqi.lib.bean.FileStructure;
import com.android.maqi.lib.bean.FrameData;
import com.android.maqi.lib.bean.ScreenData;
import com.android.maqi.lib.utils.LogP;

import java.util.ArrayList;
import java.util.List;

/**
 * 由文件结构得到各屏幕的数据
 */
public class FrameActionData {
	private static final String TAG="FrameActionData--";
	private static ArrayList<ViewData> mViewList;
	private static int mScreenSize ;
	public static ArrayList<ViewData> initCartoonData(FileStructure filebean){
		if (mViewList == null) {
			mViewList = new ArrayList<ViewData>();
		} else {
			mViewList.clear();
		}
		mScreenSize = filebean.getScreens().size();
		// 依次取各个屏幕的数据
		for (int i = 0; i < mScreenSize; i++) {
			ScreenData screen = filebean.getScreens().get(i);
			ArrayList<FrameData> mFrames = screen.getMFrames();
			// 以下用来获取每个屏幕包含的所有帧的时序的最长时间即每个屏幕包含的帧包括的时序的最多个数
			int size = mFrames.size();
			int playFrameNum = 0;
			for (int j = 0; j < size; j++) {
				List<AnimateData> animate = mFrames.get(j).getAnimate();
				// The last entry of each animate list is taken as that frame's latest time: frames
				// ending at 12 and 30 give 30. An empty animate list throws.
				if (playFrameNum <= animate.get(animate.size() - 1).getStime())
					playFrameNum = animate.get(animate.size() - 1).getStime();
			}
			// 修改geStime为0是stateValue设置为－1
			int value = playFrameNum == 0 ? ViewData.SINGLE_FRAME : playFrameNum;
			
			LogP.i(TAG+"mainActivity value=" + value);

			int w = 0, h = 0;
			// 根据value值的不同设定高宽的不同值
			if (value == ViewData.SINGLE_FRAME) {
				w = screen.getMFrames().get(0).getAnimate().get(0).getW();
				h = screen.getMFrames().get(0).getAnimate().get(0).getH();
			} else {
				w = screen.getWidth();
				h = screen.getHeight();
			}
			mViewList.add(new ViewData(w, h,mFrames, i,value));
		}
		return mViewList;
	}
}
