/*
 * Public-field record of one scene sound: its file name, loop flag and byte range.
 */
package com.android.maqi.lib.bean;

/**场景音频*/
public class SoundData {
	/**音频文件名*/
	public String FileName;
	/** 是否循环播放 */
	public boolean IsLoop;
	/**音频在MA文件中的开始位置*/
	public int ByteStart;
	/** 音频文件在MA文件中的长度 */
	public int ByteLength;

	@Override
	public String toString() {
		return "filename:" + FileName + "isloop:" + IsLoop;
	}
}
