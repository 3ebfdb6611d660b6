package com.talmemex.android.cartoondxd.comic.play;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Animater {

    /**
     * Runs the animation only on a real visibility change, so repeated calls in the same direction
     * do nothing; direction 0 means hide, any other direction means show.
     */
    public static void translate(Context con, final View view, int anim, int direction) {
        if (direction == 0) {
            if (view.getVisibility() == View.VISIBLE) {
                final Animation animation = AnimationUtils.loadAnimation(con, anim);
                view.startAnimation(animation);
                // Hidden right after the animation starts; the view animation still plays over the
                // gone view.
                view.setVisibility(View.GONE);
            }
        } else if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(con, anim);
            view.startAnimation(animation);
        }
    }
}
