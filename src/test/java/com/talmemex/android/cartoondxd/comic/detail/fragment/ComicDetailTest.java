package com.talmemex.android.cartoondxd.comic.detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.bookshelf.BookShelfHelper;
import com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity;
import com.talmemex.android.cartoondxd.comic.play.PlayRecord;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/** J11: the comic detail opened from the bookshelf, its tabs, bookshelf, share and read buttons. */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailTest {

	@BeforeClass
	public static void server() {
		AppHarness.startServer();
	}

	@Before
	public void firstStart() {
		new File(BookShelfHelper.FILEROOT, "BookShelfData").delete();
		LoginState.isLogin = false;
		LoginState.userData = null;
	}

	/** Opens the comic's detail from the bookshelf and waits for its chapter list (900). */
	static ComicDetailFragment openDetail(MainActivity main, String opusId) {
		AppHarness.waitFor("bookshelf", () -> BookShelfHelper.getInstance().getBookShelfList() != null);
		List<BookInfo> shelf = BookShelfHelper.getInstance().getBookShelfList();
		int pos = 0;
		while (!opusId.equals(shelf.get(pos).opus_id)) {
			pos++;
		}
		((AdapterView<?>) main.findViewById(R.id.bookshelf_gv)).performItemClick(null, pos, pos);
		AppHarness.waitFor("chapter list", () -> {
			ListView list = main.findViewById(R.id.lv_chapterlist);
			return list != null && list.getAdapter() != null && list.getCount() > 0;
		});
		return (ComicDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static Fragment shownTab(ComicDetailFragment detail) {
		return detail.getChildFragmentManager().findFragmentById(R.id.item_framelayout);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen the app opened, and hands its result back to MainActivity. */
	static void logIn(MainActivity main) {
		Intent asked = shadowOf(main).peekNextStartedActivity();
		LoginActivity login = AppHarness.follow(main, LoginActivity.class);
		View form = login.getSupportFragmentManager().findFragmentById(R.id.frgment_login).getView();
		((EditText) form.findViewById(R.id.edit_username)).setText("tester01");
		((EditText) form.findViewById(R.id.edit_password)).setText("123456");
		form.findViewById(R.id.btn_login).performClick();
		AppHarness.waitFor("login", login::isFinishing);
		shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		AppHarness.idle();
	}

	static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		AppHarness.waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void detailShowsComicTabsBookshelfShareAndRead() throws Exception {
		Hashtable<String, String> record = new Hashtable<>();
		record.put("opus_id", "1");
		record.put("chapter_id", "103");
		record.put("chapter_num", "3");
		record.put("page_num", "1");
		MainActivity main = AppHarness.startMain().get();
		PlayRecord.insertData(main, record);
		ComicDetailFragment detail = openDetail(main, "1");
		View page = detail.getView();

		assertEquals("星际快递员", text(page, R.id.tv_cname));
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
		assertSame(chapters, shownTab(detail));

		// the comic is on the shelf: the button takes it off, a second tap puts it back
		page.findViewById(R.id.relat_bookshelf).performClick();
		assertFalse(BookShelfHelper.getInstance().isExists("1"));
		page.findViewById(R.id.relat_bookshelf).performClick();
		assertTrue(BookShelfHelper.getInstance().isExists("1"));
		assertEquals("1", BookShelfHelper.getInstance().getBookShelfList().get(2).opus_id);

		page.findViewById(R.id.btn_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvWX) != null);
		ShadowDialog.getLatestDialog().dismiss();

		// the read button continues at the reading record
		page.findViewById(R.id.btn_read).performClick();
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(ComicPlayActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("103", read.getStringExtra("chapter_id"));
		assertEquals(1, read.getIntExtra("startPage", -1));
		assertEquals("cover/1_h.png", read.getStringExtra("comicCoverUrl"));
	}

	@Test
	public void readStartsAtFirstChapterWhenOnlyOtherComicsHaveRecords() throws Exception {
		Hashtable<String, String> record = new Hashtable<>();
		record.put("opus_id", "2");
		record.put("chapter_id", "202");
		record.put("chapter_num", "2");
		record.put("page_num", "2");
		MainActivity main = AppHarness.startMain().get();
		PlayRecord.insertData(main, record);
		ComicDetailFragment detail = openDetail(main, "1");

		detail.getView().findViewById(R.id.btn_read).performClick();
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals("101", read.getStringExtra("chapter_id"));
		assertEquals(1, read.getIntExtra("chapter_num", -1));
		assertEquals(0, read.getIntExtra("startPage", -1));
	}
}
