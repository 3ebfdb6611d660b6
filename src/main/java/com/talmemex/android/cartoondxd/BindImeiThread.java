/*
 * Posts accumulated key-value parameters to a single API endpoint on a background thread and logs
 * the response. Callers must add every parameter through setParams before calling start, because
 * run sends whatever the unit holds at that moment.
 */
package com.talmemex.android.cartoondxd;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

public class BindImeiThread extends ThreadHttp {

	private final String TAG = "BindImeiThread";
	private String requestUrl;
	private final HttpUnit mUnit;
	private Handler handler;
	private static final int HTTP_OK = 200;
	public static final int HTTP_ERR = 404;
	public static final int OK = 9320001;
	public static final int Error = 9320002;

	public BindImeiThread() {
		super();
		// The endpoint is resolved once at construction, so later ApiManager changes do not affect
		// this instance.
		requestUrl = ApiManager.getApiUri(1010);
		mUnit = new HttpUnit();
	}

	@Override
	public void setParams(String key, String values) {
		mUnit.put(key, values);
	}

	@Override
	protected void callBack(String result, int statusCode, String errorInfo) {
		if (statusCode == HTTP_OK) {
			LogP.i(TAG, "runing" + result);
		} else {
			LogP.i(TAG, "runing" + result);
		}
	}

	@Override
	public void run() {
		LogP.i(TAG, "runing");
		// Runs on the new thread, so the caller of start never waits for the response.
		postDate(requestUrl, mUnit);
	}
}
