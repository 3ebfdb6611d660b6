/*
 * Holds one comic page's size, frames, page number and state, with a name taken from its first
 * frame.
 */
package com.android.maqi.lib.view;

import com.android.maqi.lib.bean.FrameData;
import com.android.maqi.lib.constant.ComicConfig;
import com.evbetia.bass.tool.MD5;

import java.util.ArrayList;

public class ViewData {

	/**
	 * Compared with srcMode in ReaderView.onPlayComplet.
	 */
	public static final int ACTION_OVER = 0;
	public static final int SINGLE_FRAME = -1;

	public int width;
	public int height;
	public int stateValue;
	public ArrayList<FrameData> MFrame;
	public String name;
	public int pagenum;

	/**
	 * The name is taken from the first frame's picture, hashed when encryption is on.
	 */
	public ViewData(int width, int height, ArrayList<FrameData> mFrames,
			int pagenum, int stateValue) {
		this.width = width;
		this.height = height;
		this.stateValue = stateValue;
		MFrame = mFrames;
		this.pagenum = pagenum;
		if (ComicConfig.isEncrypt) {
			// Needs at least one frame; an empty list makes get(0) throw.
			this.name = MD5.getMD5ofStr(this.MFrame.get(0).getPic());
		} else {
			this.name = MFrame.get(0).getPic();
		}
	}
}
