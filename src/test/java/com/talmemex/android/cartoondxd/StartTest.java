/*
 * A single test opens the launcher through AppHarness and checks what start-up produces. It reads
 * the configured values and the drawer right away. It polls the main looper with waitFor for the
 * results the app's threads post back: device registration, the share app id and the push
 * connection. Last it compares the saved version-check date with today.
 */
package com.talmemex.android.cartoondxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talmemex.android.cartoondxd.bookshelf.BookShelfFragment;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;
import com.talmemex.android.cartoondxd.utils.AppUtils;
import com.talmemex.android.cartoondxd.utils.DateUtils;
import com.talmemex.android.cartoondxd.wxapi.Constant;
import com.teldara.service.ZService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The launcher opens through MaQiApplication with the configuration, the device registered,
 * the drawer and the bookshelf, the share app id fetched, the push service started and the daily
 * version check made once ComicService is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsBookshelfAndDrawer() throws Exception {
		MainActivity main = AppHarness.startMain().get();

		// Set during start-up, so these are checked right after setup, unlike the results posted
		// back by threads below.
		assertEquals("10001", ApiManager.QIYE_ID);
		assertEquals(1, AppUtils.getVersionCode());
		assertTrue(AppHarness.content(main) instanceof BookShelfFragment);
		// Here the drawer's name line shows the prompt 点击登录, not a nickname.
		assertEquals("点击登录", AppHarness.text(main, R.id.tv_username));
		assertNotNull(MaQiApplication.currUserName);
		// Device registration is seen only through a BindImeiThread log line whose reply contains
		// "code":2000.
		AppHarness.waitFor("the device registration", () -> ShadowLog.getLogsForTag("BindImeiThread").stream()
				.anyMatch(log -> log.msg.contains("\"code\":2000")));
		AppHarness.waitFor("the share app id", () -> !SharedPreManager.getWxKey(main).isEmpty());
		// The fetched id must be both saved in the preferences and returned by Constant.
		assertEquals(SharedPreManager.getWxKey(main), Constant.getWeixinAppId());
		ZService push = AppHarness.service(ZService.class);
		AppHarness.waitFor("the push login", () -> push.xc != null && push.xc.isConnected());
		// The version check saves today's short date, so the saved check time must equal today's.
		assertEquals(DateUtils.getStringDateShort(), SharedPreManager.getCheckVersionTime(main));
	}
}
