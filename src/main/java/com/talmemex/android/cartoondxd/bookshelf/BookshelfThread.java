/*
 * Runs one HTTP request for the shelf on its own thread and reports the result through a Handler.
 * run posts the parameters added with setParams to the API URL for id 1002. callBack parses the
 * response into BookShelfInfo and sends an OK or Error message with the parsed object.
 */
package com.talmemex.android.cartoondxd.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

public class BookshelfThread extends ThreadHttp {
	private String requestUrl;
	private Handler handler;
	private final HttpUnit mUnit;
	private final String TAG = "BookshelfThread";
	
	public static final int OK = 90001;
	public static final int Error = 90002;

	public BookshelfThread(Handler handler) {
		this.requestUrl = ApiManager.getApiUri(1002);
		this.handler = handler;
		this.mUnit = new HttpUnit();
		
	}

	/**
	 * Parameters must be added before start, since run sends them only once.
	 */
	@Override
	public void setParams(String param, String value){
		mUnit.put(param, value); 
	}

	@Override
	protected void callBack(String res, int rescode, String msg) {
		LogP.i("", "bookshelf:" + res);
		BookShelfInfo info = fromJson(res, BookShelfInfo.class);
		Message message = handler.obtainMessage();
		// OK needs a parsed object, the code "2000" and non-null data. Anything else sends Error,
		// with obj set to whatever was parsed, which may be null.
		message.what = info != null && "2000".equals(info.code) && info.data != null ? OK : Error;
		message.obj = info;
		message.sendToTarget();
	}

	@Override
	public void run() {
		LogP.i(TAG, "runing");
		postDate(requestUrl, mUnit);
	}
}
