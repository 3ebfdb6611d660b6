/*
 * Describes one frame inside a scene: its placement, timing, layer, picture name and opacity, plus
 * the keyframe list that drives its animation and its audio clips. MoveAnimate hands a FrameData
 * to AnimationDataThread, which reads only getPic and getAnimate from it.
 */
package com.android.maqi.lib.bean;

import java.util.ArrayList;

/**帧*/
public class FrameData {
	private float   Length;
	private int      Width;
	private int      Height;
	private int      X;
	private int      Y;		// 坐标
	private float      TStart;	// 开始时间
	private int      Zindex;	// 层级
	private String   Pic;	// 图片名称
	private String   FType;
	private String   Name;
	/**
	 * Opacity here is a double, while each keyframe carries its own int opacity that
	 * AnimationDataThread feeds to the paint.
	 */
	private double   Opacity;	// 透明度
	
	//Flash use field
	private String CurrentChange;
	private boolean  isShow;
	/**动画渲染*/
	private ArrayList<AnimateData> Animate;
	/**背景音频渲染*/
	private ArrayList<AudioData> Audios;
	
	private int ByteStart;
	
	private int ByteLength;
	
	public String getCurrentChange() {
		return CurrentChange;
	}
	public void setCurrentChange(String currentChange) {
		this.CurrentChange = currentChange;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public double getOpacity() {
		return Opacity;
	}
	public void setOpacity(double opacity) {
		this.Opacity = opacity;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public float getLength() {
		return Length;
	}
	public void setLength(float length) {
		this.Length = length;
	}
	public int getWidth() {
		return Width;
	}
	public void setWidth(int width) {
		this.Width = width;
	}
	public int getHeight() {
		return Height;
	}
	public void setHeight(int height) {
		this.Height = height;
	}
	public int getX() {
		return X;
	}
	public void setX(int x) {
		this.X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		this.Y = y;
	}
	public String getPic() {
		return Pic;
	}
	public void setPic(String pic) {
		this.Pic = pic;
	}
	public String getFType() {
		return FType;
	}
	public void setFType(String fType) {
		this.FType = fType;
	}
	public int getZindex() {
		return Zindex;
	}
	public void setZindex(int zindex) {
		this.Zindex = zindex;
	}
	public float getTStart() {
		return TStart;
	}
	public void setTStart(float tStart) {
		this.TStart = tStart;
	}
	/**
	 * Returns the stored list itself; AnimationDataThread reads its first and last entries at
	 * construction, so it must be non-null and non-empty before a MoveAnimate is built.
	 */
	public ArrayList<AnimateData> getAnimate() {
		return Animate;
	}
	public void setAnimate(ArrayList<AnimateData> animate) {
		this.Animate = animate;
	}
	/**
	 * getAudio and setAudio work on the Audios field.
	 */
	public ArrayList<AudioData> getAudio() {
		return Audios;
	}
	public void setAudio(ArrayList<AudioData> audio) {
		this.Audios = audio;
	}
	public int getByteStart() {
		return ByteStart;
	}
	public void setByteStart(int byteStart) {
		ByteStart = byteStart;
	}
	public int getByteLength() {
		return ByteLength;
	}
	public void setByteLength(int byteLength) {
		ByteLength = byteLength;
	}
	
	/**
	 * Lists every field except ByteStart and ByteLength; Animate and Audios print through
	 * ArrayList's toString, which calls each element's toString.
	 */
	@Override
	public String toString() {
		return "{CurrentChange:" 	+ CurrentChange
				+ " isShow:" 		+ isShow
				+ " Opacity:"		+ Opacity 
				+ " Name:" 			+ Name 
				+ " Length:" 		+ Length
				+ " Width:" 		+ Width 
				+ " Height:" 		+ Height 
				+ " X:" 			+ X +" Y:"+Y
				+ " Pic:" 			+Pic
				+ " FType:"			+ FType 
				+ " Zindex:"		+ Zindex 
				+ " TStart:" 		+ TStart 
				+ " Animate:" 		+ Animate 
				+ " Audio:" 		+ Audios + "}";
	}
	

}
