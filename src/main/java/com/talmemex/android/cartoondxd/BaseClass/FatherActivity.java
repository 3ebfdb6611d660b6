/*
 * Base activity that adds an optional right-side entry transition when starting activities and a
 * fixed exit transition on finish. Its handleMessage is empty, so subclasses override it only when
 * they receive messages.
 */
package com.talmemex.android.cartoondxd.BaseClass;

import android.content.Intent;
import android.os.Message;

import com.evbetia.base.HandlerCallback;
import com.talmemex.android.cartoondxd.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class FatherActivity extends AutoLayoutActivity implements HandlerCallback {

    //基类都要实现，其他类可选接藕（非抽象方法）
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Starts the activity first, then swaps in the slide transition if isAnima is set, because
     * overridePendingTransition applies only after a start call.
     */
    public void startActivity(Intent intent,boolean isAnima){
        super.startActivity(intent);
        if (isAnima){
            overridePendingTransition(R.anim.activity_enter_right, R.anim.activity_exit_noanim);
        }
    }
    public void startActivityForResult(Intent intent,int requestCode,boolean isAnima){
        super.startActivityForResult(intent,requestCode);
        if (isAnima){
            overridePendingTransition(R.anim.activity_enter_right, R.anim.activity_exit_noanim);
        }
    }
    /**
     * Applies the finish transitions after super.finish(), so any subclass closes with the
     * right-out exit unless it overrides finish.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_finish_noanim, R.anim.activity_finish_right_out);
    }
}
