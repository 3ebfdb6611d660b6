/*
 * Exercises the search screen that the bookstore's search button opens inside MainActivity,
 * reading its result line, result rows and history rows from the shown fragment's view. openSearch
 * deletes the "maqi_ppg" database before MainActivity starts, so no state stored there carries
 * over between tests. search types a keyword, clicks the button and waits until the result line
 * shows the expected text. rows reads one text view from each row the list has laid out. The tests
 * cover opening a hit's detail, hit rows outliving a search without hits, a reply after leaving,
 * and the keyword history.
 */
package com.talmemex.android.cartoondxd.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen (905), its results and its history of keywords. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private MainActivity main;
	/**
	 * The view of the fragment shown after the search click, taken once; every lookup in the tests
	 * goes through it.
	 */
	private View screen;

	@Before
	public void openSearch() throws Exception {
		RuntimeEnvironment.getApplication().deleteDatabase("maqi_ppg");
		main = AppHarness.startMain().get();
		AppHarness.openBookstore(main).getView().findViewById(R.id.bookstore_search).performClick();
		// Lets the fragment change from the click finish before the content is read.
		AppHarness.idle();
		screen = AppHarness.content(main).getView();
	}

	private View view(int id) {
		return screen.findViewById(id);
	}

	private String result() {
		return ((TextView) view(R.id.tv_search_result)).getText().toString();
	}

	private void search(String keyword, String shown) {
		((EditText) view(R.id.ev_top_search)).setText(keyword);
		view(R.id.btn_top_search).performClick();
		// Waits on the exact result text, so `shown` must match the count and the keyword word for
		// word.
		AppHarness.waitFor(shown, () -> shown.equals(result()));
	}

	private List<String> rows(int listId, int textId) {
		ListView list = (ListView) screen.findViewById(listId);
		// Idle first so that the list lays out its rows. Only laid-out children are read, not
		// every adapter item, and a child without textId is skipped.
		AppHarness.idle();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(textId);
			if (text != null) {
				rows.add(text.getText().toString());
			}
		}
		return rows;
	}

	@Test
	public void keywordFindsComicAndResultOpensDetail() {
		search("星", "搜索关键字“星”找到1个结果");
		assertEquals(Arrays.asList("星际快递员"), rows(R.id.lv_search_result, R.id.tv_search_title));

		ListView results = (ListView) screen.findViewById(R.id.lv_search_result);
		// Clicks the first laid-out row as position 0 with id 0.
		results.performItemClick(results.getChildAt(0), 0, 0);
		AppHarness.idle();
		assertEquals("1", AppHarness.shownComic(main));
	}

	/** The rows of the last search with hits stay, and open their comic, after a search without hits. */
	@Test
	public void rowShownAfterSearchWithoutHitsStillOpensDetail() {
		search("星", "搜索关键字“星”找到1个结果");
		// A search with 0 hits leaves the rows of the previous search in the list.
		search("没有这部", "搜索关键字“没有这部”找到0个结果");
		ListView results = (ListView) screen.findViewById(R.id.lv_search_result);
		assertEquals(Arrays.asList("星际快递员"), rows(R.id.lv_search_result, R.id.tv_search_title));
		results.performItemClick(results.getChildAt(0), 0, 0);
		AppHarness.idle();
		assertEquals("1", AppHarness.shownComic(main));
	}

	/** Leaving the screen while a search (905) is on its way drops its reply. */
	@Test
	public void replyAfterLeavingIsDropped() throws Exception {
		Fragment search = AppHarness.content(main);
		((EditText) view(R.id.ev_top_search)).setText("星");
		view(R.id.btn_top_search).performClick();
		// Leaves while the search request is still on its way.
		view(R.id.btn_search_finish).performClick();
		// Applies the pending fragment change before waiting, so the reply comes after the screen
		// is gone.
		main.getSupportFragmentManager().executePendingTransactions();
		// Waits until the SearchOpusThread has ended, so its reply has been handled.
		AppHarness.waitForEnd(SearchOpusThread.class);
		assertTrue(AppHarness.content(main) != search);
	}

	@Test
	public void historyKeepsKeywordsWithHitsOnceAndIsSearchedAgainOrCleared() {
		// A search with an empty box shows neither the progress bar nor the result line.
		view(R.id.btn_top_search).performClick();
		AppHarness.idle();
		assertEquals(View.GONE, view(R.id.probar_search_wait).getVisibility());
		assertEquals(View.GONE, view(R.id.tv_search_result).getVisibility());

		search("星", "搜索关键字“星”找到1个结果");
		search("没有这部", "搜索关键字“没有这部”找到0个结果");
		search("机甲", "搜索关键字“机甲”找到1个结果");
		search("星", "搜索关键字“星”找到1个结果");
		view(R.id.img_search_clear).performClick();
		// After 星, 没有这部, 机甲 and 星, the history holds 机甲 then 星: the keyword without hits is left
		// out, and 星 appears once.
		assertEquals(Arrays.asList("机甲", "星"), rows(R.id.lv_search_record, android.R.id.text1));

		ListView records = (ListView) screen.findViewById(R.id.lv_search_record);
		// Clicking the history row 机甲 searches it again; afterwards the history reads 星 then 机甲.
		records.performItemClick(records.getChildAt(0), 0, 0);
		AppHarness.waitFor("机甲 again", () -> "搜索关键字“机甲”找到1个结果".equals(result()));
		assertEquals(Arrays.asList("机甲少女"), rows(R.id.lv_search_result, R.id.tv_search_title));
		view(R.id.img_search_clear).performClick();
		assertEquals(Arrays.asList("星", "机甲"), rows(R.id.lv_search_record, android.R.id.text1));

		// the footer row clears the history
		records.getChildAt(2).performClick();
		((EditText) view(R.id.ev_top_search)).setText("x");
		view(R.id.img_search_clear).performClick();
		// After the footer click, no keyword rows are left in the history.
		assertEquals(0, rows(R.id.lv_search_record, android.R.id.text1).size());
	}
}
