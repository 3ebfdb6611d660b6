package com.talmemex.android.cartoondxd;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric uses this in place of MaQiApplication: as the system does when it installs an app
 * that targets SDK 22, the permissions the manifest asks for are granted before the app starts,
 * the external storage is mounted and the phone has an IMEI (the one stubs/xmpp/start-prosody.sh
 * makes the app's push account for), as on a device; the stand-in server runs before the app's
 * classes read its address.
 */
public class TestMaQiApplication extends MaQiApplication {

	static final String IMEI = "860000000000001";

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			shadowOf(this).grantPermissions(getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		AppHarness.startServer();
		super.onCreate();
	}
}
