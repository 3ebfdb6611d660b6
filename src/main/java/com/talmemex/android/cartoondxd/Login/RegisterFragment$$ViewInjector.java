/*
 * Binds the registration screen's views into the fragment's fields and sends clicks on three of
 * them to the fragment's onClick, and reset clears those fields again. inject looks each view up
 * by resource id through the Finder, casts it to the field's type and stores it. reset nulls the
 * same fifteen fields that inject fills. inject has to run before the fragment reads any of these
 * fields, and reset belongs after the fragment's view is gone.
 */
package com.talmemex.android.cartoondxd.Login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

public class RegisterFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.Login.RegisterFragment target, Object source) {
        // A required lookup fails at once when the layout has no view with this id, and the
        // description string names the field and method in that failure, so a renamed or removed
        // layout id shows up when the screen opens rather than later as a null field.
        View view = finder.findRequiredView(source, R.id.btn_finish_back, "field 'btnFinishBack' and method 'onClick'");
        // The cast throws ClassCastException if the layout declares a different widget type for
        // this id, so the field types here must match the layout XML.
        target.btnFinishBack = (ImageView) view;
        // The listener passes the clicked view on, so the fragment's single onClick tells the back
        // button, the register button and the agreement text apart by view id.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.tvTopTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_title, "field 'tvTopTitle'");
        // The local view variable is reused for each lookup; only the fields keep the references.
        view = finder.findRequiredView(source, R.id.edit_username, "field 'editUsername'");
        target.editUsername = (EditText) view;
        view = finder.findRequiredView(source, R.id.edit_password, "field 'editPassword'");
        target.editPassword = (EditText) view;
        view = finder.findRequiredView(source, R.id.btn_register_commit, "field 'btnRegister' and method 'onClick'");
        target.btnRegister = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.linearLayout1 = (LinearLayout) finder.findRequiredView(source, R.id.linearLayout1, "field 'linearLayout1'");
        view = finder.findRequiredView(source, R.id.edit_password_again, "field 'editPasswordAgain'");
        target.editPasswordAgain = (EditText) view;
        view = finder.findRequiredView(source, R.id.edit_safe_email, "field 'editSafeEmail'");
        target.editSafeEmail = (EditText) view;
        view = finder.findRequiredView(source, R.id.edit_nickname, "field 'editNickname'");
        target.editNickname = (EditText) view;
        view = finder.findRequiredView(source, R.id.sv_regist, "field 'svRegist'");
        target.svRegist = (ScrollView) view;
        view = finder.findRequiredView(source, R.id.checkbox_men, "field 'checkboxMen'");
        target.checkboxMen = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.checkbox_wowen, "field 'checkboxWowen'");
        target.checkboxWowen = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.checkbox_agreement, "field 'checkboxAgreement'");
        target.checkboxAgreement = (CheckBox) view;
        // This is the third and last view whose clicks go to onClick; the other twelve are only
        // stored.
        view = finder.findRequiredView(source, R.id.tv_register_agreement, "field 'tvRegisterAgreement' and method 'onClick'");
        target.tvRegisterAgreement = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    }

    /**
     * Nulling the fields keeps the fragment from holding views of a layout that has been
     * destroyed; the click listeners set in inject are not removed here.
     */
    public static void reset(com.talmemex.android.cartoondxd.Login.RegisterFragment target) {
        target.btnFinishBack = null;
        target.tvTopTitle = null;
        target.editUsername = null;
        target.editPassword = null;
        target.btnRegister = null;
        target.linearLayout1 = null;
        target.editPasswordAgain = null;
        target.editSafeEmail = null;
        target.editNickname = null;
        target.svRegist = null;
        target.checkboxMen = null;
        target.checkboxWowen = null;
        target.checkboxAgreement = null;
        target.tvRegisterAgreement = null;
        target.progressBar = null;
    }
}
