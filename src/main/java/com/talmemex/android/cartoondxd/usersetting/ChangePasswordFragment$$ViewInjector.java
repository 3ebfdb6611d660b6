/*
 * Binds ChangePasswordFragment's seven view fields to views found by id in the inflated layout and
 * routes clicks on the back and commit views to the fragment's single onClick. inject must run
 * after the layout exists and before any field is used, and reset undoes it once the view is
 * destroyed.
 */
package com.talmemex.android.cartoondxd.usersetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

public class ChangePasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePasswordFragment target, Object source) {
    View view;
    // Each lookup goes through findRequiredView, so a missing id stops injection with an error
    // naming this description instead of leaving a null field. The cast then fixes the widget type
    // the layout must supply.
    view = finder.findRequiredView(source, R.id.btn_finish_back, "field 'btnFinishBack' and method 'onClick'");
    target.btnFinishBack = (ImageView) view;
    // Both click listeners pass the clicked view on unchanged, so onClick must tell the back and
    // commit views apart by id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tvTopTitle'");
    target.tvTopTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_email, "field 'editEmail'");
    target.editEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_old_psw, "field 'editOldPsw'");
    target.editOldPsw = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_new_psw, "field 'editNewPsw'");
    target.editNewPsw = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_confrim_psw, "field 'editConfirmPsw'");
    target.editConfirmPsw = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_change_commit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every bound field so the fragment keeps no views of a destroyed layout.
   */
  public static void reset(ChangePasswordFragment target) {
    target.btnFinishBack = null;
    target.tvTopTitle = null;
    target.editEmail = null;
    target.editOldPsw = null;
    target.editNewPsw = null;
    target.editConfirmPsw = null;
    target.btnCommit = null;
  }
}
