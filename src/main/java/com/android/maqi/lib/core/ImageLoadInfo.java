/*
 * Holder that bundles the view, listener and page data for one load request. view may be null, and
 * then the engine always notifies the listener.
 */
package com.android.maqi.lib.core;

import com.android.maqi.lib.core.BitmapLoaderEngine.ImageLoaderListener;
import com.android.maqi.lib.view.CartoonView;
import com.android.maqi.lib.view.ViewData;

/**
 * 图片加载描述类
 * 
 */
public class ImageLoadInfo {

	public ImageLoadInfo(CartoonView img,
			ImageLoaderListener mListener, ViewData data) {
		this.mListener = mListener;
		this.data = data;
		this.view=img;
	}

	public CartoonView view;

	public ViewData data;

	public ImageLoaderListener mListener;

}
