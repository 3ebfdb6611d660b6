/*
 * Carries reading-view settings as public int fields whose defaults are set at construction.
 */
package com.android.maqi.lib.bean;

public class EditorCfg {
	/**阅读视图显示风格*/
	public int disPlayStyle = 1;
	/**章节文件从什么位置开始读取*/
	public int pageFrom = 0;
	/**章节文件从第几页开始阅读*/
	public int pageStart = 1;
	/**图片清晰度：0，1，2,默认为1，1:高清图片，2：原图*/
	public int imgQuality = 1;
	/**是否显示自定义图片水印：0：不显示，1：显示，默认为0*/
	public int isWaterPrint = 0;
	/**章节打包方式支持(0,1):0：ZIP，1：自定包,默认为0*/
	public int paketType = 0;
	/**
	 * The getters and setters touch the same public fields, so writing a field directly and
	 * calling its setter have the same effect; no setter checks the value against the ranges the
	 * field comments give.
	 */
	public int getDisPlayStyle() {
		return disPlayStyle;
	}
	public void setDisPlayStyle(int disPlayStyle) {
		this.disPlayStyle = disPlayStyle;
	}
	public int getPageFrom() {
		return pageFrom;
	}
	public void setPageFrom(int pageFrom) {
		this.pageFrom = pageFrom;
	}
	public int getPageStart() {
		return pageStart;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
	public int getImgQuality() {
		return imgQuality;
	}
	public void setImgQuality(int imgQuality) {
		this.imgQuality = imgQuality;
	}
	public int getIsWaterPrint() {
		return isWaterPrint;
	}
	public void setIsWaterPrint(int isWaterPrint) {
		this.isWaterPrint = isWaterPrint;
	}
	public int getPaketType() {
		return paketType;
	}
	public void setPaketType(int paketType) {
		this.paketType = paketType;
	}


}
