/*
 * Integer codes for reader events and errors: playback, a centre tap, download failures, loss of
 * network, and page or chapter moves. All ten values differ, so a single switch can tell them
 * apart.
 */
package com.android.maqi.lib.constant;

public class HandleId {
	/** 播放 */
	public static final int PLAY = 200;
	/** 单击中间屏幕 */
	public static final int TOUCH_CENTER = 300;
	/** json下载错误 */
	public static final int Json_Err = 403;
	/** 当前漫画下载错误 */
	public static final int Down_Err = 402;
	/** 断网 */
	public static final int NO_NET = -404;
	// ///////////////////////////////////////////////////////////////////////
	/** 最后一页的操作 */
	public static final int LAST_PAGE = 500;
	/** 更新阅读页码操作 */
	public static final int UPDATE_PAGE = 501;
	/** 下一话操作 */
	public static final int DOWN_CHAPTER = 502;
	/** 上一话操作 */
	public static final int UP_CHAPTER = 503;
	/** 第一页操作 */
	public static final int FIRST_PAGE = 504;

}
