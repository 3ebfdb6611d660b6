/*
 * Binds the comic reader screen's views to the activity's fields. inject looks up each view by
 * resource id in source, casts it to the field's type and stores it on target. Seven views also
 * get a click listener that forwards every tap to the activity's single onClick(View), which tells
 * them apart by id. reset sets each of those fields back to null. inject must run after the
 * activity has its layout, because every lookup is required and the views must already exist.
 */
package com.talmemex.android.cartoondxd.comic.play;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.maqi.lib.view.PageView;
import com.android.maqi.lib.view.ReaderView;
import com.talmemex.android.cartoondxd.R;

import master.flame.danmaku.ui.widget.DanmakuView;

// Generated code from Butter Knife. Do not modify!
public class ComicPlayActivity$$ViewInjector {
  /**
   * The finder decides how ids are looked up in source; ComicPlayActivity passes itself as both
   * target and source. The final string of each lookup names the field, and the method where there
   * is one, so the library can name them in its error if an id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity target, Object source) {
    // One local is reused for every lookup, so each cast and listener below applies only to the
    // view fetched just before it.
    View view;
    view = finder.findRequiredView(source, R.id.readerView1, "field 'readerView1'");
    // The cast must match the widget type declared in the layout; a mismatch fails with
    // ClassCastException when inject runs.
    target.readerView1 = (ReaderView) view;
    view = finder.findRequiredView(source, R.id.pageView, "field 'pageView'");
    target.pageView = (PageView) view;
    view = finder.findRequiredView(source, R.id.playlayout, "field 'playlayout'");
    target.playlayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.sv_danmaku, "field 'mDanmakuView'");
    target.mDanmakuView = (DanmakuView) view;
    view = finder.findRequiredView(source, R.id.danmukuClose, "field 'danmukuClose'");
    target.danmukuClose = (Button) view;
    view = finder.findRequiredView(source, R.id.danmukuComment, "field 'danmukuComment'");
    target.danmukuComment = (Button) view;
    view = finder.findRequiredView(source, R.id.danmukuCancle, "field 'danmukuCancle'");
    target.danmukuCancle = (Button) view;
    view = finder.findRequiredView(source, R.id.danmakuButton, "field 'danmakuButton'");
    target.danmakuButton = (Button) view;
    view = finder.findRequiredView(source, R.id.danmakulayout, "field 'danmakulayout'");
    target.danmakulayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.commentEdit, "field 'commentEdit'");
    target.commentEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.danmakuSend, "field 'danmakuSend'");
    target.danmakuSend = (Button) view;
    view = finder.findRequiredView(source, R.id.danmuku_send_layout, "field 'danmuku_send_layout'");
    target.danmuku_send_layout = (LinearLayout) view;
    // The back button is bound as a Button, while the other clickable menu controls below are
    // ImageViews.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnPlayBack' and method 'onClick'");
    target.btnPlayBack = (Button) view;
    // Each listener is a separate anonymous class, and all of them call the same target.onClick.
    // Adding or removing an id here without changing the switch in onClick leaves that tap
    // unhandled, or handled by no case.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // target is final so that this inner class can capture it; the tap reaches the activity
          // with the view that was clicked.
          target.onClick(
            p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.view1, "field 'view1'");
    // view1 is stored as a plain View with no cast, so any widget type in the layout is accepted.
    target.view1 = view;
    view = finder.findRequiredView(source, R.id.btn_play_share, "field 'btnPlayShare' and method 'onClick'");
    target.btnPlayShare = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(
            p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.topmenu, "field 'topmenu'");
    target.topmenu = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.layoutLoading = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.seekBar1, "field 'seekBar1'");
    target.seekBar1 = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.text_pagenum, "field 'textPagenum'");
    target.textPagenum = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(
            p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btn_watchmode, "field 'btnWatchmode' and method 'onClick'");
    target.btnWatchmode = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(
            p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btn_mulu, "field 'btnMulu' and method 'onClick'");
    target.btnMulu = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(
            p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.bottommenu, "field 'bottommenu'");
    target.bottommenu = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_charpter_num, "field 'tvCharpterNum'");
    target.tvCharpterNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_pager_num, "field 'tvPagerNum'");
    target.tvPagerNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_net_state, "field 'tvNetState'");
    target.tvNetState = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_battery, "field 'imgBattery'");
    target.imgBattery = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_status, "field 'layoutStatus'");
    target.layoutStatus = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_comic_name, "field 'tvComicName'");
    target.tvComicName = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'load_bar'");
    // The field name load_bar differs from its id, progressBar1; only the id has to match the
    // layout.
    target.load_bar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.btn_brightness, "field 'btnBrightness' and method 'onClick'");
    target.btnBrightness = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(
            p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.btn_autoplay, "field 'btnAutoplay' and method 'onClick'");
    target.btnAutoplay = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(
            p0
          );
        }
      }
    );
    view = finder.findRequiredView(source, R.id.ly_waiting, "field 'lyWaiting'");
    target.lyWaiting = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_waiting, "field 'imgWaiting'");
    target.imgWaiting = (ImageView) view;
  }

  /**
   * reset is the counterpart of inject. It drops every reference stored there and leaves the
   * listeners on the views as they are. Any use of these fields afterwards sees null.
   */
  public static void reset(com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity target) {
    target.readerView1 = null;
    target.pageView = null;
    target.playlayout = null;
    target.mDanmakuView = null;
    target.danmukuClose = null;
    target.danmukuComment = null;
    target.danmukuCancle = null;
    target.danmakuButton = null;
    target.danmakulayout = null;
    target.commentEdit = null;
    target.danmakuSend = null;
    target.danmuku_send_layout = null;
    target.btnPlayBack = null;
    target.view1 = null;
    target.btnPlayShare = null;
    target.topmenu = null;
    target.layoutLoading = null;
    target.seekBar1 = null;
    target.textPagenum = null;
    target.btnAudio = null;
    target.btnWatchmode = null;
    target.btnMulu = null;
    target.bottommenu = null;
    target.tvCharpterNum = null;
    target.tvPagerNum = null;
    target.tvNetState = null;
    target.tvTime = null;
    target.imgBattery = null;
    target.layoutStatus = null;
    target.rootLayout = null;
    target.tvComicName = null;
    target.load_bar = null;
    target.btnBrightness = null;
    target.btnAutoplay = null;
    target.lyWaiting = null;
    target.imgWaiting = null;
  }
}
