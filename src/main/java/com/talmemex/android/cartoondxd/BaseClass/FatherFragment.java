/*
 * Base fragment with helpers that add a fragment into a container, with or without a back-stack
 * entry and slide animations, and a finish that pops the back stack. Each helper commits the
 * transaction it receives, so a transaction must not be reused after it is passed in.
 */
package com.talmemex.android.cartoondxd.BaseClass;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.evbetia.base.HandlerCallback;
import com.talmemex.android.cartoondxd.R;

public class FatherFragment extends Fragment implements HandlerCallback {

    //基类都要实现，其他类可选接藕（非抽象方法）
    @Override
    public void handleMessage(Message msg) {

    }
    public void finish(){
        getFragmentManager().popBackStack();
    }
    /**
     * Adds the fragment over the container instead of replacing it and records the change on the
     * back stack, so back or finish() pops it; the same slide pair is used for enter and pop.
     */
    public void addToStack(int resid,Fragment fragment, FragmentTransaction fragmentTransaction){
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_right_out, R.anim.fragment_slide_right_in, R.anim.fragment_slide_right_out);
        fragmentTransaction.add(resid,fragment);
        fragmentTransaction.addToBackStack(null).commit();
    }
    /**
     * Same as addToStack except the fourth animation, the pop exit, is fragment_noation_out.
     */
    public void addToStack1(int resid,Fragment fragment, FragmentTransaction fragmentTransaction){
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_right_out, R.anim.fragment_slide_right_in, R.anim.fragment_noation_out);
        fragmentTransaction.add(resid,fragment);
        fragmentTransaction.addToBackStack(null).commit();
    }
    /**
     * Records no back-stack entry and no animation, so popBackStack cannot undo this add.
     */
    public void add(int resid,Fragment fragment, FragmentTransaction fragmentTransaction){
        fragmentTransaction.add(resid,fragment).commit();
    }

}
