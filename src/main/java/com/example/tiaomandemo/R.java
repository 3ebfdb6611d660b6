package com.example.tiaomandemo;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f070010;
		public static final int activity_vertical_margin=0x7f070041;
	}
	public static final class id {
		public static final int button1=0x7f0c00a5;
		public static final int button2=0x7f0c00a6;
		public static final int button3=0x7f0c00a8;
		public static final int button4=0x7f0c00a7;

        public static final int pageView = 0x7f0c006e;
        public static final int progressBar1 = 0x7f0c0077;
        public static final int readerView1 = 0x7f0c006d;
        public static final int topmenu_layout = 0x7f0c00a4;
	}
	public static final class layout {
		public static final int activity_test=0x7f040022;
	}
	public static final class mipmap {
		public static final int ic_launcher=0x7f030043;
	}
	public static final class string {
		public static final int app_name=0x7f060012;
		public static final int action_settings=0x7f060011;
		public static final int hello_world=0x7f060017;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f08002e;
		public static final int AppTheme        = 0x7f08002f;
	}
}
