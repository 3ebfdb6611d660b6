/*
 * Holds the reader's settings as static fields shared by the whole process, which any class can
 * read or change at run time. Only the two mode strings, the two auto-play flags and the JSON file
 * name are constants; everything else starts at the default shown and can be overwritten.
 */
package com.android.maqi.lib.constant;

public class ComicConfig {
	/**
	 * Starts equal to SCROLL_MODE; PAGE_MODE is the other mode value declared beside it.
	 */
	public static String Play_Mode = "0";
	
	public static final String SCROLL_MODE = "0";
	public static final String PAGE_MODE = "1";
	/**
	 * 缓存目录下保留的文件个数上限
	 */
	public static int CacheFileNum = 10;
	public static boolean isEpub = false;
	/**
	 * 文件是否加密 
	 */
	public static boolean isEncrypt = true;
	
	public static final String JsonFileName = "macf.js";
	/**
	 * 图片双指操作的缩放最大值
	 */
	public static float maxZOOM = 1.8f;
	/**
	 * 图片双指操作的缩放最小值
	 */
	public static float minZOOM = 0.8f;
	/**
	 * 滚动条的进度
	 */
	public static int SCrollValue = 70;
	
	public static boolean isNightMode;
	/**
	 * 阅读方向
	 */
	public static boolean isLeftMode;
	/**
	 * 背景音乐是否打开
	 */
	public static boolean isVolume;
	/**
	 * 设置背景音乐是否循环
	 */
	public static boolean backSoundIsLoop;
	/**
	 * 是否自动播放
	 */
	public static boolean isAutoPlay;
	/**
	 * Named values for isAutoPlay, so code can assign AUTO_PLAY or NO_AUTO_PLAY instead of a bare
	 * boolean.
	 */
	public static final boolean AUTO_PLAY = true;
	public static final boolean NO_AUTO_PLAY = false;
	public static boolean isSilde = true;
	/**
	 * 设置是否显示菜单栏
	 */
	public static boolean isStatusBar = true;
	/**
	 * 设置是否显示是否可以点击音效播放
	 */
	public static boolean isAudio = true;
	/**
	 * 设置当前状态是否点击点击屏幕的的时候暂定音乐
	 */
	public static boolean isPauseAudio = false;
	/**
	 * 设置弹幕播放
	 */
	public static boolean isDanmuku = false;
	/**
	 * 自动播放默认间隔（毫秒）
	 */
	public static long autoPlayValue = 3 * 1000;
}
