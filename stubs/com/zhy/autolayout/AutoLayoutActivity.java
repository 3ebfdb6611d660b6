// Stand-in for com.zhy.autolayout (screen-size auto layout, not served by any registry):
// the app's activities only need it to be a support FragmentActivity; layouts are used as written.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
