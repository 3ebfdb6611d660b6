/*
 * Activity whose handleMessage override ignores every message it receives.
 */
package com.talmemex.android.cartoondxd.comic.play;

import android.os.Message;

import com.evbetia.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @Override
    public void handleMessage(Message msg) {

    }

}
