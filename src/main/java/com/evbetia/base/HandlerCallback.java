/*
 * Single-method contract through which BaseHandler passes each message on.
 */
package com.evbetia.base;

import android.os.Message;

/**
 * 接收BaseHandler转发的消息（界面基类都要实现）
 */
public interface HandlerCallback {
	public void handleMessage(Message msg);
}
