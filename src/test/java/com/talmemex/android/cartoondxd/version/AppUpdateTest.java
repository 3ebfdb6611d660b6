package com.talmemex.android.cartoondxd.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.about.AboutUsActivity;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;
import com.talmemex.android.cartoondxd.utils.ChangeAPN;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The version checks (906) of MainActivity and AboutUsActivity, and the download through ComicService. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	@Before
	public void noNetworkYet() {
		ChangeAPN.netName = "";
	}

	@After
	public void serverVersion() {
		System.clearProperty("cartoondxd.server.version");
	}

	private static AlertDialog waitForDialog(String title) {
		AppHarness.waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * A higher server version: MainActivity's daily check offers it, ComicService downloads the APK
	 * the record names into the file of that version, and About's check then offers to install it.
	 */
	@Test
	public void newerVersionIsDownloadedThenOfferedForInstall() throws Exception {
		System.setProperty("cartoondxd.server.version", "2");
		MainActivity main = AppHarness.startMain().get();
		waitForDialog("发现新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ComicService.ComicBinder binder = (ComicService.ComicBinder) AppHarness.service(ComicService.class).onBind(new Intent());
		AppHarness.waitFor("download", () -> binder.isLoadFinish());
		assertTrue(FileUtil.getAppFile(2).length() > 0);
		assertEquals(FileUtil.getAppFile(2).length(), SharedPreManager.getAppSize(main));
		// the service's notification timer ends the download by opening the installer on the file
		Intent[] opened = new Intent[1];
		AppHarness.waitFor("installer", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Uri.fromFile(FileUtil.getAppFile(2)), opened[0].getData());

		main.findViewById(R.id.about_us_btn).performClick();
		AboutUsActivity about = AppHarness.follow(main, AboutUsActivity.class);
		about.findViewById(R.id.about_update_btn).performClick();
		waitForDialog("安装新版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(FileUtil.getAppFile(2)), install.getData());
	}

	/** The daily check offers nothing when the server's version code is not higher than the app's. */
	@Test
	public void dailyCheckOffersNoUpdateForSameVersion() throws Exception {
		System.setProperty("cartoondxd.server.version", "1");
		AppHarness.startMain();
		AppHarness.waitFor("version answer", () -> !ShadowLog.getLogsForTag("1111111111111").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
