package com.talmemex.android.cartoondxd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.utils.ComicUtil;
import com.evbetia.bass.tool.MD5;
import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.Login.UserLoginData;
import com.talmemex.android.cartoondxd.Login.UserLoginThread;
import com.talmemex.android.cartoondxd.Login.UserRegisterThread;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.bookshelf.BookShelfHelper;
import com.talmemex.android.cartoondxd.bookstore.BookstoreFragment;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ComicDetailFragment;
import com.talmemex.android.cartoondxd.comic.detail.fragment.CommentPublishThread;
import com.talmemex.android.cartoondxd.comic.play.ComicPlayActivity;
import com.talmemex.android.cartoondxd.http.ThreadHttp;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Plays the Android system's part for the tests and the launcher: the stand-in server runs, the
 * manifest's services are created, bound and started when the app asks, and the main looper runs
 * while a test waits for what the app's threads post back.
 */
public final class AppHarness {

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private AppHarness() {
	}

	/** Starts the stand-in server once per JVM; TestMaQiApplication calls it before the app starts. */
	public static void startServer() {
		StandInServer.start(0);
	}

	/** Opens the launcher activity as the system would, with its services. */
	public static ActivityController<MainActivity> startMain() throws Exception {
		prepareServices();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return main;
	}

	/** Opens the activity that the given one started last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return followController(from, expected).get();
	}

	/** Like follow, keeping the controller, for a test that leaves the activity (pause, stop, destroy) itself. */
	public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		idle();
		return controller;
	}

	/** As at the app's first start: no bookshelf saved. */
	public static void firstStart() {
		new File(BookShelfHelper.FILEROOT, "BookShelfData").delete();
	}

	/** Nobody is logged in, and no user is saved. */
	public static void loggedOut() {
		LoginState.isLogin = false;
		LoginState.userData = null;
		SharedPreManager.setUserData(RuntimeEnvironment.getApplication(), "");
	}

	/** The login screen's shown fragment. */
	public static Fragment top(LoginActivity login) {
		idle();
		return login.getSupportFragmentManager().findFragmentById(R.id.frgment_login);
	}

	public static void type(Fragment f, int id, String text) {
		((EditText) f.getView().findViewById(id)).setText(text);
	}

	/** Logs in on the login screen's form; the screen finishes. */
	public static void logIn(LoginActivity login, String name, String password) {
		Fragment f = top(login);
		type(f, R.id.edit_username, name);
		type(f, R.id.edit_password, password);
		f.getView().findViewById(R.id.btn_login).performClick();
		waitFor("login", login::isFinishing);
	}

	/** Logs in on the login screen that the given activity opened last; the result goes back if it was asked for. */
	public static LoginActivity logIn(Activity from, String name, String password) {
		IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
		LoginActivity login = follow(from, LoginActivity.class);
		logIn(login, name, password);
		if (asked.requestCode >= 0) {
			shadowOf(from).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		}
		idle();
		return login;
	}

	/** Hands the finished screen's result to MainActivity, which comes back to the front. */
	public static void back(ActivityController<MainActivity> main, Activity finished) {
		shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		main.stop().restart().resume();
		idle();
	}

	/** A handler on the main looper that keeps each message the app's threads send it. */
	public static Handler collect(List<Message> got) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
	}

	/** Sends one request through the app's thread (made with collect(got)) and returns the message it posts back. */
	public static Message send(ThreadHttp thread, List<Message> got) {
		thread.start();
		waitFor("the answer", () -> !got.isEmpty());
		return got.get(0);
	}

	/** The answer of the app's login request (UserLoginThread) for the name and password. */
	public static Message loginAnswer(String name, String password) {
		List<Message> got = new ArrayList<>();
		UserLoginThread t = new UserLoginThread(collect(got));
		t.setParams("username", name);
		t.setParams("password", MD5.getMD5ofStr(password));
		return send(t, got);
	}

	/** Registers (903) a new user, named the prefix and eight digits, with the password secret1; its name. */
	public static String registerUser(String prefix, String nickname) {
		String name = prefix + (System.currentTimeMillis() % 90000000 + 10000000);
		List<Message> got = new ArrayList<>();
		UserRegisterThread register = new UserRegisterThread(collect(got));
		register.setParams("username", name);
		register.setParams("password", MD5.getMD5ofStr("secret1"));
		register.setParams("confirm_pwd", MD5.getMD5ofStr("secret1"));
		register.setParams("nickname", nickname);
		if (send(register, got).what != UserRegisterThread.OK) {
			throw new AssertionError(name + " not registered");
		}
		return name;
	}

	/** Publishes the comments 第1条 to 第{count}条 (1004) as the user on the comic. */
	public static void publishComments(UserLoginData.DataBean user, String opusId, int count) {
		for (int i = 1; i <= count; i++) {
			List<Message> got = new ArrayList<>();
			CommentPublishThread publish = new CommentPublishThread(collect(got));
			publish.setParams("user_id", user.getUser_id());
			publish.setParams("token", user.getToken());
			publish.setParams("opus_id", opusId);
			publish.setParams("content", "第" + i + "条");
			if (send(publish, got).what != CommentPublishThread.OK) {
				throw new AssertionError("comment " + i + " not published");
			}
		}
	}

	/** The text of the toast the action shows. */
	public static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The view as drawn on screen. */
	public static Bitmap draw(View view) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	/** A touch from (x0, y0) to (x1, y1): down, five moves, up, drawing the view at each step as the screen would. */
	public static void touch(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
			draw(view);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	/** The fragment MainActivity shows. */
	public static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The comic whose detail MainActivity shows, once its chapter list (900) is in. */
	public static String shownComic(MainActivity main) {
		waitForChapters(main);
		return ((ComicDetailFragment) content(main)).getArguments().getString("opusId");
	}

	/** Opens the bookstore by the bookshelf's first cell. */
	public static BookstoreFragment openBookstore(MainActivity main) {
		GridView grid = main.findViewById(R.id.bookshelf_gv);
		waitFor("the shelf", () -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle();
		return (BookstoreFragment) content(main);
	}

	/** Opens the comic's detail by its bookshelf cell (put on the shelf first if missing), and waits for its chapter list (900). */
	public static ComicDetailFragment openDetail(MainActivity main, String opusId) {
		GridView grid = main.findViewById(R.id.bookshelf_gv);
		waitFor("the bookshelf", () -> grid.getAdapter() != null);
		if (!BookShelfHelper.getInstance().isExists(opusId)) {
			BookInfo info = new BookInfo();
			info.opus_id = opusId;
			BookShelfHelper.getInstance().addItem(info);
		}
		List<BookInfo> shelf = BookShelfHelper.getInstance().getBookShelfList();
		int pos = 0;
		while (!opusId.equals(shelf.get(pos).opus_id)) {
			pos++;
		}
		grid.performItemClick(null, pos, pos);
		waitForChapters(main);
		return (ComicDetailFragment) content(main);
	}

	private static void waitForChapters(MainActivity main) {
		waitFor("chapter list", () -> {
			ListView list = main.findViewById(R.id.lv_chapterlist);
			return list != null && list.getAdapter() != null && list.getCount() > 0;
		});
	}

	/** The reader's settings as installed, and no reader left open in the player (one per app), as its onDestroy would. */
	public static void resetReader() {
		ComicConfig.Play_Mode = "0";
		ComicConfig.isAutoPlay = false;
		ComicConfig.isAudio = true;
		ComicConfig.isDanmuku = false;
		try {
			ComicUtil.getInstance().clearData();
		} catch (NullPointerException noReaderYet) {
			// no reader was opened in this JVM yet
		}
	}

	/** Opens the reader on row n (chapter n + 1) of the shown detail's chapter list, until its first page shows; the test leaves it. */
	public static ActivityController<ComicPlayActivity> openReader(MainActivity main, int row) {
		((ListView) main.findViewById(R.id.lv_chapterlist)).performItemClick(null, row, row);
		ActivityController<ComicPlayActivity> reader = followController(main, ComicPlayActivity.class);
		waitFor("first page", () -> "1/3".equals(text(reader.get(), R.id.text_pagenum)));
		return reader;
	}

	/** Creates each service of the manifest and offers its binder to bindService. */
	@SuppressWarnings("unchecked")
	public static void prepareServices() throws Exception {
		services.clear();
		Application app = RuntimeEnvironment.getApplication();
		ServiceInfo[] infos = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : infos) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
			ComponentName name = new ComponentName(app, type);
			ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
			services.put(type.getName(), controller);
			IBinder binder = controller.get().onBind(new Intent().setComponent(name));
			if (binder != null) {
				shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
			}
		}
	}

	/** Delivers the startService calls the app made since the last call. */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ServiceController<? extends Service> controller = services.get(intent.getComponent().getClassName());
			if (controller != null) {
				controller.withIntent(intent).startCommand(0, 1);
			}
		}
	}

	public static <T extends Service> T service(Class<T> type) {
		return type.cast(services.get(type.getName()).get());
	}

	/** Runs the main looper and the started services once. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
	}

	/** Runs the main looper until no thread of the type is left and what they posted is handled. */
	public static void waitForEnd(Class<? extends Thread> type) {
		waitFor(type.getSimpleName() + "'s end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(type::isInstance));
		idle();
	}

	/** Runs the main looper until the condition holds (the app's threads post to it), or fails. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
