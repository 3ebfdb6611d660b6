/*
 * Gson model for the comment list response: code and info, then data with the total count and a
 * page of comments, each holding its replies. Counts and flags stay strings as received, and the
 * fragment parses count itself.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import java.util.ArrayList;

public class CommentInfo {

	public String code;
	public String info;
	public Data data ;
	
	public class Data{
		public String count;
		public String all_page;
		public String api_host_uri;
		public ArrayList<CommentBean> list;
	}
	
	public class CommentBean {
		
		public String comment_id;
		public String opus_id;
		public String content;
		public String user_id;
		public String nickname;
		public String head;
		public String vip_level;
		public String insert_time;
		public String time_diff;
		public String top;
		public String lock;
		public String essence;
		public String praise_num;
		public ArrayList<ReplyBean> reply_list;
		public String reply_num;
		public String vip_valid;
		
		
	}
	
	/**
	 * As a non-static inner class it needs an outer CommentInfo to be created outside Gson, as in
	 * info.new ReplyBean().
	 */
	public class ReplyBean {
		public String comment_id;
		public String user_id;
		public String to_user_id;
		public String nickname;
		public String to_nickname;
		public String content;
		public String head;
		public String insert_time;
		public String time_diff;
		public String vip_level;
		public String vip_valid;
		public String mobile;
		
	}

}
