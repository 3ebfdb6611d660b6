/*
 * Binds SettingFragment's eighteen view fields to views in its inflated layout and attaches click
 * listeners to eight of them, each forwarding to the fragment's single onClick. Lookups run in a
 * fixed order through findRequiredView, so an absent id stops injection before any later field is
 * assigned. reset undoes the binding by nulling the same eighteen fields.
 */
package com.talmemex.android.cartoondxd.usersetting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.view.CircleImageView;

public class SettingFragment$$ViewInjector {
  /**
   * The description strings name the field and, where present, the method, so an error from a
   * missing view says which binding failed.
   */
  public static void inject(ButterKnife.Finder finder, final SettingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_finish_back, "field 'btnFinishBack' and method 'onClick'");
    target.btnFinishBack = (ImageView) view;
    // All eight listeners forward the clicked view unchanged, and onClick dispatches on its id. A
    // new clickable view therefore needs both a listener here and a case there.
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
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    target.btnLogout = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_user_register, "field 'tvUserRegister' and method 'onClick'");
    target.tvUserRegister = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.relat_register, "field 'relatRegister'");
    target.relatRegister = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.img_user_avatar, "field 'imgUserAvatar'");
    // The cast requires the layout element to be the app's CircleImageView class.
    target.imgUserAvatar = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.ly_change_avatar, "field 'lyChangeAvatar'");
    target.lyChangeAvatar = (RelativeLayout) view;
    // editNickname gets a listener too, so tapping the text box itself opens it for editing, just
    // as tapping its row does.
    view = finder.findRequiredView(source, R.id.edit_nickname, "field 'editNickname' and method 'onClick'");
    target.editNickname = (EditText) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ly_change_nickname, "field 'lyChangeNickname' and method 'onClick'");
    target.lyChangeNickname = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
    target.tvSex = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_sex, "field 'imgSex'");
    target.imgSex = (ImageView) view;
    // The two checkboxes get no click listener here. The fragment attaches change listeners to
    // them itself, and only when a user is logged in.
    view = finder.findRequiredView(source, R.id.checkbox_men, "field 'checkboxMen'");
    target.checkboxMen = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.checkbox_wowen, "field 'checkboxWowen'");
    target.checkboxWowen = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_change, "field 'tvChange'");
    target.tvChange = (TextView) view;
    view = finder.findRequiredView(source, R.id.ly_change_sex, "field 'lyChangeSex' and method 'onClick'");
    target.lyChangeSex = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ly_chang_password, "field 'lyChangPassword' and method 'onClick'");
    target.lyChangPassword = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ly_clear_cache, "field 'lyClearCache' and method 'onClick'");
    target.lyClearCache = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // linearCheckSex is bound without a listener; the fragment only shows or hides it.
    view = finder.findRequiredView(source, R.id.linear_check_sex, "field 'linearCheckSex'");
    target.linearCheckSex = (LinearLayout) view;
  }

  /**
   * Called from onDestroyView, so no field keeps a view of the destroyed layout. The fields stay
   * null until inject runs again.
   */
  public static void reset(SettingFragment target) {
    target.btnFinishBack = null;
    target.tvTopTitle = null;
    target.btnLogout = null;
    target.tvUserRegister = null;
    target.relatRegister = null;
    target.imgUserAvatar = null;
    target.lyChangeAvatar = null;
    target.editNickname = null;
    target.lyChangeNickname = null;
    target.tvSex = null;
    target.imgSex = null;
    target.checkboxMen = null;
    target.checkboxWowen = null;
    target.tvChange = null;
    target.lyChangeSex = null;
    target.lyChangPassword = null;
    target.lyClearCache = null;
    target.linearCheckSex = null;
  }
}
