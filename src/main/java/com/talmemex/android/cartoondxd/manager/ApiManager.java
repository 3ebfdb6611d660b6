package com.talmemex.android.cartoondxd.manager;

import com.talmemex.android.cartoondxd.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Server addresses and the ids read from assets/configure. The server is the System property
 * "cartoondxd.server" (default http://127.0.0.1:8086).
 */
public class ApiManager {

    public static String QIYE_ID;
    public static String PINPAIGUAN_ID;
    public static String CHANNEL;
    // Read once when the class is loaded; image paths from the server are relative to it.
    public static String imgRootUrl = getServer() + "/res/";

    private static String getServer() {
        return System.getProperty("cartoondxd.server", "http://127.0.0.1:8086");
    }

    public static String getApiUri(int apiId) {
        return getServer() + "/api/" + apiId;
    }

    /**
     * Headers sent with every request.
     */
    public static List<NameValuePair> getHeaderPair() {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("User-Agent", "cartoondxd/" + AppUtils.getVersionCode() + " (" + CHANNEL + ")"));
        return headers;
    }
}
