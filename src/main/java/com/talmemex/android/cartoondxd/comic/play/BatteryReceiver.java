/*
 * Receives battery broadcasts and shows one of ten battery icons in the given ImageView, picked by
 * the charge level rounded down to tenths.
 */
package com.talmemex.android.cartoondxd.comic.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.talmemex.android.cartoondxd.R;

public class BatteryReceiver extends BroadcastReceiver{

    private ImageView img; 
    /**
     * Icons ordered from 10% to 100%; index i stands for (i+1)*10 percent.
     */
    private int[] pic={R.drawable.comic_battery_10,
        R.drawable.comic_battery_20,
        R.drawable.comic_battery_30,
        R.drawable.comic_battery_40,
        R.drawable.comic_battery_50, 
        R.drawable.comic_battery_60, 
        R.drawable.comic_battery_70,
        R.drawable.comic_battery_80,
        R.drawable.comic_battery_90, 
        R.drawable.comic_battery_100}; 

    public BatteryReceiver(ImageView img) { 
        this.img = img; 
    } 

    @Override 
    public void onReceive(Context context, Intent intent) {

        int current = intent.getExtras().getInt("level");// 获得当前电量 
        int total = intent.getExtras().getInt("scale");// 获得总电量 
        // Integer division gives tenths: level 57 of 100 gives 5, so pic[4] (the 50 icon) is
        // shown; 100 of 100 gives 10, which selects pic[9].
        int percent = current * 10 / total;
        // Levels under a tenth would give index -1, so they are raised to show the lowest icon.
        if (percent < 1) {
            percent = 1;
        }
        img.setImageResource(pic[percent - 1]); 
    }
}
