/*
 * Posts the registration parameters to API entry 903 on its own thread and reports the reply to
 * the handler given at construction. setParams collects key-value pairs before start, and run
 * sends them with postDate. callBack parses the body as a JSONObject: code 2000 sends the whole
 * object with OK, any other code sends the server's info text with Data_Err, and a parse failure
 * or missing key sends Data_Err with a fixed text. Any status other than 200 becomes HTTP_ERR.
 */
package com.talmemex.android.cartoondxd.Login;

import android.os.Handler;

import com.talmemex.android.cartoondxd.http.HttpUnit;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.android.maqi.lib.utils.LogP;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class UserRegisterThread extends ThreadHttp {
    private String requestUrl;
    private Handler handler;
    private final HttpUnit mUnit;
    private final int Http_OK = HttpURLConnection.HTTP_OK;//200
    public static final int HTTP_ERR = 404;
    public static final int OK = 2000;
    public static final int Data_Err = -2001;

    public UserRegisterThread(Handler handler) {
        // The entry number is resolved once, at construction.
        requestUrl = ApiManager.getApiUri(903);

        this.handler = handler;
        mUnit = new HttpUnit();
    }

    @Override
    public void setParams(String key, String value) {
        mUnit.put(key, value);
    }

    @Override
    protected void callBack(String result, int responseCode, String errorMessage) {
        LogP.i(TAG, "register result info:" + result);
        if (responseCode == Http_OK) {
            try {
                // Throws if the body is not a JSON object or has no integer code, and both cases
                // fall into the catch below.
                JSONObject object = new JSONObject(result);
                int code = object.getInt("code");
                if (code == OK) {
                    // The full object goes to the handler because RegisterFragment reads both info
                    // and data.user_id from it.
                    handler.obtainMessage(OK, object).sendToTarget();
                } else {
                    // A reply without info also throws here and is reported through the catch with
                    // the fixed text.
                    handler.obtainMessage(Data_Err, object.getString("info")).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(Data_Err, "未知错误").sendToTarget();
            }
        } else {
            // Any status other than 200 is reported with what 404, whatever the actual status was.
            handler.obtainMessage(HTTP_ERR, "未连接上可用网络").sendToTarget();
        }
    }

    @Override
    public void run() {
        postDate(requestUrl, mUnit);
    }

    private final String TAG = "UserRegisterThread";
}
