/*
 * Binds MainActivity's view fields to views found in its layout and routes clicks on seven of them
 * to MainActivity.onClick; it is the injector that ButterKnife.inject(this) runs for MainActivity.
 * inject needs the layout already set, because every lookup is required. reset nulls the same
 * eleven fields again.
 */
package com.talmemex.android.cartoondxd;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * MainActivity 的 ButterKnife View注入
 */
public class MainActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, so a missing id fails at once, with the quoted
     * text naming the field and method. Each result is then cast to the field's declared type, so
     * a layout that uses another widget class for one of these ids throws ClassCastException here.
     * target is final because the anonymous listeners capture it.
     */
    public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content_frame, "field 'contentFrame'");
        target.contentFrame = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.slide_login, "field 'slideLogin'");
        target.slideLogin = (ImageView) view;
        view = finder.findRequiredView(source, R.id.my_download_btn, "field 'myDownloadBtn' and method 'onClick'");
        target.myDownloadBtn = (Button) view;
        // All seven listeners hand the clicked view to the single target.onClick, which then
        // branches on the view id.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
        target.drawerLayout = (DrawerLayout) view;
        view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
        target.tvUsername = (TextView) view;
        view = finder.findRequiredView(source, R.id.linear_login, "field 'linearLogin' and method 'onClick'");
        target.linearLogin = (LinearLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.img_setting, "field 'imgSetting' and method 'onClick'");
        target.imgSetting = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.about_us_btn, "field 'aboutUsBtn' and method 'onClick'");
        target.aboutUsBtn = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.my_bookshelf_btn, "field 'myBookshelfBtn' and method 'onClick'");
        target.myBookshelfBtn = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.my_comment_btn, "field 'myCommentBtn' and method 'onClick'");
        target.myCommentBtn = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.my_message_btn, "field 'myMessageBtn' and method 'onClick'");
        target.myMessageBtn = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Drops the references set by inject, one field at a time. The click listeners set on the
     * views stay in place.
     */
    public static void reset(MainActivity target) {
        target.contentFrame = null;
        target.slideLogin = null;
        target.myDownloadBtn = null;
        target.drawerLayout = null;
        target.tvUsername = null;
        target.linearLogin = null;
        target.imgSetting = null;
        target.aboutUsBtn = null;
        target.myBookshelfBtn = null;
        target.myCommentBtn = null;
        target.myMessageBtn = null;
    }
}
