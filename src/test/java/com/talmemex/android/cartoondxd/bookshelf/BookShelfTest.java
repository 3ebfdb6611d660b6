/*
 * Tests the bookshelf grid of MainActivity, starting each time from AppHarness.firstStart. Tests
 * read the grid through shelf, which waits until every adapter item has a child view. The grid's
 * first child opens the bookstore, so book titles start at index 1. Books are seeded through
 * BookShelfHelper, moved with synthetic touches, removed through the delete dialog and marked by a
 * push message handed straight to ZService. A restart checks that the order and the removal are
 * kept. The first-list thread's error answers are checked against a server that answers a chosen
 * body.
 */
package com.talmemex.android.cartoondxd.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.http.HttpUnitTest;
import com.teldara.service.ZService;
import com.teldara.xmpp.entity.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bookshelf, its first list (1002), its keeping over a restart, drag order, removal and the updated mark. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

	@Before
	public void firstStart() {
		AppHarness.firstStart();
	}

	static BookShelfView shelf(MainActivity main) {
		BookShelfView grid = (BookShelfView) main.findViewById(R.id.bookshelf_gv);
		// Needs both an adapter and one laid-out child per item, so that child indexes match
		// adapter positions.
		AppHarness.waitFor("the shelf", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
		return grid;
	}

	private static List<String> titles(BookShelfView grid) {
		List<String> titles = new ArrayList<>();
		// Starts at 1 to skip the first cell, which has no book title.
		for (int i = 1; i < grid.getChildCount(); i++) {
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.book_tv)).getText().toString());
		}
		return titles;
	}

	private static BookInfo book(String id, String name) {
		BookInfo book = new BookInfo();
		book.opus_id = id;
		book.opus_name = name;
		return book;
	}

	private static void touch(View grid, int action, View at) {
		// Places the event at the centre of the given child; getLeft and getTop are relative to
		// the grid, which matches where the grid dispatches the event.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void firstStartShowsServerShelfAndBookOpensDetail() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		BookShelfView grid = shelf(main);

		// The server's first list, in its order; child 2 is the second book, comic "2".
		assertEquals(Arrays.asList("星际快递员", "青石镇物语"), titles(grid));
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		AppHarness.idle();
		assertEquals("2", AppHarness.shownComic(main));
	}

	@Test
	public void dragOrderAndRemovalLastOverRestart() throws Exception {
		// Seeding the helper before the activity starts makes the grid show A, B and C instead of
		// the server's list.
		BookShelfHelper.getInstance().setBookShelfList(new ArrayList<>(Arrays.asList(book("1", "A"), book("2", "B"), book("3", "C"))));
		ActivityController<MainActivity> first = AppHarness.startMain();
		BookShelfView grid = shelf(first.get());
		assertEquals(Arrays.asList("A", "B", "C"), titles(grid));

		// a long press on C opens the edit mode and lifts C; it is dropped on A's cell
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(3));
		// Advances the main looper by one second while the finger stays down on C, so the
		// long-press delay passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
		AppHarness.idle();
		// C takes A's place and the other books shift one cell right.
		assertEquals(Arrays.asList("C", "A", "B"), titles(grid));

		// After the drop, child 2 is A.
		grid.getChildAt(2).findViewById(R.id.bookshelf_delete_btn).performClick();
		AppHarness.idle();
		// getRootView climbs from the dialog's text to its content root, where the delete button
		// also sits.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_dialog_tv).getRootView();
		assertEquals("确认取消《A》", ((TextView) dialog.findViewById(R.id.bookshelf_dialog_tv)).getText().toString());
		dialog.findViewById(R.id.bookshelf_dialog_delete).performClick();
		AppHarness.idle();
		assertEquals(Arrays.asList("C", "B"), titles(grid));

		// The first activity is torn down fully before a new one starts, so the new grid can only
		// show what was kept.
		first.pause().stop().destroy();
		assertEquals(Arrays.asList("C", "B"), titles(shelf(AppHarness.startMain().get())));
	}

	@Test
	public void updatePushMarksBookUntilOpened() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		shelf(main);

		// A type 3 message with relate_id 2 names book "2", which is grid child 2.
		AppHarness.service(ZService.class).handlerMessage(new Message("{\"type\":\"3\",\"relate_id\":\"2\",\"title\":\"更新\",\"content\":\"青石镇物语更新了\"}"));
		BookShelfView grid = shelf(main);
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.book_updata).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.book_updata).getVisibility());

		// opening the book clears its mark, which is kept
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(View.GONE, shelf(main).getChildAt(2).findViewById(R.id.book_updata).getVisibility());
		// Reading the helper's list, and not the view, shows that the cleared mark is stored.
		assertEquals(false, BookShelfHelper.getInstance().getBookShelfList().get(2).isUpdata);
	}

	/** The first list (1002) answered with an error code or an empty body is reported as an error, not as a list. */
	@Test
	public void firstListErrorOrEmptyAnswerIsAnError() throws Exception {
		String server = System.getProperty("cartoondxd.server");
		try {
			// Tries two bodies: one with an error code, and an empty body of length 0.
			for (String body : new String[]{"{\"code\":4004,\"info\":\"not found\"}", ""}) {
				System.setProperty("cartoondxd.server", HttpUnitTest.serving(HttpUnitTest.reply(body, body.length())));
				List<android.os.Message> got = new ArrayList<>();
				// AppHarness.send runs the thread with a handler that collects its messages, and
				// the returned message's what must be Error.
				assertEquals(BookshelfThread.Error, AppHarness.send(new BookshelfThread(AppHarness.collect(got)), got).what);
			}
		} finally {
			System.setProperty("cartoondxd.server", server);
		}
	}

	/** Before any shelf is saved, a book put on the shelf is kept. */
	@Test
	public void bookAddedBeforeAnyShelfIsSavedIsKept() {
		// After firstStart no shelf is saved, so the list is null, and that is the case addItem is
		// tested in.
		assertNull(BookShelfHelper.getInstance().getBookShelfList());
		BookShelfHelper.getInstance().addItem(book("9", "Z"));
		assertTrue(BookShelfHelper.getInstance().isExists("9"));
		AppHarness.firstStart();
	}
}
