/*
 * Shape of the shelf response JSON: status code, message and a data block holding the book list.
 */
package com.talmemex.android.cartoondxd.bookshelf;

import java.util.ArrayList;

public class BookShelfInfo {
	public String code;
	public String info;
	public Data data;

	public class Data {
		public ArrayList<BookInfo> list;
		public String all_page;
		public String api_host_uri;
	}
}
