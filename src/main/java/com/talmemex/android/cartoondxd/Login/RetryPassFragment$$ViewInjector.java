/*
 * Binds the forgotten-password screen's five views into RetryPassFragment's fields and sends
 * clicks on the back button and the retrieve button to its onClick. inject looks each view up by
 * id through the Finder and casts it to the field's type; reset nulls the same five fields. inject
 * must run before the fragment uses any field.
 */
package com.talmemex.android.cartoondxd.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

public class RetryPassFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.Login.RetryPassFragment target, Object source) {
        // A required lookup fails at once with this description when the layout lacks the id,
        // instead of leaving a null field.
        View view = finder.findRequiredView(source, R.id.btn_finish_back, "field 'btnFinishBack' and method 'onClick'");
        target.btnFinishBack = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        target.tvTopTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_title, "field 'tvTopTitle'");
        view = finder.findRequiredView(source, R.id.edit_username, "field 'editUsername'");
        target.editUsername = (EditText) view;
        view = finder.findRequiredView(source, R.id.edit_safe_email, "field 'editSafeEmail'");
        target.editSafeEmail = (EditText) view;
        // Second and last click target; both forward the clicked view so onClick can switch on its
        // id.
        view = finder.findRequiredView(source, R.id.btn_back_passward, "field 'btnBackPassward' and method 'onClick'");
        target.btnBackPassward = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Clears every injected field so the fragment keeps no views of a destroyed layout; listeners
     * stay on those views.
     */
    public static void reset(com.talmemex.android.cartoondxd.Login.RetryPassFragment target) {
        target.btnFinishBack = null;
        target.tvTopTitle = null;
        target.editUsername = null;
        target.editSafeEmail = null;
        target.btnBackPassward = null;
    }
}
