/*
 * Binds the bookstore screen's back button, search button and list into BookstoreFragment's
 * fields, and sends clicks on both buttons to the fragment's onClick. The reset method clears
 * those fields again.
 */
package com.talmemex.android.cartoondxd.bookstore;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

public class BookstoreFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookstoreFragment target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws if the id is absent, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.bookstore_back, "field 'bookstoreBack' and method 'onClick'");
    target.bookstoreBack = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bookstore_search, "field 'bookstoreSearch' and method 'onClick'");
    target.bookstoreSearch = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    target.bookstoreLv = (ListView) finder.findRequiredView(source, R.id.bookstore_lv, "field 'bookstoreLv'");
  }

  /**
   * Called through ButterKnife.reset in onDestroyView; the nulled bookstoreLv is what
   * handleMessage checks to drop replies that arrive late.
   */
  public static void reset(BookstoreFragment target) {
    target.bookstoreBack = null;
    target.bookstoreSearch = null;
    target.bookstoreLv = null;
  }
}
