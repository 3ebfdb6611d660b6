/*
 * Ties a file header to the file's list of scenes as a plain holder.
 */
package com.android.maqi.lib.bean;

import java.util.List;

/***
 * 文件结构
 *
 */
public class FileStructure {
 
	/***
	 * 文件头(魔术字节数,版本，屏幕大小，全书背景音乐，加锁，名字，篇次，关键字，语言，内容，作者，完成日期，出版单位，出版日期，版权声明，参考信息)
	 */
	private FileHead Fileheader;
	
	
	/***
	 * 场景
	 */
	private List<ScreenData> MSence;

	/**
	 * getFileHead and getScreens read the fields Fileheader and MSence; the names differ but map
	 * one to one.
	 */
	public FileHead getFileHead() {
		return Fileheader;
	}

	public void setFileHead(FileHead Fileheader) {
		this.Fileheader = Fileheader;
	}

	public List<ScreenData> getScreens() {
		return MSence;
	}

	public void setScreens(List<ScreenData> screens) {
		this.MSence = screens;
	}

	@Override
	public String toString() {
		return "{ " +"Fileheader:"+ Fileheader + 
				",SenceList："+  MSence + "}";
	}
	
}
