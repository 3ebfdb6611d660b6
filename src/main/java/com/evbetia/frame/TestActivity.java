package com.evbetia.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.talmemex.android.cartoondxd.R;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.mipmap.about_right);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.zhy.autolayout.R.dimen.abc_alert_dialog_button_bar_height, menu);
		return true;
	}

}
