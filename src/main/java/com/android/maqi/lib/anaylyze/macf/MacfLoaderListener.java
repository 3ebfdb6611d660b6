package com.android.maqi.lib.anaylyze.macf;

import com.android.maqi.lib.bean.FileStructure;

/**
 * macf文件加载进度的回调，在加载线程中调用
 */
public interface MacfLoaderListener {
	/** 播放脚本解析成功 */
	public void onSuccessAnalyzeJson(FileStructure filebean);

	/** 播放脚本解析失败 */
	public void onFailedAnalyzeJson();

	/** 首屏资源加载完成 */
	public void onFirstScreenLoaderComplet();

	/** 本章节所有资源加载完成 */
	public void onBitmapLoaderTaskComplet();

	/** 某一页资源加载失败 */
	public void onFailedBitmapLoader(int page);
}
