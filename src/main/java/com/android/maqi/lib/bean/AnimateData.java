/*
 * Holds one keyframe of an animation: a time, position, size and opacity, plus Id, Length, A and
 * SpEftid.
 */
package com.android.maqi.lib.bean;

/**动画实体*/
public class AnimateData {
	private int Id;			// 序号
	private float H;		// 高度
	private float W;		// 宽度
	private float Stime;	// 开始时间
	private int Length;
	private int A;
	private int SpEftid;	// 效果文件
	private int X;			// x坐标
	private int Y;			// y坐标
	private int Opacity;	// 透明度
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	/**
	 * H, W and Stime are kept as float but read back truncated toward zero, so 12.9 becomes 12; H
	 * and W have no setters.
	 */
	public int getH() {
		return (int) H;
	}
	public int getW() {
		return (int) W;
	}
	/**
	 * AnimationDataThread matches these whole-number times against its tick counter, so two
	 * keyframes whose times truncate alike land on the same tick.
	 */
	public int getStime() {
		return (int) Stime;
	}
	public void setStime(float stime) {
		Stime = stime;
	}
	public int getLength() {
		return Length;
	}
	public void setLength(int length) {
		Length = length;
	}
	public int getSpEftid() {
		return SpEftid;
	}
	public void setSpEftid(int spEftid) {
		SpEftid = spEftid;
	}
	public int getX() {
		return X;
	}
	public void setX(int x) {
		X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		Y = y;
	}
	public int getOpacity() {
		return Opacity;
	}
	public void setOpacity(int opacity) {
		Opacity = opacity;
	}
	
	public int getA() {
		return A;
	}
	public void setA(int a) {
		A = a;
	}
	@Override
	public String toString() {
		return "{Id:"+Id + "H:"+H + "W:"+W + "Stime:"+ Stime 
				+ "Length:"+Length + "A:"+A 
				+ "SpEftid:"+SpEftid +"X:"+X +"Y:"+Y+"Opacity:"+Opacity +"}";
	}
	
}
