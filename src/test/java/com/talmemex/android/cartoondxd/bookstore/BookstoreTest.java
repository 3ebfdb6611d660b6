package com.talmemex.android.cartoondxd.bookstore;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the bookshelf's first cell opens the bookstore, whose recommended list (1000) opens a comic's detail. */
@RunWith(RobolectricTestRunner.class)
public class BookstoreTest {

	@BeforeClass
	public static void server() {
		AppHarness.startServer();
	}

	static ListView shown(ListView list) {
		AppHarness.waitFor("the list", () -> list.getAdapter() != null && list.getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Opens the bookstore from a started MainActivity by the shelf's first cell. */
	public static BookstoreFragment open(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.bookshelf_gv);
		AppHarness.waitFor("the shelf", () -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppHarness.idle();
		return (BookstoreFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void shelfAddCellOpensRecommendedListAndRowOpensDetail() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ListView list = shown((ListView) open(main).getView().findViewById(R.id.bookstore_lv));

		assertEquals(4, list.getCount());
		assertEquals("星际快递员", text(list, 0, R.id.tv_search_title));
		assertEquals("更新至4话", text(list, 0, R.id.tv_search_state));
		assertEquals("机甲少女", text(list, 2, R.id.tv_search_title));
		list.performItemClick(list.getChildAt(2), 2, 2);
		AppHarness.idle();
		ComicDetailFragment detail = (ComicDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("3", detail.getArguments().getString("opusId"));
	}
}
