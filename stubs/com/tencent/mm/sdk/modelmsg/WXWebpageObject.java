// Stand-in for the WeChat share SDK (com.tencent.mm.sdk, not served by any registry):
// a web page link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
