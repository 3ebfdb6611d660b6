/*
 * Describes one scene: its size, length, transition effect settings, background picture and
 * action, and the frames and sounds it contains. It is a plain holder, and FileStructure keeps a
 * list of these as the file's scenes.
 */
package com.android.maqi.lib.bean;

import java.util.ArrayList;

/**
 * 场景
 */
public class ScreenData{
	
	/**场景长短*/
	private float Length;
	/**场景切换宽*/
	private int Width;
	/**场景切换高*/
	private int Height;
	/**场景切换效果类型*/
	private int EffectType;
	/**场景切换效果属性*/
	private int EffectAttribute;
	/**场景切换过度时间 */
	private int EffectTime;
	/**场景切换音效文件名*/
	private String EffectSound;
	/**场景背景事件动作*/
	private int BackAction;

	/**场景背景图 */
	private String BackPic;
	/**场景包含的帧图片数（切换效果用）*/
	private int Picnum;
	
	/**场景中包含的帧，一个场景中包含多帧*/
	private ArrayList<FrameData> MFrame;

	/**
	 * Held and returned as the same list object; setSound replaces it without copying.
	 */
	private ArrayList<SoundData> Sound;
	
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
	public float getLength() {
		return Length;
	}
	public void setLength(float length) {
		this.Length = length;
	}
	public int getEffectType() {
		return EffectType;
	}
	public void setEffectType(int effectType) {
		this.EffectType = effectType;
	}
	public int getEffectAttribute() {
		return EffectAttribute;
	}
	public void setEffectAttribute(int effectAttribute) {
		this.EffectAttribute = effectAttribute;
	}
	public int getEffectTime() {
		return EffectTime;
	}
	public void setEffectTime(int effectTime) {
		this.EffectTime = effectTime;
	}
	public String getEffectSound() {
		return EffectSound;
	}
	public void setEffectSound(String effectSound) {
		this.EffectSound = effectSound;
	}
	public int getBackAction() {
		return BackAction;
	}
	public void setBackAction(int backAction) {
		this.BackAction = backAction;
	}
	public String getBackPic() {
		return BackPic;
	}
	public void setBackPic(String backPic) {
		this.BackPic = backPic;
	}
	public int getPicnum() {
		return Picnum;
	}
	public void setPicnum(int picnum) {
		this.Picnum = picnum;
	}
	
	/**
	 * getMFrames and setMFrames work on the MFrame field; the list returned is the one stored, so
	 * adding a frame to it changes this scene.
	 */
	public ArrayList<FrameData> getMFrames() {
		return MFrame;
	}
	public void setMFrames(ArrayList<FrameData> mFrames) {
		this.MFrame = mFrames;
	}
	public ArrayList<SoundData> getSound() {
		return Sound;
	}
	public void setSound(ArrayList<SoundData> sound) {
		Sound = sound;
	}
	
	/**
	 * Unlike the other beans it adds no braces and starts with a space; Width and Height come
	 * after Picnum, and MFrame and Sound print each element through its own toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append( " Length:"+  Length);
		builder.append( " EffectType:"+ EffectType);
		builder.append( " EffectAttribute:"+ EffectAttribute);
		builder.append( " EffectTime:" + EffectTime);
		builder.append( " EffectSound:"+ EffectSound);
		builder.append( " BackAction:"+ BackAction);
		builder.append( " BackPic:"+ BackPic);
		builder.append( " Picnum:"+Picnum);
		
		builder.append(" width:"+Width);
		builder.append(" heighe:"+Height);
		builder.append( " MFrame:"+MFrame);
		builder.append(" Sound:"+Sound);
		return builder.toString();
	}
}
