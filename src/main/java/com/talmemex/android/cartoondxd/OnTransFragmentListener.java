/*
 * Callback that fragments use to ask their host to refresh the bookshelf or switch views.
 */
package com.talmemex.android.cartoondxd;

import com.talmemex.android.cartoondxd.bookshelf.BookInfo;

/**
 * Fragment 跳转回调
 */
public interface OnTransFragmentListener {
    void onChangeBookShelf();

    void onChangeFragment(BookInfo info);

    void onChangeFragment(int code);
}
