/*
 * Robolectric tests of a comic detail's comment tab, driven through the AppHarness helpers. Each
 * end-to-end test starts the main activity, opens a comic's detail and switches to its comment
 * tab, then waits for the asynchronous list loads before asserting. Rows are rebuilt from the
 * adapter on demand instead of read from the laid-out list, so off-screen rows can be checked too.
 * The last test builds a CommentAdapter directly and captures the Messages it sends instead of
 * going through the app.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import static com.talmemex.android.cartoondxd.AppHarness.text;
import static com.talmemex.android.cartoondxd.AppHarness.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.UserLoginData;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The comment tab of the detail: listing (1005), publishing with emoji (1004), replying (1007), reporting. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/**
	 * Runs before each test, so every test starts from the harness's first-start state with no
	 * user logged in; the login prompt in the first test depends on that.
	 */
	@Before
	public void firstStart() {
		AppHarness.firstStart();
		AppHarness.loggedOut();
	}

	private static View row(ListView list, int position) {
		// Passing null as the recycled view makes the adapter inflate a fresh row, so a position
		// can be read whether or not the ListView has laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> replies(View row) {
		ViewGroup box = row.findViewById(R.id.comment_reply_list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < box.getChildCount(); i++) {
			// Each reply child becomes its nickname text followed directly by its content text, in
			// child order; a row without reply views gives an empty list.
			texts.add(text(box.getChildAt(i), R.id.replyNickname) + text(box.getChildAt(i), R.id.replyContent));
		}
		return texts;
	}

	/** The comic's detail, then its comment tab. */
	private static View commentTab(MainActivity main, String opusId) {
		ComicDetailFragment detail = AppHarness.openDetail(main, opusId);
		detail.getView().findViewById(R.id.tv_detail_comment).performClick();
		// Lets the tab switch run before shownTab reads which tab is showing.
		AppHarness.idle();
		return ComicDetailTest.shownTab(detail).getView();
	}

	@Test
	public void commentsListPublishReplyAndReport() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		View tab = commentTab(main, "1");
		ListView list = (ListView) ((PullToRefreshLayout) tab.findViewById(R.id.refresh_view)).getPullableView();
		// The comments arrive after the tab opens, so this polls until the adapter exists and
		// holds the two expected comments.
		AppHarness.waitFor("comments", () -> list.getAdapter() != null && list.getCount() == 2);
		assertEquals("第三话的跃迁太燃了[给力]", text(row(list, 0), R.id.comment_content));
		assertEquals("漫画迷", text(row(list, 1), R.id.comment_nickname));
		assertEquals(Arrays.asList("测试读者: 同感，等更新！"), replies(row(list, 1)));

		// logged out, sending asks for a login; an empty comment is refused
		tab.findViewById(R.id.commentButton).performClick();
		// peekNextStartedActivity reads the last started intent without consuming it, showing that
		// the click launched the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
		AppHarness.logIn(main, "tester01", "123456");
		assertEquals("评论不能为空", toastAfter(() -> tab.findViewById(R.id.commentButton).performClick()));

		tab.findViewById(R.id.comment_add_btn).performClick();
		EditText edit = tab.findViewById(R.id.commentEdit);
		edit.setText("好看");
		tab.findViewById(R.id.biaoqing).performClick();
		// Tapping emoji 0 appends its bracketed code to the text, and one ImageSpan draws it as a
		// picture over that code.
		shadowOf((GridView) tab.findViewById(R.id.Emoji_GridView)).performItemClick(0);
		assertEquals("好看[笑哈哈]", edit.getText().toString());
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		assertEquals("评论成功", toastAfter(() -> tab.findViewById(R.id.commentButton).performClick()));
		// A new comment goes on top: the two earlier comments move to rows 1 and 2, which is why
		// the reply below targets row 1 (the former row 0, with no replies) and the report targets
		// row 2.
		AppHarness.waitFor("new comment", () -> list.getCount() == 3);
		assertEquals("好看[笑哈哈]", text(row(list, 0), R.id.comment_content));
		assertEquals("测试读者", text(row(list, 0), R.id.comment_nickname));

		row(list, 1).findViewById(R.id.comment_reply_btn).performClick();
		AppHarness.idle();
		// The hint changes to the reply hint, so the next send answers the row's comment instead
		// of publishing a new one.
		assertEquals("回复", edit.getHint().toString());
		edit.setText("同意");
		tab.findViewById(R.id.commentButton).performClick();
		AppHarness.waitFor("reply", () -> !replies(row(list, 1)).isEmpty());
		assertEquals(Arrays.asList("测试读者: 同意"), replies(row(list, 1)));

		assertEquals("已接到您的举报，我们将尽快处理！",
				toastAfter(() -> row(list, 2).findViewById(R.id.comment_report_btn).performClick()));
	}

	/** Scrolls the list to its last row and, once the layout has settled, drags it up past its end. */
	private static void pullUp(PullToRefreshLayout pull) {
		ListView list = (ListView) pull.getPullableView();
		list.setSelection(list.getCount() - 1);
		// A second of looper time lets the selection's scroll and layout settle before the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		float x = pull.getWidth() / 2f;
		// Drags from 10 px above the bottom to 10 px below the top along the vertical centre line.
		AppHarness.touch(pull, x, pull.getHeight() - 10, x, 10);
	}

	/** A pull up past the list's end loads the next page (1005, ten a page) after the shown ones; at the last page it asks for none. */
	@Test
	public void pullUpLoadsNextPageUntilTheLast() throws Exception {
		UserLoginData.DataBean reader = (UserLoginData.DataBean) AppHarness.loginAnswer("reader02", "123456").obj;
		// Twelve comments on comic 4 make one full page of ten plus a second page of two.
		AppHarness.publishComments(reader, "4", 12);
		MainActivity main = AppHarness.startMain().get();
		View tab = commentTab(main, "4");
		PullToRefreshLayout pull = tab.findViewById(R.id.refresh_view);
		ListView list = (ListView) pull.getPullableView();
		// The footer is the pull layout's last child; its text reports how the last load ended.
		TextView foot = (TextView) pull.getChildAt(pull.getChildCount() - 1);
		AppHarness.waitFor("page 1", () -> list.getAdapter() != null && list.getCount() == 10);

		pullUp(pull);
		AppHarness.waitFor("page 2", () -> list.getCount() == 12);
		// Newest first: page 2's two older comments are appended after page 1, so the twelfth
		// comment is row 0 and the first is row 11.
		assertEquals("第12条", text(row(list, 0), R.id.comment_content));
		assertEquals("第1条", text(row(list, 11), R.id.comment_content));
		assertEquals("加载成功", foot.getText().toString());

		pullUp(pull);
		// At the last page the footer changes as soon as the drag ends, and after more time passes
		// the count stays at 12.
		assertEquals("没有更多了", foot.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHarness.idle();
		assertEquals(12, list.getCount());

		// a published comment empties the list at once and reloads page 1 as a refresh; a pull up then loads page 2 again
		tab.findViewById(R.id.commentButton).performClick();
		AppHarness.logIn(main, "tester01", "123456");
		tab.findViewById(R.id.comment_add_btn).performClick();
		((EditText) tab.findViewById(R.id.commentEdit)).setText("第13条");
		assertEquals("评论成功", toastAfter(() -> tab.findViewById(R.id.commentButton).performClick()));
		// The ListView's count already matches its adapter's right after the publish, so the list
		// was told of the emptying straight away.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		AppHarness.waitFor("page 1 again", () -> list.getCount() == 10);
		pullUp(pull);
		// Thirteen comments now split 10 + 3, so the oldest ends at row 12.
		AppHarness.waitFor("page 2 again", () -> list.getCount() == 13);
		assertEquals("第1条", text(row(list, 12), R.id.comment_content));
	}

	@Test
	public void rowShowsRepliesWithTheirTargetAndEmoji() {
		CommentInfo info = new CommentInfo();
		// CommentBean and ReplyBean are inner classes, so each needs the enclosing CommentInfo
		// instance.
		CommentInfo.CommentBean comment = info.new CommentBean();
		comment.opus_id = "1";
		comment.nickname = "甲";
		// One bracketed code becomes an image and the other stays as text; the asserts below
		// expect a single span starting at index 1, right after the first character.
		comment.content = "好[给力]看[没有这个]";
		comment.praise_num = "0";
		CommentInfo.ReplyBean toSomeone = info.new ReplyBean(), plain = info.new ReplyBean();
		toSomeone.nickname = "乙";
		// A reply with a target shows its reply_text part with that nickname; the plain reply
		// below has none and hides it.
		toSomeone.to_nickname = "甲";
		toSomeone.content = "[可爱]";
		plain.nickname = "丙";
		plain.content = "嗯";
		comment.reply_list = new ArrayList<>(Arrays.asList(toSomeone, plain));
		List<Message> sent = new ArrayList<>();
		CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(comment), R.layout.comment_lv_item,
				AppHarness.collect(sent));
		// The LinearLayout only serves as the inflation parent.
		View row = adapter.getView(0, null, new LinearLayout(RuntimeEnvironment.getApplication()));

		Spanned content = (Spanned) ((TextView) row.findViewById(R.id.comment_content)).getText();
		ImageSpan[] emoji = content.getSpans(0, content.length(), ImageSpan.class);
		assertEquals(1, emoji.length);
		assertEquals(1, content.getSpanStart(emoji[0]));
		ViewGroup box = row.findViewById(R.id.comment_reply_list);
		assertEquals(2, box.getChildCount());
		assertEquals(View.VISIBLE, box.getChildAt(0).findViewById(R.id.reply_text).getVisibility());
		assertEquals("甲", text(box.getChildAt(0), R.id.commentNickname));
		assertEquals(View.GONE, box.getChildAt(1).findViewById(R.id.reply_text).getVisibility());

		// a tap on a reply answers that reply; the reply button answers the comment itself
		box.getChildAt(1).performClick();
		row.findViewById(R.id.comment_reply_btn).performClick();
		// Lets the posted messages reach the collector before they are checked.
		AppHarness.idle();
		assertEquals(11, sent.get(0).what);
		assertSame(plain, sent.get(0).obj);
		assertEquals(null, sent.get(1).obj);
		// The reply button sends the same what with no reply object and arg1 0, while the tap on a
		// reply carries that ReplyBean.
		assertTrue(sent.get(1).what == 11 && sent.get(1).arg1 == 0);
	}
}
