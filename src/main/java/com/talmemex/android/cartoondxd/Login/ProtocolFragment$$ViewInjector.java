/*
 * Binds the protocol fragment's back button, title and text views by id and forwards back-button
 * clicks to target.onClick; reset nulls the three fields. findRequiredView throws when an id is
 * missing from the inflated layout, so the layout must contain all three.
 */
package com.talmemex.android.cartoondxd.Login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

// Generated code from Butter Knife. Do not modify!
public class ProtocolFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.Login.ProtocolFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_finish_back, "field 'btnFinishBack' and method 'onClick'");
    target.btnFinishBack = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          // Forwards to the lowercase onClick, not the OnClick name used by the login binder.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tvTopTitle'");
    target.tvTopTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol'");
    target.tvProtocol = (android.widget.TextView) view;
  }

  /**
   * Called from the fragment's onDestroyView.
   */
  public static void reset(com.talmemex.android.cartoondxd.Login.ProtocolFragment target) {
    target.btnFinishBack = null;
    target.tvTopTitle = null;
    target.tvProtocol = null;
  }
}
