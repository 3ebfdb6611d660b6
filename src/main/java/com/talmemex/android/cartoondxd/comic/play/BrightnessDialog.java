/*
 * Lets the reader pick between the system's own brightness and a fixed app brightness, writing the
 * choice into Settings.System, which needs write-settings permission. The constructor first
 * records the current system brightness and mode, then builds the view: a checkbox switches
 * between following the system and the app value, and a 0–255 seek bar sets the app value and
 * saves it when the drag ends. The app value and choice live in AppConfigure, and reset restores
 * the system values recorded at construction.
 */
package com.talmemex.android.cartoondxd.comic.play;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.talmemex.android.cartoondxd.AppConfigure;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;

public class BrightnessDialog extends Dialog {

    /**
     * System brightness captured at construction, restored when the user chooses system brightness
     * and by reset.
     */
    private int screenValues;
    /**
     * Whether the system was in automatic brightness mode at construction; stays false if the mode
     * setting cannot be read.
     */
    private boolean isAutoScreenBrightness;

    public BrightnessDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        getBrightnessInfo(context);
        View v = LayoutInflater.from(context).inflate(R.layout.brightness_adjust, null);
        createDialog(context, v);
    }

    private void createDialog(final Context context, final View view) {
        setContentView(view);

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.brightness_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked means app brightness: the mode must be switched to manual first, or
                // automatic mode would keep overriding the written value.
                if (!isChecked) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, AppConfigure.brightnessAdjustValues);
                    AppConfigure.isUseSystemBrightness = false;
                } else {
                    AppConfigure.isUseSystemBrightness = true;
                    // Checked restores the recorded system state: automatic mode if it was
                    // automatic, otherwise the recorded manual level.
                    if (isAutoScreenBrightness) {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    } else {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, screenValues);
                    }
                }
            }
        });

        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.brightness_seekbar);
        // 255 matches the range of Settings.System.SCREEN_BRIGHTNESS.
        seekBar.setMax(255);
        // Set before the listener is attached, so this initial value neither unchecks the box nor
        // writes a setting.
        seekBar.setProgress(AppConfigure.brightnessAdjustValues);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the bar means the user wants app brightness, so the box is cleared; that
                // runs the listener above only if it was checked.
                checkBox.setChecked(false);
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, not on every step, so persistence happens once
                // per adjustment.
                SharedPreManager.setBrightnessValues(context, seekBar.getProgress());
                AppConfigure.brightnessAdjustValues = seekBar.getProgress();
            }
        });

        // Runs after the checkbox listener is attached, so the listener applies the matching
        // brightness whenever this differs from the box's initial state.
        if (!AppConfigure.isUseSystemBrightness) {
            checkBox.setChecked(false);
        }else{
            checkBox.setChecked(true);
        }

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimStyle2);

    }

    private void getBrightnessInfo(Context context) {
        // Falls back to 255 if the system has no brightness value stored.
        screenValues = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0xFF);
        // A stored app value of 0 counts as unset, so in that case the current system level is
        // adopted as the app value instead of being applied.
        if (!AppConfigure.isUseSystemBrightness && AppConfigure.brightnessAdjustValues!=0){
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, AppConfigure.brightnessAdjustValues);
        }else{
            AppConfigure.brightnessAdjustValues = screenValues;
        }
        try {
            if (Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                isAutoScreenBrightness = true;
            } else {
                isAutoScreenBrightness = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts back the mode and level recorded at construction; the mode goes first so the level
     * write is not lost to a later mode change.
     */
    void reset(Context context) {
        if (isAutoScreenBrightness)
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, screenValues);
    }
}
