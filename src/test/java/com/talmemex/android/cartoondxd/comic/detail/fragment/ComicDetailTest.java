/*
 * Tests ComicDetailFragment for one comic: its name and cover, the three tabs held in its child
 * fragment manager, the shelf toggle, the share dialog and the read button. record writes a
 * reading record through PlayRecord before the detail opens, and the read button uses it to choose
 * the chapter and page to start at. The last test leaves the detail before its reply comes.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talmemex.android.cartoondxd.AppHarness.text;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookShelfHelper;
import com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity;
import com.talmemex.android.cartoondxd.comic.play.PlayRecord;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;

/** The comic detail opened from the bookshelf, its tabs, bookshelf, share and read buttons. */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailTest {

	@Before
	public void firstStart() {
		AppHarness.firstStart();
		AppHarness.loggedOut();
	}

	static Fragment shownTab(ComicDetailFragment detail) {
		// The tab content sits in item_framelayout, among the detail's child fragments.
		return detail.getChildFragmentManager().findFragmentById(R.id.item_framelayout);
	}

	/** The reading record of a chapter, as the reader saves it. */
	private static void record(MainActivity main, String opusId, String chapterId, String chapterNum, String page) {
		Hashtable<String, String> record = new Hashtable<>();
		record.put("opus_id", opusId);
		record.put("chapter_id", chapterId);
		record.put("chapter_num", chapterNum);
		record.put("page_num", page);
		// Written before openDetail, so the record is there when the read button looks for it.
		PlayRecord.insertData(main, record);
	}

	@Test
	public void detailShowsComicTabsBookshelfShareAndRead() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		record(main, "1", "103", "3", "1");
		ComicDetailFragment detail = AppHarness.openDetail(main, "1");
		View page = detail.getView();

		assertEquals("星际快递员", text(page, R.id.tv_cname));
		// Only the start of the cover's load URI is checked: the image root followed by the cover
		// path.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) page.findViewById(R.id.img_comic_cover))
				.startsWith(ApiManager.imgRootUrl + "cover/1_h.png_"));
		ChapterFragment chapters = (ChapterFragment) shownTab(detail);

		page.findViewById(R.id.tv_detail_intro).performClick();
		AppHarness.idle();
		assertTrue(shownTab(detail) instanceof IntroFragment);
		assertTrue(((TextView) ((ViewGroup) shownTab(detail).getView()).getChildAt(0)).getText().toString()
				.contains("作者：林一舟"));
		page.findViewById(R.id.tv_detail_comment).performClick();
		AppHarness.idle();
		assertTrue(shownTab(detail) instanceof CommentFragment);
		page.findViewById(R.id.tv_detail_chapter).performClick();
		AppHarness.idle();
		// Returning to the chapter tab shows the same ChapterFragment, not a new one.
		assertSame(chapters, shownTab(detail));

		// the comic is on the shelf: the button takes it off, a second tap puts it back
		page.findViewById(R.id.relat_bookshelf).performClick();
		assertFalse(BookShelfHelper.getInstance().isExists("1"));
		page.findViewById(R.id.relat_bookshelf).performClick();
		assertTrue(BookShelfHelper.getInstance().isExists("1"));
		// Once put back, comic 1 sits at index 2 of the helper's list, behind the other book.
		assertEquals("1", BookShelfHelper.getInstance().getBookShelfList().get(2).opus_id);

		page.findViewById(R.id.btn_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvWX) != null);
		ShadowDialog.getLatestDialog().dismiss();

		// the read button continues at the reading record
		page.findViewById(R.id.btn_read).performClick();
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(ComicPlayActivity.class.getName(), read.getComponent().getClassName());
		// Comic 1's record names chapter 103 at page 1, so reading resumes there instead of at the
		// first chapter.
		assertEquals("103", read.getStringExtra("chapter_id"));
		assertEquals(1, read.getIntExtra("startPage", -1));
		// The cover is passed as its relative path, without the image root.
		assertEquals("cover/1_h.png", read.getStringExtra("comicCoverUrl"));
	}

	@Test
	public void readStartsAtFirstChapterWhenOnlyOtherComicsHaveRecords() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		record(main, "2", "202", "2", "2");
		ComicDetailFragment detail = AppHarness.openDetail(main, "1");

		detail.getView().findViewById(R.id.btn_read).performClick();
		Intent read = shadowOf(main).getNextStartedActivity();
		// Comic 2's record is ignored, so comic 1 starts at chapter 101, number 1, page 0.
		assertEquals("101", read.getStringExtra("chapter_id"));
		assertEquals(1, read.getIntExtra("chapter_num", -1));
		assertEquals(0, read.getIntExtra("startPage", -1));
	}

	/** Leaving the detail while its comic (900) is on its way drops the reply. */
	@Test
	public void replyAfterLeavingIsDropped() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		GridView shelf = main.findViewById(R.id.bookshelf_gv);
		AppHarness.waitFor("the bookshelf", () -> shelf.getAdapter() != null && shelf.getCount() > 1);
		// Position 1 is the first book, comic "1"; its transaction runs at once so that back comes
		// before the reply.
		shelf.performItemClick(null, 1, 1);
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment detail = AppHarness.content(main);
		assertTrue(detail instanceof ComicDetailFragment);
		main.onBackPressed();
		main.getSupportFragmentManager().executePendingTransactions();
		// Waits for the detail thread, so its reply arrives after the detail has left; the test
		// holds if nothing fails.
		AppHarness.waitForEnd(ComicDetailThread.class);
		assertTrue(AppHarness.content(main) != detail);
	}
}
