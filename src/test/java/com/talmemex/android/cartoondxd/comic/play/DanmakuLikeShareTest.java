package com.talmemex.android.cartoondxd.comic.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.http.HttpUnitTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bullet comments, like and share, in the reader opened from the bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuLikeShareTest {

	@Before
	public void reset() {
		AppHarness.loggedOut();
		AppHarness.resetReader();
	}

	/** The reader the test opened last; it is left (destroyed) after the test, as the back key would. */
	private ActivityController<ComicPlayActivity> play;

	@After
	public void leave() {
		play.pause().stop().destroy();
	}

	/** Bookshelf, comic 1's detail (unless shown), then its first chapter's row (101), until page 1 is shown. */
	private ComicPlayActivity openChapter(MainActivity main) {
		if (main.findViewById(R.id.lv_chapterlist) == null) {
			AppHarness.openDetail(main, "1");
		}
		play = AppHarness.openReader(main, 0);
		return play.get();
	}

	/** The texts the bullet-comment view draws now, after the clock has moved on by the given time. */
	private static List<String> shownAfter(ComicPlayActivity play, long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		List<String> drawn = new ArrayList<>();
		play.findViewById(R.id.sv_danmaku).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (!drawn.contains(text)) {
					drawn.add(text);
				}
			}
		});
		return drawn;
	}

	@Test
	public void bulletCommentsShowAndOneSentStays() throws Exception {
		ActivityController<MainActivity> main = AppHarness.startMain();
		ComicPlayActivity reader = openChapter(main.get());
		AppHarness.waitFor("page 1's bullet comments", () -> shownAfter(reader, 0).contains("开始了开始了"));
		List<String> shown = shownAfter(reader, 1100);
		assertTrue(shown.toString(), shown.contains("前排围观"));
		assertFalse(shown.toString(), shown.contains("这个飞船好破 <_<"));

		// Sending asks for a login first; then the comment shows at once.
		reader.findViewById(R.id.danmukuComment).performClick();
		((EditText) reader.findViewById(R.id.commentEdit)).setText("第一次来");
		reader.findViewById(R.id.danmakuSend).performClick();
		AppHarness.logIn(reader, "tester01", "123456");
		assertTrue(LoginState.isLogin);
		reader.findViewById(R.id.danmakuSend).performClick();
		AppHarness.waitFor("the sent comment", () -> shownAfter(reader, 100).contains("第一次来"));

		// Leaving stops the view's drawing; the comment is there when the chapter is opened again.
		leave();
		assertTrue(shownAfter(reader, 0).isEmpty());
		ComicPlayActivity again = openChapter(main.get());
		AppHarness.waitFor("bullet comments", () -> shownAfter(again, 0).contains("开始了开始了"));
		assertTrue(shownAfter(again, 2100).contains("第一次来"));
	}

	/** Another chapter from the catalogue drops the chapter left's bullet comments (chapter 102 has none). */
	@Test
	public void otherChapterShowsNotTheLastOnesComments() throws Exception {
		ComicPlayActivity reader = openChapter(AppHarness.startMain().get());
		AppHarness.waitFor("page 1's bullet comments", () -> shownAfter(reader, 0).contains("开始了开始了"));
		reader.findViewById(R.id.btn_mulu).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.play_mulu_gridview)).performItemClick(1);
		AppHarness.waitFor("chapter 2", () -> "第2话".equals(AppHarness.text(reader, R.id.tv_charpter_num)));
		AppHarness.waitFor("chapter 2's bullet comments", () -> shownAfter(reader, 0).isEmpty());
	}

	/** A publish answered with 200 and a page that is no JSON (a proxy's error page) is reported as failed. */
	@Test
	public void publishAnsweredByAnErrorPageFails() throws Exception {
		ComicPlayActivity reader = openChapter(AppHarness.startMain().get());
		reader.findViewById(R.id.danmukuComment).performClick();
		((EditText) reader.findViewById(R.id.commentEdit)).setText("第一次来");
		reader.findViewById(R.id.danmakuSend).performClick();
		AppHarness.logIn(reader, "tester01", "123456");
		String page = "<html><body><h1>502 Bad Gateway</h1></body></html>";
		String server = System.getProperty("cartoondxd.server");
		System.setProperty("cartoondxd.server", HttpUnitTest.serving(HttpUnitTest.reply(page, page.length())));
		try {
			assertEquals("发布失败", AppHarness.toastAfter(() -> reader.findViewById(R.id.danmakuSend).performClick()));
		} finally {
			System.setProperty("cartoondxd.server", server);
		}
	}

	/** The reader's footer, under the last page: the like and share views. */
	private static View footer(ComicPlayActivity reader) {
		ListAdapter pages = ((ListView) reader.findViewById(R.id.readerView1)).getAdapter();
		return pages.getView(pages.getCount() - 1, null, null);
	}

	/** The footer's like view: the server counts the like; a second one the same day is refused. */
	@Test
	public void likeOncePerDay() throws Exception {
		View footer = footer(openChapter(AppHarness.startMain().get()));
		TextView count = footer.findViewById(R.id.tv_dianzan_num);
		int likes = Integer.parseInt(count.getText().toString().substring(1));
		ShadowToast.reset();
		footer.findViewById(R.id.linear_dianzan).performClick();
		assertEquals(String.valueOf(likes + 1), count.getText().toString());
		AppHarness.waitFor("the server's answer", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		footer.findViewById(R.id.linear_dianzan).performClick();
		assertEquals("已点过赞了", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(likes + 1), count.getText().toString());

		leave();
		View again = footer(openChapter(AppHarness.startMain().get()));
		assertEquals("赞" + (likes + 1), ((TextView) again.findViewById(R.id.tv_dianzan_num)).getText().toString());
	}

	/** The footer's share view opens the share dialog, which hands the chapter's web page to WeChat. */
	@Test
	public void shareToWeChat() throws Exception {
		footer(openChapter(AppHarness.startMain().get())).findViewById(R.id.linear_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tvWXFriend).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(ShadowLog.getLogsForTag("WXAPI").stream().anyMatch(l -> l.msg.contains("title=《星际快递员》")));
	}
}
