/*
 * Hosts the reader and page views and hands both to ComicUtil together with a Handler. It then
 * reacts to that Handler's messages: hiding the progress bar when play data arrives, showing
 * toasts for errors, the last page and the next chapter, toggling the top menu on a centre tap,
 * and tracking the current page. ComicUtil's data is cleared when the activity is destroyed.
 */
package com.android.maqi.lib.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.maqi.lib.bean.FileStructure;
import com.android.maqi.lib.constant.HandleId;
import com.android.maqi.lib.utils.ComicUtil;
import com.android.maqi.lib.utils.F;
import com.example.tiaomandemo.R;

@SuppressWarnings("deprecation")
public class PlayActivity extends Activity {
	
	private RelativeLayout mTopMenu;
	private ReaderView mReadview;
	private PageView mPageview;
	private int mCurrPage;
	private int mCountPage;
	private ProgressBar probar;

	private static final String jpg_url = "http://www.comic-host.example/Public/Uploads/author/282404/opus_671/chapter_1/76810240/";
	private int mStartPage = 0;
	String savefloder = "6464904";
	String savefloder1 = "1111";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		F.displaySize(this);
		setContentView(R.layout.activity_test);
		mTopMenu = (RelativeLayout) findViewById(R.id.topmenu_layout);
		mReadview = (ReaderView) findViewById(R.id.readerView1);
		mPageview = (PageView) findViewById(R.id.pageView);
		probar = (ProgressBar) findViewById(R.id.progressBar1);
		ComicUtil.getInstance().init(this,mReadview, mPageview,mPlayListenerHandler);
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread, so
	 * messages are handled there and may touch views.
	 */
	Handler mPlayListenerHandler = new Handler() {
		private FileStructure filebean;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandleId.PLAY:
				probar.setVisibility(View.GONE);
				filebean = (FileStructure) msg.obj;
				// The page count is the number of screens in the delivered file structure.
				mCountPage = filebean.getScreens().size();
				break;
			case HandleId.Json_Err:
				Toast.makeText(PlayActivity.this, "网络链接超时~", Toast.LENGTH_SHORT).show();
				break;
			case HandleId.NO_NET:
				// obj carries the failed page as an Integer, and only a failure on the page being
				// read is shown.
				int page = (int) msg.obj;
				if (page == mCurrPage)
					Toast.makeText(PlayActivity.this, "未连接网络，下载失败~", Toast.LENGTH_SHORT).show();
				break;
			case HandleId.TOUCH_CENTER:
				if (mTopMenu.getVisibility() == View.VISIBLE)
					mTopMenu.setVisibility(View.GONE);
				else
					mTopMenu.setVisibility(View.VISIBLE);
				break;
			case HandleId.LAST_PAGE:
				Toast.makeText(PlayActivity.this, "已看到最后一页了", Toast.LENGTH_SHORT).show();
				break;
			case HandleId.DOWN_CHAPTER:
				Toast.makeText(PlayActivity.this, "下一话", Toast.LENGTH_SHORT).show();
				break;
			case HandleId.UPDATE_PAGE:
				mTopMenu.setVisibility(View.GONE);
				// obj is the boxed page index sent by PageView with UPDATE_PAGE.
				mCurrPage = (int) msg.obj;
				Toast.makeText(PlayActivity.this, mCurrPage+"", Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};

	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ComicUtil's data is released together with the activity.
		ComicUtil.getInstance().clearData();
	}
}
