/*
 * Hosts the login flow. On first creation the "type" extra picks the starting fragment: 0 gives
 * login and 1 gives settings. onChangeFragment, called from the login fragment's links, opens the
 * register or password-reset screens. The login fragment reference is set at creation or on attach
 * after recreation, so a finished registration can refresh its username.
 */
package com.talmemex.android.cartoondxd.Login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talmemex.android.cartoondxd.BaseClass.FatherActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.usersetting.SettingFragment;

public class LoginActivity extends FatherActivity implements OnUiChangeListener {

    /**
     * Codes accepted by onChangeFragment; LoginFragment passes 1 and 2 as literals.
     */
    private static final int Register = 1;
    private static final int Password = 2;
   private LoginFragment loginFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Defaults to 0 when the extra is absent, so a plain launch shows the login form; any
        // other value adds no fragment.
        int type = getIntent().getIntExtra("type", 0);
        // a recreated screen gets its fragments back from the saved state
        if (type == 0 && savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            loginFragment = LoginFragment.newInstance(fragmentTransaction);
        } else if (type == 1 && savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            SettingFragment.newInstance(fragmentTransaction);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LoginFragment) {
            loginFragment = (LoginFragment) fragment; // also the one a recreated screen gets back
        }
    }

    /**
     * Each case begins a fresh transaction and hands it to the fragment's newInstance; an unknown
     * type does nothing.
     */
    public void onChangeFragment(int type){
        switch (type){
            case Register:
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                RegisterFragment registerFragment = RegisterFragment.newInstance(fragmentTransaction);
                // Registers this activity so the register screen can call onRegisterSuccess back.
                registerFragment.setOnUiChangeListener(LoginActivity.this);

                break;
            case Password:
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                RetryPassFragment.newInstance(fragmentTransaction1);
                break;
        }
    }

    @Override
    public void onRegisterSuccess() {
        if (loginFragment!=null){
            loginFragment.updateUI();
        }
    }
}
