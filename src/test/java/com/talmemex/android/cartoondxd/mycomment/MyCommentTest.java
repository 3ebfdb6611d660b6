/*
 * Drives MyCommentActivity through MainActivity's drawer button against the test server, with
 * AppHarness doing startup, login and waiting. The first test signs in as tester01 from the login
 * screen that the button opens while logged out. It then lists that user's comments, posts a reply
 * and reads the statistics events from the log. The second test registers a fresh user, publishes
 * 11 comments on comic "2" and loads two pages. It then checks that a new comment sent after a
 * reply starts the list again from page 1.
 */
package com.talmemex.android.cartoondxd.mycomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.Login.UserLoginData;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.fragment.CommentInfo;
import com.talmemex.android.cartoondxd.comic.pulltorefresh.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** My comments, with the statistics events the sign-in and the screen fire. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {

	@Before
	public void loggedOut() {
		// Each test starts logged out, so the first click on my_comment_btn leads to login rather
		// than to the list.
		AppHarness.loggedOut();
	}

	/**
	 * Logged out, the drawer's button opens the login screen; signed in, it opens the user's
	 * comments (1009), and a reply to one (1007) joins its thread.
	 */
	@Test
	public void myCommentsNeedLoginThenListAndReply() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		main.findViewById(R.id.my_comment_btn).performClick();
		AppHarness.logIn(main, "tester01", "123456");
		assertTrue(LoginState.isLogin);

		// Signed in now, the same button starts MyCommentActivity, which follow picks up from
		// main.
		main.findViewById(R.id.my_comment_btn).performClick();
		MyCommentActivity screen = AppHarness.follow(main, MyCommentActivity.class);
		ListView list = (ListView) ((PullToRefreshLayout) screen.findViewById(R.id.my_comment_refresh_layout)).getPullableView();
		// Waits for the adapter, which is set only when the first answer has been shown, rather
		// than for a count.
		AppHarness.waitFor("my comments", () -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are CommentInfo.CommentBean; they are compared by their comment_id strings.
			ids.add(((CommentInfo.CommentBean) adapter.getItem(i)).comment_id);
		}
		// tester01 wrote comment 3 and replied in comment 1's thread; comment 4 is someone else's
		assertTrue(ids.toString(), ids.contains("3") && ids.contains("1") && !ids.contains("4"));

		CommentInfo.CommentBean first = (CommentInfo.CommentBean) adapter.getItem(0);
		// The reply count is taken before sending, so the check below waits for exactly one more
		// entry, found at index `replies`.
		int replies = first.reply_list.size();
		adapter.getView(0, null, list).findViewById(R.id.comment_reply_btn).performClick();
		// Runs the work the click posted, so that the input bar is shown before its visibility is
		// asserted.
		AppHarness.idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.my_comment_commentLinear).getVisibility());
		((EditText) screen.findViewById(R.id.my_comment_commentEdit)).setText("谢谢大家的支持");
		screen.findViewById(R.id.my_comment_commentButton).performClick();
		// The adapter's own bean object is watched, so the reply must be appended to that instance
		// for the wait to end.
		AppHarness.waitFor("reply", () -> first.reply_list.size() == replies + 1);
		assertEquals("谢谢大家的支持", first.reply_list.get(replies).content);

		// no statistics server; the events are logged
		List<String> events = new ArrayList<>();
		// With no statistics server the events appear only under the log tag "BaseStaticstics": a
		// sign-in and a page view of this screen.
		ShadowLog.getLogsForTag("BaseStaticstics").forEach(item -> events.add(item.msg));
		assertTrue(events.toString(), events.contains("signin,1,cellphone") && events.contains("pv,MyCommentActivity"));
	}

	/**
	 * After a second page is loaded, a reply to a comment and then a new comment (1004) on that
	 * comment's comic: the list is fetched again from its first page, the new comment on top.
	 */
	@Test
	public void commentAfterReplyGoesToThatComicAndListStartsAgain() throws Exception {
		String name = AppHarness.registerUser("my", "评论者");
		// The login answer's DataBean lets the test publish 11 comments on comic "2" directly,
		// before any screen is opened.
		UserLoginData.DataBean user = (UserLoginData.DataBean) AppHarness.loginAnswer(name, "secret1").obj;
		AppHarness.publishComments(user, "2", 11);
		MainActivity main = AppHarness.startMain().get();
		main.findViewById(R.id.my_comment_btn).performClick();
		AppHarness.logIn(main, name, "secret1");
		main.findViewById(R.id.my_comment_btn).performClick();
		MyCommentActivity screen = AppHarness.follow(main, MyCommentActivity.class);
		PullToRefreshLayout pull = screen.findViewById(R.id.my_comment_refresh_layout);
		ListView list = (ListView) pull.getPullableView();
		// The first page holds 10 of the 11 comments.
		AppHarness.waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// Called directly with the layout, as a pull-up would; the second page adds the 11th.
		screen.onLoadMore(pull);
		AppHarness.waitFor("page 2", () -> list.getAdapter().getCount() == 11);

		ListAdapter adapter = list.getAdapter();
		CommentInfo.CommentBean first = (CommentInfo.CommentBean) adapter.getItem(0);
		adapter.getView(0, null, list).findViewById(R.id.comment_reply_btn).performClick();
		AppHarness.idle();
		EditText edit = screen.findViewById(R.id.my_comment_commentEdit);
		edit.setText("回一句");
		screen.findViewById(R.id.my_comment_commentButton).performClick();
		AppHarness.waitFor("reply", () -> first.reply_list.size() == 1);
		edit.setText("新的一条");
		// With the bar still open after the reply, this second send posts a new comment rather
		// than another reply.
		screen.findViewById(R.id.my_comment_commentButton).performClick();
		// The adapter object stays the same while the list is fetched again; the wait ends when
		// the new text leads it.
		AppHarness.waitFor("new comment on top", () -> adapter.getCount() > 0
				&& "新的一条".equals(((CommentInfo.CommentBean) adapter.getItem(0)).content));
		// The count falls from 11 back to one page of 10, so the list started again from page 1.
		assertEquals(10, adapter.getCount());
		// The new comment belongs to comic "2", the comic of the comment that was replied to.
		assertEquals("2", ((CommentInfo.CommentBean) adapter.getItem(0)).opus_id);
	}
}
