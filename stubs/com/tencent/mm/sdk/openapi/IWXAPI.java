// Stand-in for the WeChat share SDK (com.tencent.mm.sdk, not served by any registry):
// the API the share dialog talks to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean isWXAppInstalled();

    /** Hands the request to WeChat; true when it was taken. */
    boolean sendReq(SendMessageToWX.Req req);
}
