// Stand-in for the WeChat share SDK (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    /** A share request: the message, a distinct transaction string and the target scene. */
    public static class Req {
        /** A chat session. */
        public static final int WXSceneSession = 0;
        /** The friends' timeline. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public String transaction;
        public int scene;
    }
}
