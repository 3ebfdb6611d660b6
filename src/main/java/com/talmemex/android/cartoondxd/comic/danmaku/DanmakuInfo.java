/*
 * Gson model of the danmaku list reply; BiliDanmukuParser2 reads data.list and each entry's
 * content and chapter_page, and every field arrives as a string.
 */
package com.talmemex.android.cartoondxd.comic.danmaku;

import java.util.ArrayList;

public class DanmakuInfo {
    public String code;
    public String info;
    public Data data;

    public class Data {
        public String all_page;
        public String count;
        public String api_host_uri;
        public ArrayList<DanmakuBean> list;
    }

    public class DanmakuBean {
        public String comment_id;
        public String content;
        public String insert_time;
        public String chapter_id;
        public String opus_id;
        public String user_id;
        /**
         * Passed to Integer.valueOf, so it must hold a decimal integer.
         */
        public String chapter_page;
    }
}
