package com.talmemex.android.cartoondxd.http;

import com.evbetia.base.sql.simple.KeyStoreTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talmemex.android.cartoondxd.manager.ApiManager;

import java.io.InputStream;

/**
 * Adapts every listener callback into one callBack(text, code, status); code 200 means success, 0
 * cancel, -1 unknown failure.
 */
public abstract class ThreadHttp extends KeyStoreTask implements HttpListener {

	public abstract void setParams(String key, String value);

	@Override
	public void doHttpFailed(int httpid) {
		callBack(null, -1, "未知错误");
	}

	@Override
	public void doHttpFailed(int httpid, int responseCode, String status) {
		callBack(null, responseCode, status);
	}

	@Override
	public void doHttpSuccess(String string, int httpid) {
		callBack(string, 200, "成功");
	}

	@Override
	public void doHttpSuccess(int result, int httpid) {
		// 1 is a whole file; -1 an existing file of another length; 0 was already reported by the agent.
		if (result != 0) {
			callBack(null, result == 1 ? 200 : -1, result == 1 ? "成功" : "未知错误");
		}
	}

	@Override
	public void doHttpSuccess(InputStream inputS, int requestId, int totalsize) {
		byte b[] = NonAutoHttpAgent.readData(inputS, -1);
		// readData gives null if reading failed.
		if (b == null) {
			callBack(null, -1, "未知错误");
			return;
		}
		callBack(new String(b), 200, "成功");
	}

	@Override
	public void doHttpCanceled(int httpid) {
		callBack(null, 0, "取消");
	}

	/** The reply read as the given class; null when it is empty or no JSON, such as an error page. */
	protected static <T> T fromJson(String text, Class<T> type) {
		try {
			return new Gson().fromJson(text, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	protected void getDate(String path, HttpUnit httpUnit) {
		String urlLink = path;
		if (httpUnit != null) {
			urlLink = httpUnit.getGetStr(urlLink);
		}
		NonAutoHttpAgent agent = new NonAutoHttpAgent(urlLink, this, NonAutoHttpAgent.HttpStream);
		// run() blocks until the request and callbacks finish, so this call is synchronous.
		agent.run();
	}


	/**
	 * Adds enterprise_id and bh_id to the params and posts them; without params
	 * falls back to a GET request.
	 */
	protected void postDate(String path, HttpUnit httpUnit) {
		// Adds two fixed ids, but put keeps any value already set under those names.
		if (httpUnit != null) {
			httpUnit.put("enterprise_id", ApiManager.QIYE_ID);
			httpUnit.put("bh_id", ApiManager.PINPAIGUAN_ID);
			NonAutoHttpAgent agent = new NonAutoHttpAgent(path, httpUnit.getPostList(), this, NonAutoHttpAgent.HttpText);
			agent.run();
		} else {
			getDate(path, httpUnit);
		}
	}

	protected abstract void callBack(String responseString, int responseCode, String responseStatus);
}
