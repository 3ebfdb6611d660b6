/*
 * Binds the login fragment's views by id and routes clicks to its OnClick method, and reset clears
 * the same fields. inject finds each view with findRequiredView, casts it into the matching field,
 * and attaches a listener to four views: back, register, login and forgot. Each listener forwards
 * the click to target.OnClick. target is final so the anonymous listeners can capture it; reset
 * nulls the fields but leaves the listeners on the views.
 */
package com.talmemex.android.cartoondxd.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

// Generated code from Butter Knife. Do not modify!
public class LoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.Login.LoginFragment target, Object source) {
    View view;
    // The description string is used in the error that findRequiredView raises when this id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.btn_finish_back, "field 'btnFinishBack' and method 'OnClick'");
    // If the view under this id is of another class, the cast fails here with ClassCastException.
    target.btnFinishBack = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tvTopTitle'");
    target.tvTopTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_register, "field 'tvUserRegister' and method 'OnClick'");
    target.tvUserRegister = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.relat_register, "field 'relatRegister'");
    target.relatRegister = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.edit_username, "field 'editUsername'");
    target.editUsername = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.edit_password, "field 'editPassword'");
    target.editPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'OnClick'");
    target.btnLogin = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_forget, "field 'textForget' and method 'OnClick'");
    target.textForget = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.OnClick(p0);
        }
      });
    // Last binding; the progress bar gets no listener.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
  }

  /**
   * Called from onDestroyView so the fragment keeps no views after its layout is gone; it clears
   * fields in the same order as inject.
   */
  public static void reset(com.talmemex.android.cartoondxd.Login.LoginFragment target) {
    target.btnFinishBack = null;
    target.tvTopTitle = null;
    target.tvUserRegister = null;
    target.relatRegister = null;
    target.editUsername = null;
    target.editPassword = null;
    target.btnLogin = null;
    target.textForget = null;
    target.progressBar = null;
  }
}
