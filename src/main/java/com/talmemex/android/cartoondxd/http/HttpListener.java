package com.talmemex.android.cartoondxd.http;

import java.io.InputStream;

public abstract interface HttpListener
{
	/**
	 * 请求成功
	 * @param inputStream 结果inputStream
	 * @param httpId 请求ID
	 * @param totalsize 结果数据大小
	 */
	public abstract void doHttpSuccess(InputStream inputStream, int httpId, int totalsize);

	/**
	 * 请求成功
	 * @param string 结果字符串
	 * @param httpId 请求ID
	 */
	public abstract void doHttpSuccess(String string, int httpId);
	
	/**
	 * 请求成功
	 * @param result 结果，整形
	 * @param httpId 请求ID
	 */

	public abstract void doHttpSuccess(int result, int httpId);

	/**
	 * 请求失败
	 * @param httpId 请求ID
	 */
	public abstract void doHttpFailed(int httpId);

	/**
	 * Called when the server answers with a status other than 200 or 206, carrying that status
	 * code and reason phrase.
	 */
	public abstract void doHttpFailed(int httpId, int responseCode,
                                      String status);

	/**
	 * 请求取消
	 */
	public abstract void doHttpCanceled(int httpId);

}
