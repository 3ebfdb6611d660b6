/*
 * Callback a sub-screen uses to tell its host that registration succeeded; LoginActivity
 * implements it.
 */
package com.talmemex.android.cartoondxd.Login;

public interface OnUiChangeListener {
    void onRegisterSuccess();
}
