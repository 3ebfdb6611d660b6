/*
 * Keeps the screen size and density that displaySize reads, and uses them to size a centered
 * layout for the first screen of a comic. setMacfviewWH first treats the short screen side as
 * screenW and the long side as screenH. It then scales the picture to fit while keeping its
 * width-to-height ratio. displaySize must run first, or every size is zero.
 */
package com.android.maqi.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.maqi.lib.bean.FileStructure;

/**
 * 
 *类名称：F
 * 
 */
public class F {
	
	public static int SCREENWIDTH;
	public static int SCREENHEIGHT;
	public static float Density;
	
	/**
	 * 
	 *描述：获得屏幕分辨率和密度
	 *方法名:displaySize
	 *@param context
	 */
	public static void displaySize(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(dm);
		SCREENWIDTH = dm.widthPixels;
		SCREENHEIGHT = dm.heightPixels;
		Density = dm.density ;
		LogP.i("screen="+SCREENWIDTH+":"+SCREENHEIGHT);
	}
	
	/**
	 * 
	 *描述：格式化读取一屏多场景或一屏一场景的屏幕信息
	 *方法名:setMacfviewWH
	 *@param filebean
	 *@param orientation
	 *@param dimens
	 */
	public static RelativeLayout.LayoutParams setMacfviewWH(FileStructure filebean, int orientation,int dimens) {
		//计算适配的宽和高
		int h = filebean.getScreens().get(0).getHeight();
		int w = filebean.getScreens().get(0).getWidth();// 获取一屏漫画的宽和高
		int[] wh = new int[2];
		LogP.i("picW="+w+"picH="+h);
		int screenW;
		int screenH;
		if(SCREENWIDTH >SCREENHEIGHT ){
			screenW = SCREENHEIGHT;
			screenH = SCREENWIDTH;
		}else{
			screenW = SCREENWIDTH;
			screenH = SCREENHEIGHT;
		}
		LogP.i("screenW="+screenW+"screenH="+screenH);
		//横行
		if (w > h) {
			// A wide picture on an orientation-1 screen fills SCREENWIDTH. For example, width 1080
			// and a 1600x900 picture give 1080x607.
			if(orientation == 1){//竖行屏幕
				//根据宽度适配
				wh[0] = SCREENWIDTH;
				wh[1] = SCREENWIDTH * h/w;
			}else{//横行屏幕+横行内容
				// A wide picture that is less wide than the screen is fitted by height, to the
				// short side minus dimens; otherwise its width fills the long side.
				if (((float)w / (float)h) < (float)screenH/(float)screenW) {
					wh[1] = screenW - dimens;
					wh[0] = wh[1] * w / h;
				} else {
					wh[0] = screenH;
					wh[1] = wh[0] * h / w;
				}
			 }
		} else {//竖行
			// A tall picture on an orientation-0 screen takes the short side as its height.
			if(orientation == 0){//横行屏幕
				wh[1] = screenW;
				wh[0] = wh[1] * w /h;
			}else{//竖行屏幕
				// A tall picture narrower than the screen fills the long side in height; otherwise
				// it fills the short side in width.
				if(((float)w / (float)h )< (float)screenW/(float)screenH ){
					wh[1] = screenH;
					wh[0] = screenH * w /h;
				}else{					
					wh[0] = screenW;
					wh[1] = screenW * h /w;
				}
			 }
		}
		LogP.i("macfviewHeight = "+wh[1]+"---macfviewwidth="+wh[0]+"---dimens="+dimens);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh[0],wh[1]);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}
	

	/**
	 * 
	 *描述：检测网络链接状态的方法
	 *方法名:getNetworkState
	 *@param con
	 *@return
	 */
	public static Boolean getNetworkState(Context con){
		Boolean networkAvailable = false; 
		ConnectivityManager networkManager =  
		(ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// Unlike ComicUtil.isOnline, this also returns false when no ConnectivityManager is
		// available.
		if ( networkManager != null ) {  
		NetworkInfo networkInfo = networkManager.getActiveNetworkInfo(); 
		if ( networkInfo != null && networkInfo.isConnected() ) 
		{ networkAvailable = true; }
		}
		return networkAvailable;
	}
}
