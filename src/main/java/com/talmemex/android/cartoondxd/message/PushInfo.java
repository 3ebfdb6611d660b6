package com.talmemex.android.cartoondxd.message;

/**
 * The JSON body of a push message.
 */
public class PushInfo {
    /** "3": an opus on the bookshelf was updated; "4": open url; else a message for the message centre. */
    public String type;
    public String url;
    public String title;
    public String content;
    /** The updated opus's id (type "3"). */
    public String relate_id;
}
