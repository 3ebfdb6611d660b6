/*
 * Posts the parameters collected with setParams to API entry 902 on its own thread and reads the
 * reply with org.json. Code 2000 sends an empty OK message; any other code sends Data_Err with the
 * server's info text. A status other than 200 sends HTTP_ERR with a no-network message.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;

import org.json.JSONObject;

/**
 *  点赞
 */
public class DianZanThread extends ThreadHttp {

	private final static int Http_OK = 200;

	// 访问正常
	public static final int OK = 2002;
	// 访问错误
	public static final int Data_Err = -2002;
	// 文件错误
	public static final int HTTP_ERR = 405;
	private Handler handler;
	private final HttpUnit unit;
	/**
	 * Resolved during field initialization, before the constructor body runs.
	 */
	private String url = ApiManager.getApiUri(902);

	public DianZanThread(Handler handler) {

		this.handler = handler;
		unit = new HttpUnit();
	}

	@Override
	public void setParams(String key, String values) {
		unit.put(key, values);
	}

	@Override
	protected void callBack(String values, int state, String errmsg) {
		// A JSON parse failure or a missing code is reported as Data_Err.
		if (state == Http_OK) {
			try {
				JSONObject json = new JSONObject(values);
				int code = json.getInt("code");
				if (code == 2000) {
					handler.sendEmptyMessage(OK);
				} else {
						// A missing info field throws here as well, and the catch then reports
						// 数据错误 in its place.
						handler.obtainMessage(Data_Err, json.getString("info")).sendToTarget();
				}

			} catch (Exception e) {
				handler.obtainMessage(Data_Err, "数据错误").sendToTarget();
			}
		}else {
			handler.obtainMessage(HTTP_ERR, "未连接上可用网络").sendToTarget();
		}
	}

	@Override
	public void run() {
		postDate(url, unit);
	}

}
