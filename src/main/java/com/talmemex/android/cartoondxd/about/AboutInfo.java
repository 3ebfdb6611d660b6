package com.talmemex.android.cartoondxd.about;

/**
 * Gson target for the about endpoint; data is null when the response has no "data" object, and
 * handleMessage then shows nothing.
 */
public class AboutInfo {
	public class Data{
		public String app_copyright;
		public String app_ico;
		public String bh_id;
		public String bh_name;
		public String contact;
		public String version;
		public String version_code;
	}
    public String code;
    public String info;
    public Data data;
}
