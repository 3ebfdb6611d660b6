/*
 * Builds replies shaped like 1003 and runs them through the library's Bili loader and
 * BiliDanmukuParser2 for one page, then reads back each comment's time and text. parse gives the
 * loader's data source to the parser and sets a config, a timer and a 720 by 1280 displayer of
 * density 2 before getDanmakus.
 */
package com.talmemex.android.cartoondxd.comic.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** The reader's bullet-comment parsing: the 1003 reply, loaded and parsed as ComicPlayActivity does, for one page. */
@RunWith(RobolectricTestRunner.class)
public class BiliDanmukuParser2Test {

	private static String reply(String... pageAndContent) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < pageAndContent.length; i += 2) {
			// Arguments come in pairs of page and content, so their count must be even; comment_id
			// is the pair's start index.
			list.append(i == 0 ? "" : ",").append("{\"comment_id\":\"").append(i).append("\",\"chapter_page\":\"")
					.append(pageAndContent[i]).append("\",\"content\":\"").append(pageAndContent[i + 1]).append("\"}");
		}
		return "{\"code\":2000,\"info\":\"获取成功\",\"data\":{\"all_page\":\"1\",\"list\":[" + list + "]}}";
	}

	private static IDanmakus parse(String json, int page) throws Exception {
		ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
		loader.load(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
		BiliDanmukuParser2 parser = new BiliDanmukuParser2();
		// setPage comes before load, and the parser keeps only comments of that page.
		parser.setPage(page);
		parser.load(loader.getDataSource());
		return parser.setConfig(DanmakuContext.create()).setTimer(new DanmakuTimer()).setDisplayer(new IDisplayer() {
			public int getWidth() {
				return 720;
			}

			public int getHeight() {
				return 1280;
			}

			public float getDensity() {
				return 2f;
			}
		}).getDanmakus();
	}

	private static List<String> texts(IDanmakus danmakus) {
		List<String> texts = new ArrayList<>();
		for (BaseDanmaku d : danmakus) {
			// Time in milliseconds followed by the text, for example "1000:…".
			texts.add(d.time + ":" + d.text);
		}
		return texts;
	}

	/** Only the page's comments, one second apart in reply order, unescaped, white, sized by density. */
	@Test
	public void keepsThePagesCommentsOneSecondApart() throws Exception {
		String json = reply("0", "开始了", "1", "好破 &lt;_&lt;", "2", "下一页", "1", "&quot;A&quot; &amp; B &gt;");

		IDanmakus page1 = parse(json, 1);
		// Page 1 has two comments at 0 and 1000 ms, in reply order, and the &lt;, &quot;, &amp;
		// and &gt; entities come back as characters.
		assertEquals(List.of("0:好破 <_<", "1000:\"A\" & B >"), texts(page1));
		BaseDanmaku first = page1.iterator().next();
		assertEquals(0xFFFFFFFF, first.textColor);
		// The expected size is 25 × 1.4 = 35.
		assertEquals(25 * 1.4f, first.textSize, 0.001f);
		assertEquals(BaseDanmaku.TYPE_SCROLL_RL, first.type);

		assertEquals(List.of("0:开始了"), texts(parse(json, 0)));
		// A page with no comments gives an empty list, not null.
		assertEquals(List.of(), texts(parse(json, 3)));
	}

	/** A comment whose page is no number spoils the whole reply: nothing is shown, nothing crashes. */
	@Test
	public void aBadPageNumberGivesNoComments() throws Exception {
		// A page given as "x" yields null, unlike the empty result for a page without comments.
		assertNull(parse(reply("0", "开始了", "x", "坏的"), 0));
	}
}
