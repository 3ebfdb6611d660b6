package com.evbetia.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the creating thread's Looper that hands every message to its HandlerCallback.
 * The callback is held weakly, so a handler kept by a static field or a worker thread does not
 * keep a closed screen alive; messages arriving after it is gone are dropped.
 */
public class BaseHandler extends Handler {
	private final WeakReference<HandlerCallback> mCallback;

	public BaseHandler(HandlerCallback callback) {
		mCallback = new WeakReference<HandlerCallback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		HandlerCallback callback = mCallback.get();
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}
}
