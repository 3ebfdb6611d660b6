package com.talmemex.android.cartoondxd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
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

	/** Starts the stand-in server once per JVM; call it before the application is created (@BeforeClass). */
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
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		}
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return activity;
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
