/*
 * Binds SearchFragment's widgets from an inflated view by resource id. Clicks on the finish, clear
 * and search buttons all go to the fragment's single onClick, which branches on the view id.
 * inject must run after the layout is inflated. reset nulls every bound field so the fragment
 * keeps no views once its view is destroyed.
 */
package com.talmemex.android.cartoondxd.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talmemex.android.cartoondxd.R;

public class SearchFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SearchFragment target, Object source)
  {
    View view;
    // findRequiredView throws if the id is absent, so the layout must contain every id listed
    // here. The message string names the field in that error.
    view = finder.findRequiredView(source, R.id.btn_search_finish, "field 'btnSearchFinish' and method 'onClick'");
    target.btnSearchFinish = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p0)
      {
        target.onClick(p0);
      }
    });
    target.evTopSearch = ((EditText) finder.findRequiredView(source, R.id.ev_top_search, "field 'evTopSearch'"));
    view = finder.findRequiredView(source, R.id.img_search_clear, "field 'imgSearchClear' and method 'onClick'");
    target.imgSearchClear = ((ImageView) view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_top_search, "field 'btnTopSearch' and method 'onClick'");
    target.btnTopSearch = ((ImageView) view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p0)
      {
        target.onClick(p0);
      }
    });
    target.tvSearchResult = ((TextView) finder.findRequiredView(source, R.id.tv_search_result, "field 'tvSearchResult'"));
    // Only the view is bound here; the fragment sets this list's item listener itself in
    // onCreateView.
    view = finder.findRequiredView(source, R.id.lv_search_record, "field 'lvSearchRecord'");
    target.lvSearchRecord = ((ListView) view);
    target.lvSearchResult = ((ListView) finder.findRequiredView(source, R.id.lv_search_result, "field 'lvSearchResult'"));
    target.probarSearchWait = ((ProgressBar) finder.findRequiredView(source, R.id.probar_search_wait, "field 'probarSearchWait'"));
  }
  
  /**
   * Reached through ButterKnife.reset in onDestroyView. After it, each of the eight fields is
   * null, which handleMessage checks before touching any view.
   */
  public static void reset(SearchFragment target)
  {
    target.btnSearchFinish = null;
    target.evTopSearch = null;
    target.imgSearchClear = null;
    target.btnTopSearch = null;
    target.tvSearchResult = null;
    target.lvSearchRecord = null;
    target.lvSearchResult = null;
    target.probarSearchWait = null;
  }
}
