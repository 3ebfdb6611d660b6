/*
 * Tests the detail's chapter list and ComicPayDialog, starting each time from firstStart while
 * logged out. The first test drives the app: a free chapter starts ComicPlayActivity, and a paid
 * one asks for a login and then offers the dialog, whose unpaid answer leaves the chapter locked.
 * The second test builds the dialog directly on a bare Activity with hand-made chapters and
 * collects the order message it sends. The third passes chapters through a Parcel inside an
 * Intent.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import static com.talmemex.android.cartoondxd.AppHarness.text;
import static com.talmemex.android.cartoondxd.AppHarness.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.order.ComicPayDialog;
import com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chapter list of the detail, opening a chapter, and buying one (909, billing answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest {

	@Before
	public void firstStart() {
		AppHarness.firstStart();
		AppHarness.loggedOut();
	}

	private static ChapterListBean chapter(String id, int readType, int isBuy, int price) {
		ChapterListBean c = new ChapterListBean();
		c.chapter_id = id;
		c.chapter_name = "第" + id + "话";
		c.chapter_number = Integer.parseInt(id);
		c.read_type = readType;
		c.is_buy = isBuy;
		c.market_price = price;
		return c;
	}

	private static int payIcon(View row) {
		ImageView icon = row.findViewById(R.id.img_pay_state);
		// Returns the resource the icon was created from, or 0 when the icon is hidden, so a
		// missing icon and each icon compare as plain ints.
		return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void chapterOpensAndPaidChapterStaysLockedAfterUnpaidOrder() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		AppHarness.openDetail(main, "1");
		ListView list = main.findViewById(R.id.lv_chapterlist);
		assertEquals(4, list.getCount());
		// A null convertView builds row 3 afresh, independent of which rows are laid out.
		assertEquals("第4话 神秘的收件人", text(list.getAdapter().getView(3, null, list), R.id.tv_chapter_title));

		// Position 0 is chapter 101, a free chapter, so the reader starts with its id.
		list.performItemClick(null, 0, 0);
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(ComicPlayActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("101", read.getStringExtra("chapter_id"));

		// a paid chapter asks for a login first, then offers itself for sale
		list.performItemClick(null, 3, 3);
		// The first click on the paid chapter, made while logged out, leads to the login; after
		// logIn the same click is repeated.
		AppHarness.logIn(main, "tester01", "123456");
		list.performItemClick(null, 3, 3);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay instanceof ComicPayDialog);
		ListView offered = pay.findViewById(R.id.lv_pay_chapter);
		// Only one chapter is offered: the paid one that is not yet bought.
		assertEquals(1, offered.getCount());
		shadowOf(offered).performItemClick(0);
		assertEquals("2.0元", text(pay.getWindow().getDecorView(), R.id.tv_count_price));
		// toastAfter runs the click and returns the toast it leaves; billing answers unpaid, so
		// the toast is the cancel message.
		assertEquals("取消支付", toastAfter(() -> pay.findViewById(R.id.btn_pay_comic).performClick()));

		// After the unpaid order the row keeps the unpaid icon, and another click opens a new pay
		// dialog instead of the reader.
		assertEquals(R.mipmap.ic_no_pay, payIcon(list.getAdapter().getView(3, null, list)));
		list.performItemClick(null, 3, 3);
		assertTrue(ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog() instanceof ComicPayDialog);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void onlyUnboughtPaidChaptersAreOfferedAndMarked() {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ChapterListBean> chapters = new ArrayList<>(Arrays.asList(
				chapter("1", 1, 0, 0), chapter("2", 3, 1, 3), chapter("3", 3, 0, 2), chapter("4", 3, 0, 1)));
		List<Message> sent = new ArrayList<>();
		ComicPayDialog pay = new ComicPayDialog(main, R.style.DialogTheme, chapters, "1", AppHarness.collect(sent));
		pay.show();
		ListView offered = pay.findViewById(R.id.lv_pay_chapter);
		assertEquals(2, offered.getCount());
		// Paying with nothing picked is refused with a toast.
		assertEquals("请选择购买的章节", toastAfter(() -> pay.findViewById(R.id.btn_pay_comic).performClick()));
		// The checkbox picks both offered chapters, so the order is "3,4" at 2 + 1 = 3.0.
		pay.findViewById(R.id.checkBox).performClick();
		assertEquals("2话", text(pay.getWindow().getDecorView(), R.id.tv_chapter_count));
		pay.findViewById(R.id.btn_pay_comic).performClick();
		AppHarness.idle();
		Bundle order = (Bundle) sent.get(0).obj;
		assertEquals(ComicPayDialog.ORDER_INFO, sent.get(0).what);
		assertEquals("3,4", order.getString("chapter_ids"));
		assertEquals("3.0", order.getString("money"));

		ChapterAdapter adapter = new ChapterAdapter(RuntimeEnvironment.getApplication(), chapters);
		// Free chapter: no icon; bought: paid icon; unbought paid chapter: unpaid icon.
		assertEquals(0, payIcon(adapter.getView(0, null, offered)));
		assertEquals(R.mipmap.ic_paied, payIcon(adapter.getView(1, null, offered)));
		assertEquals(R.mipmap.ic_no_pay, payIcon(adapter.getView(2, null, offered)));
	}

	@Test
	public void chapterListSurvivesParcel() {
		ArrayList<ChapterListBean> chapters = new ArrayList<>(Arrays.asList(chapter("7", 3, 1, 5), chapter("8", 1, 0, 0)));
		chapters.get(0).ischeck = 1;
		Parcel parcel = Parcel.obtain();
		// Writes the list inside an Intent, as when it passes between screens, then rewinds the
		// parcel to read it back.
		new Intent().putParcelableArrayListExtra("chapter_list", chapters).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent back = Intent.CREATOR.createFromParcel(parcel);
		// Without a class loader for the extras, the Bundle could not rebuild ChapterListBean.
		back.setExtrasClassLoader(ChapterListBean.class.getClassLoader());
		ArrayList<ChapterListBean> read = back.getParcelableArrayListExtra("chapter_list");

		assertEquals(2, read.size());
		ChapterListBean c = read.get(0);
		// Every field survives the round trip, including ischeck, which reads back as a byte.
		assertEquals(Arrays.asList("7", "第7话", 7, 3, 1, 5, (byte) 1),
				Arrays.asList(c.chapter_id, c.chapter_name, c.chapter_number, c.read_type, c.is_buy, c.market_price, c.ischeck));
		assertEquals("8", read.get(1).chapter_id);
		assertEquals(1, read.get(1).read_type);
	}
}
