package com.dratetec.android.winekee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.android.pc.ioc.internet.FastHttp;
import com.dratetec.android.winekee.entity.User;
import com.torritor.android.tasks.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, which starts fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
		MyApplication.user = null;
		clearSingletons();
	}

	@After
	public void settleRequests() {
		settle();
	}

	/** Runs the main thread until every request has been answered and nothing is left to do. */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		do {
			ShadowLooper.idleMainLooper();
			if (busy() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				ShadowLooper.idleMainLooper();
				if (busy() == 0) {
					return;
				}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("requests still running");
	}

	private static int busy() {
		return FastHttp.running() + TaskManager.running();
	}

	/** Lets time pass on the main thread, then settles. */
	public static void wait(int millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
		settle();
	}

	/** Lets the main thread run until the condition holds, for work the app does on threads of its own. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			wait(10);
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, null);
	}

	public static <T extends Activity> T launch(Class<T> type, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		settle();
		return c.get();
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the app asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		settle();
		return c.get();
	}

	public static void click(View v) {
		v.performClick();
		settle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the seeded member in, as the login screen leaves it. */
	public static User loginMember() {
		User u = new User();
		u.setUsername("member@example.com");
		u.setMemberId("501");
		u.setSt("st501");
		u.setNickname("品酒师");
		u.setPoints("1200");
		u.setMemberlevelid("金卡会员");
		MyApplication.user = u;
		return u;
	}

	/** The fragments are process-wide singletons; each test starts without them. */
	protected static void clearSingletons() throws Exception {
		for (String name : new String[] { "HomePageFragment", "SpecialsFragment", "SortFragment",
				"ShoppingCartFragment", "MemberCenterFragment" }) {
			try {
				Field f = Class.forName("com.dratetec.android.winekee.fragment." + name).getDeclaredField("newFragment");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ClassNotFoundException e) {
				// not in the build yet
			}
		}
	}
}
