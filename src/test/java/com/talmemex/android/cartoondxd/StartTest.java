package com.talmemex.android.cartoondxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talmemex.android.cartoondxd.bookshelf.BookShelfFragment;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.talmemex.android.cartoondxd.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher opens through MaQiApplication with the configuration, the drawer and the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsBookshelfAndDrawer() throws Exception {
		MainActivity main = AppHarness.startMain().get();

		assertEquals("10001", ApiManager.QIYE_ID);
		assertEquals(1, AppUtils.getVersionCode());
		assertTrue(AppHarness.content(main) instanceof BookShelfFragment);
		assertEquals("点击登录", AppHarness.text(main, R.id.tv_username));
		assertNotNull(MaQiApplication.currUserName);
	}
}
