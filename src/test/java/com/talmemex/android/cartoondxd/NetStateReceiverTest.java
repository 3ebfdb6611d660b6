package com.talmemex.android.cartoondxd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talmemex.android.cartoondxd.utils.ChangeAPN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** NetStateReceiver, registered by MaQiApplication, keeps ChangeAPN.netName current. */
@RunWith(RobolectricTestRunner.class)
public class NetStateReceiverTest {

	private static String change(int type, String typeName, NetworkInfo.State state) {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
		// the system names the network's type (Robolectric's NetworkInfo has no name)
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHarness.idle();
		return ChangeAPN.netName;
	}

	/** The connected network's type names it; a network that is not connected gives no name. */
	@Test
	public void netNameFollowsConnectivityChanges() throws Exception {
		AppHarness.startMain();
		assertEquals("WIFI", change(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED));
		assertEquals("MOBILE", change(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.CONNECTED));
		assertEquals("", change(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.DISCONNECTED));
	}
}
