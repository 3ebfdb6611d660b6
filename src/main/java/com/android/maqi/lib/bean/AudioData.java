/*
 * Holds one audio clip's start time, file path and byte range.
 */
package com.android.maqi.lib.bean;

/**背景实体音频*/
public class AudioData {
	
	private float Stime; 				// 开始时间
	private String AudioPath;			// 音频文件路径
	private int ByteStart;
	private int ByteLength;

	/**
	 * Returns the stored start time divided by 40 and truncated, so 1000 gives 25; setStime stores
	 * the raw value, and toString prints it undivided.
	 */
	public int getStime() {
		return (int) (Stime / 40);
	}
	public void setStime(float f) {
		this.Stime = f;
	}
	
	public String getAudioPath() {
		return AudioPath;
	}
	public void setAudioPath(String audioPath) {
		AudioPath = audioPath;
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
	@Override
	public String toString() {
		return "----------Stime:" + Stime + "  AudioPath:" + AudioPath;
	}
	
	
}
