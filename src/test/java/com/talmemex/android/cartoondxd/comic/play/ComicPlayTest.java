package com.talmemex.android.cartoondxd.comic.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talmemex.android.cartoondxd.AppHarness.draw;
import static com.talmemex.android.cartoondxd.AppHarness.text;
import static com.talmemex.android.cartoondxd.AppHarness.touch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.view.PageView;
import com.android.maqi.lib.view.ReaderView;
import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import com.android.maqi.lib.anaylyze.macf.CutFileRangeUtils;
import com.android.maqi.lib.anaylyze.macf.LoaderJsonForMacf;
import com.android.maqi.lib.anaylyze.macf.MacfLoaderListener;
import com.android.maqi.lib.bean.FileStructure;
import com.android.maqi.lib.utils.BitmapUtils;
import com.android.maqi.lib.utils.ComicUtil;
import com.android.maqi.lib.utils.Move_A;
import com.evbetia.bass.tool.MD5;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import android.graphics.Paint;
import android.graphics.Rect;
import com.android.maqi.lib.animator.AnimationDataThread;
import com.android.maqi.lib.anaylyze.macf.LoaderAudioThread;
import com.android.maqi.lib.anaylyze.macf.LoaderBitmapTask;
import com.android.maqi.lib.anaylyze.macf.LoaderBitmapThread;
import com.android.maqi.lib.bean.FrameData;
import com.google.gson.Gson;
import java.util.Hashtable;
import static org.junit.Assert.assertNotEquals;
import android.graphics.Color;
import android.view.View.MeasureSpec;
import com.android.maqi.lib.view.CartoonView;
import com.android.maqi.lib.view.FrameActionData;
import com.android.maqi.lib.view.ViewData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.Robolectric;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Reading a chapter opened from the bookshelf, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicPlayTest {

	@Before
	public void reset() {
		AppHarness.resetReader();
	}

	/** Bookshelf, then the comic's detail, then the chapter's row (row n is chapter n + 1), until page 1 shows. */
	static ActivityController<ComicPlayActivity> openChapter(MainActivity main, String opusId, int row) {
		AppHarness.openDetail(main, opusId);
		return AppHarness.openReader(main, row);
	}

	/** Swipes the page view right to left (forward), or left to right (back) when times < 0. */
	static void swipe(PageView pages, int times) {
		float cy = pages.getHeight() / 2f, right = pages.getWidth() - 10;
		for (int i = 0; i < Math.abs(times); i++) {
			touch(pages, times > 0 ? right : 10, cy, times > 0 ? 10 : right, cy);
			run(pages, 800);
		}
	}

	/** Lets time pass on the main looper, drawing the view at each step as the screen would. */
	static void run(View view, int ms) {
		for (int t = 0; t < ms; t += 40) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			AppHarness.idle();
			draw(view);
		}
	}

	@Test
	public void readChapter() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ActivityController<ComicPlayActivity> controller = openChapter(main, "1", 0);
		ComicPlayActivity play = controller.get();
		ReaderView reader = play.findViewById(R.id.readerView1);
		PageView pages = play.findViewById(R.id.pageView);
		assertEquals("第1话", text(play, R.id.tv_charpter_num));
		assertEquals(View.VISIBLE, reader.getVisibility());
		File dir = new File(FileManager.getCachePath() + "1_101");
		AppHarness.waitFor("pictures cut into the cache", () -> dir.list().length == 4);
		assertTrue(new File(dir, "macf.js").exists());
		// the first page shows in its colour (comic 1 is #D9534F)
		AppHarness.waitFor("page drawn", () -> draw(reader).getPixel(reader.getWidth() / 2, 10) == 0xFFD9534F);

		// status bar: time, network and battery
		assertTrue(text(play, R.id.tv_time).matches("\\d\\d:\\d\\d"));
		play.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		AppHarness.idle();
		Bitmap battery = ((BitmapDrawable) ((ImageView) play.findViewById(R.id.img_battery)).getDrawable()).getBitmap();
		assertTrue(battery.sameAs(((BitmapDrawable) play.getDrawable(R.drawable.comic_battery_40)).getBitmap()));

		// a tap in the middle shows the menus, another hides them
		float cx = reader.getWidth() / 2f, cy = reader.getHeight() / 2f;
		touch(reader, cx, cy, cx, cy);
		assertEquals(View.VISIBLE, play.findViewById(R.id.topmenu).getVisibility());
		touch(reader, cx, cy, cx, cy);
		assertEquals(View.GONE, play.findViewById(R.id.topmenu).getVisibility());

		// scroll mode: a long drag moves the list on to the last page
		touch(reader, cx, reader.getHeight() - 5, cx, 5);
		run(reader, 2000);
		assertEquals("3/3", text(play, R.id.text_pagenum));

		// page mode, where a swipe turns one page back or forward
		play.findViewById(R.id.btn_watchmode).performClick();
		AppHarness.idle();
		assertEquals(View.VISIBLE, pages.getVisibility());
		assertEquals(View.GONE, reader.getVisibility());
		run(pages, 200);
		swipe(pages, -2);
		assertEquals("1/3", text(play, R.id.text_pagenum));
		swipe(pages, 1);
		assertEquals("2/3", text(play, R.id.text_pagenum));
		// page 2 is #D9534F darkened by a sixth
		assertEquals(0xFFB54542, draw(pages).getPixel(pages.getWidth() / 2, 10));

		// autoplay turns the pages by itself
		play.findViewById(R.id.btn_autoplay).performClick();
		run(pages, 6000);
		assertEquals("3/3", text(play, R.id.text_pagenum));
		play.findViewById(R.id.btn_autoplay).performClick();

		// brightness
		play.findViewById(R.id.btn_brightness).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BrightnessDialog);
		SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.brightness_seekbar);
		bar.setProgress(77);
		assertEquals(77, Settings.System.getInt(play.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		ShadowDialog.getLatestDialog().dismiss();

		// the catalogue opens chapter 2
		play.findViewById(R.id.btn_mulu).performClick();
		ListView mulu = ShadowDialog.getLatestDialog().findViewById(R.id.play_mulu_gridview);
		shadowOf(mulu).performItemClick(1);
		AppHarness.waitFor("chapter 2", () -> "第2话".equals(text(play, R.id.tv_charpter_num)));
		assertEquals("1/3", text(play, R.id.text_pagenum));
		controller.pause().stop().destroy();
	}

	/** Leaving saves the page (PlayRecord); the detail's read button resumes there; a comic without a record starts at its beginning. */
	@Test
	public void resumesAtRecordedPage() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ActivityController<ComicPlayActivity> controller = openChapter(main, "1", 1);
		ComicPlayActivity play = controller.get();
		play.findViewById(R.id.btn_watchmode).performClick();
		PageView pages = play.findViewById(R.id.pageView);
		run(pages, 200);
		swipe(pages, 2);
		assertEquals("3/3", text(play, R.id.text_pagenum));
		controller.pause().stop().destroy();

		main.findViewById(R.id.btn_read).performClick();
		controller = AppHarness.followController(main, ComicPlayActivity.class);
		ComicPlayActivity again = controller.get();
		AppHarness.waitFor("recorded page", () -> "3/3".equals(text(again, R.id.text_pagenum)));
		assertEquals("第2话", text(again, R.id.tv_charpter_num));
		controller.pause().stop().destroy();

		main.onBackPressed();
		AppHarness.idle();
		AppHarness.openDetail(main, "2");
		main.findViewById(R.id.btn_read).performClick();
		controller = AppHarness.followController(main, ComicPlayActivity.class);
		ComicPlayActivity other = controller.get();
		AppHarness.waitFor("first page", () -> "1/3".equals(text(other, R.id.text_pagenum)));
		assertEquals("第1话", text(other, R.id.tv_charpter_num));
		controller.pause().stop().destroy();
	}

	/** Past the last page: a notice, then the next chapter; a next chapter the server refuses, and a file it hasn't, show the code's messages. */
	@Test
	public void nextChapterAtTheEnd() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ActivityController<ComicPlayActivity> controller = openChapter(main, "2", 0);
		ComicPlayActivity play = controller.get();
		play.findViewById(R.id.btn_watchmode).performClick();
		PageView pages = play.findViewById(R.id.pageView);
		run(pages, 200);
		swipe(pages, 3);
		assertEquals("3/3", text(play, R.id.text_pagenum));
		assertEquals("已看到最后一页了", ShadowToast.getTextOfLatestToast());
		swipe(pages, 1);
		AppHarness.waitFor("chapter 2", () -> "第2话".equals(text(play, R.id.tv_charpter_num)));
		assertEquals("1/3", text(play, R.id.text_pagenum));

		// chapter 3 is paid: the server refuses its file
		run(pages, 200);
		swipe(pages, 4);
		AppHarness.waitFor("refusal", () -> "该章节需要购买后才能阅读".equals(ShadowToast.getTextOfLatestToast()));

		ComicUtil.getInstance().startPlayComic(System.getProperty("cartoondxd.server") + "/macf/2_299.macf", "2299", 0);
		AppHarness.waitFor("failure message", () -> "资源加载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		controller.pause().stop().destroy();
	}

	/** An animated last page plays its frames and its clip over the looping background music, then is kept as a still. */
	@Test
	@Config(qualifiers = "w360dp-h720dp") // a phone's shape: the page fits the screen, so the reader starts its animation
	public void animatedPageWithSounds() throws Exception {
		String dir = FileManager.getCachePath() + "6_603/";
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (String clip : new String[]{"6_603_bg.wav", "6_603_a1.wav"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + clip), new ShadowMediaPlayer.MediaInfo(400, 0));
		}
		MainActivity main = AppHarness.startMain().get();
		ActivityController<ComicPlayActivity> controller = openChapter(main, "6", 2);
		ComicPlayActivity play = controller.get();
		ReaderView reader = play.findViewById(R.id.readerView1);
		AppHarness.waitFor("music", () -> playing(players, dir + "6_603_bg.wav"));

		float cx = reader.getWidth() / 2f;
		run(reader, 200);
		touch(reader, cx, reader.getHeight() - 5, cx, 5);
		AppHarness.waitFor("the animation's clip", () -> {
			run(reader, 40);
			return playing(players, dir + "6_603_a1.wav");
		});
		run(reader, 2000);
		assertEquals("3/3", text(play, R.id.text_pagenum));
		File still = new File(dir + MD5.getMD5ofStr("screen2"));
		AppHarness.waitFor("finished animation kept", () -> still.length() > 0);
		Bitmap screen = BitmapUtils.getBitmapForDisc(MD5.getMD5ofStr("screen2"));
		// the sprite (#F0AD4E darkened by 0.7) has slid to the middle of the page (#F0AD4E lightened by 0.4)
		assertEquals(0xFF483417, screen.getPixel(360, 540));
		assertEquals(0xFFF6CE95, screen.getPixel(10, 10));
		controller.pause().stop().destroy();
	}

	/** Chapter 1_103 (two stills, then an animated page) written to a local file whose six pages run: still, animated, four stills. */
	static JsonObject midAnimated(File file) throws Exception {
		byte[] whole = CutFileRangeUtils.getFromHttp(System.getProperty("cartoondxd.server") + "/macf/1_103.macf", -1, -1);
		int n = whole.length, j = (int) Move_A.byteToLong(whole, n - 8, n - 1);
		JsonObject doc = JsonParser.parseString(new String(whole, j, n - 8 - j, StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray scenes = doc.getAsJsonArray("MSence"), pages = new JsonArray();
		for (int i : new int[]{0, 2, 1, 0, 1, 0}) {
			pages.add(scenes.get(i));
		}
		doc.add("MSence", pages);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(whole, 0, j);
		out.write(doc.toString().getBytes(StandardCharsets.UTF_8));
		out.write(whole, n - 8, 8);
		Files.write(file.toPath(), out.toByteArray());
		return doc;
	}

	/** Page mode: no turning while a page animates; autoplay turns one page at a time; a new size or new pages lay the strip out again. */
	@Test
	public void pageModeAroundAnAnimatedPage() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ActivityController<ComicPlayActivity> controller = openChapter(main, "1", 0);
		ComicPlayActivity play = controller.get();
		PageView pages = play.findViewById(R.id.pageView);
		play.findViewById(R.id.btn_watchmode).performClick();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mid.macf");
		JsonObject doc = midAnimated(file);
		ComicUtil.getInstance().startPlayComic(file.getPath(), "9901", 0);
		AppHarness.waitFor("the local chapter", () -> "1/6".equals(text(play, R.id.text_pagenum)) && pages.getVisibility() == View.VISIBLE);
		run(pages, 200);
		swipe(pages, 1);
		assertEquals("2/6", text(play, R.id.text_pagenum));
		swipe(pages, 1); // refused: the page still animates, though the next one is still
		assertEquals("2/6", text(play, R.id.text_pagenum));
		run(pages, 2500);
		swipe(pages, 1);
		assertEquals("3/6", text(play, R.id.text_pagenum));

		// autoplay turns at once, then one page each pause, however often the page is redrawn
		play.findViewById(R.id.btn_autoplay).performClick();
		run(pages, 7400);
		assertEquals("5/6", text(play, R.id.text_pagenum));
		play.findViewById(R.id.btn_autoplay).performClick();
		run(pages, 4500);

		// measured again at half the width, the page fills that width, centred
		int w = pages.getWidth() / 2, h = pages.getHeight(), top = (h - w * 1080 / 720) / 2;
		pages.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		pages.layout(0, 0, w, h);
		assertEquals(Color.BLACK, draw(pages).getPixel(w / 2, top / 2));
		assertNotEquals(Color.BLACK, draw(pages).getPixel(w / 2, h / 2));

		// new pages on the shown view, as setPageviewData gives them
		pages.setSelection(0);
		pages.setViewData(new ArrayList<>(FrameActionData.initCartoonData(new Gson().fromJson(doc, FileStructure.class)).subList(0, 3)));
		run(pages, 200);
		assertNotEquals(Color.BLACK, draw(pages).getPixel(pages.getWidth() / 2, pages.getHeight() / 2));
		controller.pause().stop().destroy();
	}

	/** Scroll mode: once an animated page has played, the pages after it join the list; a page view made from a layout draws its page. */
	@Test
	@Config(qualifiers = "w360dp-h720dp")
	public void scrollModePastAnAnimatedPage() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		ActivityController<ComicPlayActivity> controller = openChapter(main, "1", 0);
		ComicPlayActivity play = controller.get();
		ReaderView reader = play.findViewById(R.id.readerView1);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mid.macf");
		midAnimated(file);
		ComicUtil.getInstance().startPlayComic(file.getPath(), "9902", 0);
		AppHarness.waitFor("the local chapter", () -> "1/6".equals(text(play, R.id.text_pagenum)) && reader.getVisibility() == View.VISIBLE);
		AppHarness.waitFor("page drawn", () -> draw(reader).getPixel(reader.getWidth() / 2, 10) == 0xFFD9534F);

		CartoonView inflated = new CartoonView(play, Robolectric.buildAttributeSet().build());
		inflated.setDrawData((ViewData) reader.getChildAt(0).getTag());
		inflated.measure(MeasureSpec.makeMeasureSpec(reader.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
		assertEquals(0xFFD9534F, draw(inflated).getPixel(reader.getWidth() / 2, 10));

		float cx = reader.getWidth() / 2f;
		touch(reader, cx, reader.getHeight() - 5, cx, 5);
		run(reader, 3000); // the animated second page plays to its end
		assertEquals("2/6", text(play, R.id.text_pagenum));
		assertEquals(6 + 1, reader.getCount()); // every page, then the footer
		controller.pause().stop().destroy();
	}

	/** Little-endian longs over up to eight bytes; a replacement that contains what it replaces. */
	@Test
	public void byteAndTextConversions() throws Exception {
		assertEquals(0x0807060504030201L, Move_A.byteToLong(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, 0, 7));
		assertEquals(0x80000000L, Move_A.byteToLong(new byte[]{0, 0, 0, (byte) 0x80}, 0, 3));
		String[] replaced = new String[1];
		assertTrue(finishes(() -> replaced[0] = Move_A.replace("a-b-c", "-", "--")));
		assertEquals("a--b--c", replaced[0]);
	}

	/** Runs the action on its own thread; false if it has not ended within five seconds. */
	static boolean finishes(Runnable action) throws InterruptedException {
		Thread t = new Thread(action);
		t.setDaemon(true);
		t.start();
		t.join(5000);
		return !t.isAlive();
	}

	/** A picture from the net is kept under its hashed name and read back; a download cut short is fetched again; a cache folder that can't be made gives no picture. */
	@Test
	public void pictureFromTheNet() throws Exception {
		FileManager.Unique = "net";
		assertTrue(BitmapUtils.getBitmapForNet(System.getProperty("cartoondxd.server") + "/res/cover/1.png") != null);

		byte[] png = CutFileRangeUtils.getFromHttp(System.getProperty("cartoondxd.server") + "/res/cover/2.png", -1, -1);
		try (ServerSocket server = new ServerSocket(0)) {
			Thread serve = new Thread(() -> {
				for (int i = 0; i < 2; i++) {
					try (Socket s = server.accept()) {
						s.getInputStream().read(new byte[4096]);
						OutputStream out = s.getOutputStream();
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + png.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
						out.write(png, 0, i == 0 ? 100 : png.length); // the first reply breaks off early
					} catch (Exception e) {
						return;
					}
				}
			});
			serve.start();
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/cover.png";
			BitmapUtils.getBitmapForNet(url);
			Bitmap full = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
			assertTrue(full.sameAs(BitmapUtils.getBitmapForNet(url)));
			serve.join();
		}

		new File(FileManager.getCachePath()).mkdirs();
		Files.write(new File(FileManager.getCachePath(), "plain").toPath(), new byte[]{1});
		FileManager.Unique = "plain/net";
		assertTrue(finishes(() -> BitmapUtils.getBitmapForNet(System.getProperty("cartoondxd.server") + "/res/cover/1.png")));
	}

	static boolean playing(List<ShadowMediaPlayer> players, String path) {
		return players.stream().anyMatch(p -> p.getDataSource() != null && p.getDataSource().equals(DataSource.toDataSource(path)) && p.isReallyPlaying());
	}

	/** Ranges of a chapter file, over HTTP and from disc; the trailer gives the JSON's offset, and one pointing past the end is refused. */
	@Test
	public void rangesAndTrailer() throws Exception {
		String url = System.getProperty("cartoondxd.server") + "/macf/1_101.macf";
		byte[] whole = CutFileRangeUtils.getFromHttp(url, -1, -1);
		int n = whole.length;
		byte[] trailer = CutFileRangeUtils.getFromHttp(url, n - 8, n - 1);
		assertArrayEquals(Arrays.copyOfRange(whole, n - 8, n), trailer);
		int j = (int) Move_A.byteToLong(trailer, 0, 7);
		assertEquals('{', whole[j]);
		assertEquals('}', whole[n - 9]);
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.macf");
		Files.write(local.toPath(), whole);
		assertArrayEquals(Arrays.copyOfRange(whole, j, n - 8), CutFileRangeUtils.getFromDisc(local.getPath(), j, n - 8 - j));

		whole[n - 8] = (byte) (n - 7);
		whole[n - 7] = (byte) ((n - 7) >> 8);
		Files.write(local.toPath(), whole);
		boolean[] failed = new boolean[1];
		Thread loader = new LoaderJsonForMacf(local.getPath(), local.getParent() + "/c", new MacfLoaderListener() {
			public void onSuccessAnalyzeJson(FileStructure f) { }
			public void onFailedAnalyzeJson() { failed[0] = true; }
			public void onFirstScreenLoaderComplet() { }
			public void onBitmapLoaderTaskComplet() { }
			public void onFailedBitmapLoader(int page) { }
		});
		loader.start();
		loader.join();
		assertTrue(failed[0]);
	}

	/** What the loaders tell the player. */
	static class Told implements MacfLoaderListener {
		volatile boolean failed, complete;
		public void onSuccessAnalyzeJson(FileStructure f) { }
		public void onFailedAnalyzeJson() { failed = true; }
		public void onFirstScreenLoaderComplet() { }
		public void onBitmapLoaderTaskComplet() { complete = true; }
		public void onFailedBitmapLoader(int page) { }
	}

	static boolean jsonFailed(String url, File dir) throws InterruptedException {
		Told told = new Told();
		Thread loader = new LoaderJsonForMacf(url, dir.getPath(), told);
		loader.start();
		loader.join(5000);
		return told.failed;
	}

	/** A chapter that can't be read (an address without its colon, a local file that isn't there, a broken cached JSON) is reported as failed; the broken cache goes. */
	@Test
	public void unreadableChapterIsReported() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unreadable");
		assertTrue(jsonFailed("http//127.0.0.1/macf/1_101.macf", dir));
		assertTrue(jsonFailed(dir + "/none.macf", dir));
		dir.mkdirs();
		File cache = new File(dir, "macf.js");
		Files.write(cache.toPath(), Move_A.encrypt("{\"MSence\":[".getBytes("utf-8")));
		assertTrue(jsonFailed(System.getProperty("cartoondxd.server") + "/macf/1_101.macf", dir));
		assertFalse(cache.exists());
	}

	/** Where the chapter's folder can't be made (a file stands in its way), picture and sound copies give up at once, their names still pending. */
	@Test
	public void folderThatCannotBeMade() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blocker");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[]{1});
		String save = file + "/1101/", url = System.getProperty("cartoondxd.server") + "/macf/1_101.macf";
		FileStructure none = new Gson().fromJson("{\"Fileheader\":{},\"MSence\":[]}", FileStructure.class);
		LoaderBitmapTask task = new LoaderBitmapTask(url, save, 0, none, new Told());
		Hashtable<String, String> page = new Hashtable<>();
		for (String name : new String[]{"p1.png", "p2.png", "a1.wav", "a2.wav"}) {
			page.put(name, name);
			String from = name.contains("1") ? url : file.getPath(); // from the server, or from disc
			Thread copy = name.endsWith("png") ? new LoaderBitmapThread(from, save, name, page, task, 0, 8)
					: new LoaderAudioThread(from, save, name, page, task, 0, 8);
			copy.setDaemon(true);
			copy.start();
			copy.join(5000);
			assertFalse(name, copy.isAlive());
		}
		assertEquals(4, page.size());
	}

	/** A finished loader that a page jump starts again counts as running, and leaving the chapter stops it. */
	@Test
	public void restartedLoaderIsCancelled() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "restart");
		dir.mkdirs();
		Files.write(new File(dir, MD5.getMD5ofStr("p.png")).toPath(), new byte[]{1});
		FileStructure one = new Gson().fromJson("{\"Fileheader\":{},\"MSence\":[{\"MFrame\":[{\"Pic\":\"p.png\",\"ByteLength\":1,\"Audios\":[]}]}]}", FileStructure.class);
		FileManager.fileMap.clear();
		Told told = new Told();
		LoaderBitmapTask task = new LoaderBitmapTask(dir.getPath(), dir + "/", 0, one, told);
		task.run();
		assertTrue(told.complete && task.isOver());
		Hashtable<String, String> pending = new Hashtable<>();
		pending.put("q.png", "q.png");
		FileManager.fileMap.put("0", pending);
		try {
			task.resetLoadStartpage(0);
			assertFalse(task.isOver());
			task.cancle();
			AppHarness.waitFor("the loader to stop", task::isOver);
			assertTrue(FileManager.fileMap.isEmpty());
		} finally {
			pending.clear();
		}
	}

	/** A sprite's animation that is stopped draws no more. */
	@Test
	public void stoppedAnimationDrawsNoMore() {
		FrameData sprite = new Gson().fromJson("{\"Pic\":\"s.png\",\"Animate\":[{\"Stime\":0,\"W\":10,\"H\":10,\"Opacity\":255},{\"Stime\":50,\"W\":10,\"H\":10,\"Opacity\":255}]}", FrameData.class);
		AnimationDataThread frames = new AnimationDataThread(sprite, new Rect(), new Paint());
		frames.run();
		assertTrue(frames.isNeedDraw);
		frames.stopTask();
		frames.run();
		assertFalse(frames.isNeedDraw);
	}
}
