package com.evbetia.base;

import android.app.Activity;
import android.os.Message;

/**
 * Activity base whose subclasses receive their BaseHandler messages in handleMessage.
 */
public class BaseActivity extends Activity implements HandlerCallback {

	@Override
	public void handleMessage(Message msg) {

	}
}
