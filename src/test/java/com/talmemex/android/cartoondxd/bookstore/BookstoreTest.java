/*
 * Opens the bookstore from the shelf's first cell, checks its recommended rows and that a row
 * opens a comic's detail, and leaves while the list is still loading. shown waits until the list
 * has an adapter, items and laid-out rows, so text can read a row by its child index.
 */
package com.talmemex.android.cartoondxd.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bookshelf's first cell opens the bookstore, whose recommended list (1000) opens a comic's detail. */
@RunWith(RobolectricTestRunner.class)
public class BookstoreTest {

	static ListView shown(ListView list) {
		// A count above 0 is not enough on its own, because rows are read through getChildAt and
		// must be laid out.
		AppHarness.waitFor("the list", () -> list.getAdapter() != null && list.getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void shelfAddCellOpensRecommendedListAndRowOpensDetail() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ListView list = shown((ListView) AppHarness.openBookstore(main).getView().findViewById(R.id.bookstore_lv));

		// Four recommended books; row 2 is comic "3".
		assertEquals(4, list.getCount());
		assertEquals("星际快递员", text(list, 0, R.id.tv_search_title));
		assertEquals("更新至4话", text(list, 0, R.id.tv_search_state));
		assertEquals("机甲少女", text(list, 2, R.id.tv_search_title));
		list.performItemClick(list.getChildAt(2), 2, 2);
		AppHarness.idle();
		assertEquals("3", AppHarness.shownComic(main));
	}

	/** Leaving the bookstore while its list (1000) is on its way drops the reply. */
	@Test
	public void replyAfterLeavingIsDropped() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		GridView grid = main.findViewById(R.id.bookshelf_gv);
		AppHarness.waitFor("the shelf", () -> grid.getChildCount() > 0);
		// Child 0 is the cell that opens the bookstore.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Runs the transaction right away without idling the looper, so the list request is still
		// under way when back is clicked.
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment store = AppHarness.content(main);
		store.getView().findViewById(R.id.bookstore_back).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// Lets the thread finish after the fragment has left, so its late reply is delivered; the
		// test passes if nothing fails and another fragment is showing.
		AppHarness.waitForEnd(BookstoreThread.class);
		assertTrue(AppHarness.content(main) != store);
	}
}
