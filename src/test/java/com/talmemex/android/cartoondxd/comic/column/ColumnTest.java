/*
 * Tests the columns screen that the shelf's search button opens. It holds a ViewPager with two
 * tabs, listing the 1000 books by update and by views, and a search bar that hands off to the
 * search screen. tab waits until the pager's fragment for a page has a view and laid-out rows.
 * open clicks the button, idles and returns the content fragment. Further tests make the
 * fragment's view again on the same fragment, and leave the columns or the search results before
 * the replies come.
 */
package com.talmemex.android.cartoondxd.comic.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookstore.BookstoreThread;
import com.talmemex.android.cartoondxd.search.SearchOpusThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shelf's search button opens the columns, whose latest and popular tabs list 1000 by update and by views. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTest {

	private static ListView tab(ViewPager pager, int page) {
		// A page's fragment may have no view until the pager lays it out, so its view is waited
		// for before its rows.
		AppHarness.waitFor("tab " + page, () -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView() != null);
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.lv_popular_comic);
		AppHarness.waitFor("tab " + page + " rows", () -> list.getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_search_title)).getText().toString();
	}

	private static ColumnFragment open(MainActivity main) {
		main.findViewById(R.id.btn_search).performClick();
		AppHarness.idle();
		// idle lets the click's fragment transaction run before the content is read.
		return (ColumnFragment) AppHarness.content(main);
	}

	@Test
	public void latestAndPopularTabsListAndOpenDetail() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ColumnFragment column = open(main);
		ViewPager pager = (ViewPager) column.getView().findViewById(R.id.viewPage);

		ListView latest = tab(pager, 0);
		// Both tabs list the same six books, in different orders.
		assertEquals(6, latest.getCount());
		assertEquals("深海图书馆", title(latest, 0));
		assertEquals("午夜便利店", title(latest, 1));

		column.getView().findViewById(R.id.tv_popular).performClick();
		// Tapping the label moves the pager at once, before the second tab's rows are checked.
		assertEquals(1, pager.getCurrentItem());
		ListView popular = tab(pager, 1);
		assertEquals(6, popular.getCount());
		assertEquals("机甲少女", title(popular, 0));
		// Row 1 of the popular tab is comic "5".
		popular.performItemClick(popular.getChildAt(1), 1, 1);
		AppHarness.idle();
		assertEquals("5", AppHarness.shownComic(main));
	}

	@Test
	public void searchBarShowsResultsInSearchScreenAndKeepsKeyword() throws Exception {
		// Deletes maqi_ppg so that the record list checked at the end holds only this test's
		// keyword.
		RuntimeEnvironment.getApplication().deleteDatabase("maqi_ppg");
		MainActivity main = AppHarness.startMain().get();
		View bar = open(main).getView();
		((EditText) bar.findViewById(R.id.ev_top_search)).setText(" 猫 ");
		bar.findViewById(R.id.btn_top_search).performClick();
		AppHarness.idle();
		// The search screen replaces the columns as the content fragment and has its own bar.
		View search = AppHarness.content(main).getView();
		ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		AppHarness.waitFor("results", () -> results.getChildCount() > 0);

		assertEquals("猫", ((EditText) search.findViewById(R.id.ev_top_search)).getText().toString());
		assertEquals("猫咪侦探社", title(results, 0));
		// Clearing the bar shows the record list, whose row 0 is the keyword just searched.
		search.findViewById(R.id.img_search_clear).performClick();
		ListView records = (ListView) search.findViewById(R.id.lv_search_record);
		AppHarness.idle();
		assertEquals("猫", ((TextView) records.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
	}

	/** The columns' view made again on the same fragment (detached and attached, as a back stack may) keeps two tabs, each listing its books once. */
	@Test
	public void viewMadeAgainKeepsTwoTabsListedOnce() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ColumnFragment column = open(main);
		ViewPager first = (ViewPager) column.getView().findViewById(R.id.viewPage);
		tab(first, 0);
		tab(first, 1);
		// Detach removes the fragment's view but keeps the fragment, and attach makes the view
		// again, which is when tabs or rows could be added twice.
		main.getSupportFragmentManager().beginTransaction().detach(column).commit();
		AppHarness.idle();
		main.getSupportFragmentManager().beginTransaction().attach(column).commit();
		AppHarness.idle();
		ViewPager pager = (ViewPager) column.getView().findViewById(R.id.viewPage);
		// Two pages and six rows in each tab, not more, after the view is made again.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(6, tab(pager, 0).getCount());
		assertEquals(6, tab(pager, 1).getCount());
	}

	/** Leaving the columns, or the search's result screen, before the server answers: the late replies find no view, and nothing breaks. */
	@Test
	public void leftBeforeTheRepliesCome() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		main.findViewById(R.id.btn_search).performClick();
		// as far as both tabs' views being made (their requests start there), and no further
		while (!(AppHarness.content(main) instanceof ColumnFragment)
				|| ((ViewPager) AppHarness.content(main).getView().findViewById(R.id.viewPage)).getChildCount() < 2) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Back leaves while both tab requests are out, and waiting for the thread lets the replies
		// come after the view is gone.
		main.onBackPressed();
		AppHarness.waitForEnd(BookstoreThread.class);
		assertFalse(AppHarness.content(main) instanceof ColumnFragment);

		View bar = open(main).getView();
		((EditText) bar.findViewById(R.id.ev_top_search)).setText("猫");
		bar.findViewById(R.id.btn_top_search).performClick();
		// Back comes right after the search click, before the search thread answers.
		main.onBackPressed();
		AppHarness.waitForEnd(SearchOpusThread.class);
		// Back returns to the columns with the same bar view, so the late search reply has changed
		// nothing shown.
		assertEquals(bar, AppHarness.content(main).getView());
	}
}
