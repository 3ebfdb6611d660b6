package com.talmemex.android.cartoondxd.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.http.HttpUnitTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About us and feedback, opened from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * Runs after every test, so a version set by one test never reaches the next.
	 */
	@After
	public void serverVersion() {
		System.clearProperty("cartoondxd.server.version");
	}

	/**
	 * Clicks the drawer button on a started MainActivity and returns the AboutUsActivity that the
	 * click starts.
	 */
	private static AboutUsActivity openAbout() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		main.findViewById(R.id.about_us_btn).performClick();
		return AppHarness.follow(main, AboutUsActivity.class);
	}

	/** The about info (1001) shows; the version check answers that the app is current when the server's code is not higher. */
	@Test
	public void aboutShowsInfoAndVersionCheckAnswer() throws Exception {
		// A server code of 1 is not higher than the app's, so the check must answer that the app
		// is current.
		System.setProperty("cartoondxd.server.version", "1");
		AboutUsActivity about = openAbout();
		TextView version = about.findViewById(R.id.about_app_version);
		// The info arrives later, so the test waits for the text instead of reading it at once.
		AppHarness.waitFor("about info", () -> version.getText().length() > 0);
		assertEquals("1.1", version.getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.about_app_contact)).getText().toString().contains("service@cartoondxd.example"));
		assertTrue(((TextView) about.findViewById(R.id.about_app_copyright)).getText().toString().contains("Copyright"));

		about.findViewById(R.id.about_update_btn).performClick();
		AppHarness.waitFor("version answer", () -> "当前版本，已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** An empty text is refused by the screen's check; a text is sent (1008) and thanked for. */
	@Test
	public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
		AboutUsActivity about = openAbout();
		about.findViewById(R.id.about_feedback_btn).performClick();
		FeedBackActivity feedback = AppHarness.follow(about, FeedBackActivity.class);
		View commit = feedback.findViewById(R.id.feedback_commit);

		// The text is still empty here, and the refusal toast is read without a wait because it
		// comes before any request.
		commit.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_et)).setText("翻页时偶尔会卡顿");
		commit.performClick();
		AppHarness.waitFor("thanks", () -> "感谢您的反馈~".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** An about answer (1001) with an error code and no data leaves the screen as it is. */
	@Test
	public void aboutAnswerWithoutDataShowsNothing() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		// Saved so the finally block can restore the address for later tests.
		String server = System.getProperty("cartoondxd.server");
		String body = "{\"code\":4004,\"info\":\"not found\"}";
		System.setProperty("cartoondxd.server", HttpUnitTest.serving(HttpUnitTest.reply(body, body.length())));
		try {
			main.findViewById(R.id.about_us_btn).performClick();
			AboutUsActivity about = AppHarness.follow(main, AboutUsActivity.class);
			// Waiting for the info thread to end means the check sees the screen after the error
			// answer is handled.
			AppHarness.waitForEnd(AboutInfoThread.class);
			assertEquals("", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
		} finally {
			System.setProperty("cartoondxd.server", server);
		}
	}
}
