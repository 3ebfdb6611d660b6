/*
 * Gson target for the comment publish reply, which DanmukuPublishThread sends on with OK.
 */
package com.talmemex.android.cartoondxd.comic.danmaku;

/**
 * 评论 成功之后返回 class
 */
public class CommentPublish {

    public String code;
    public String info;
    public Data data;

    public class Data {
        public String comment_id;
    }
}
