/*
 * Process-wide login flag and user data, written by LoginFragment when a login succeeds.
 */
package com.talmemex.android.cartoondxd.Login;

public class LoginState {
    public static boolean isLogin;
    public static UserLoginData.DataBean userData;
    private LoginState(){
    }
}
