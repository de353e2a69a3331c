package com.telnovia.secondwatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telnovia.secondwatch.activity.FlashActivity;
import com.telnovia.secondwatch.activity.LoginActivity;
import com.telnovia.secondwatch.activity.MainActivity;
import com.telnovia.secondwatch.activity.UserActivity;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app on Robolectric against the stub server, started afresh for each test on a free
 * port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty(NetworkConnection.SERVER_SETTING, server.url());
	}

	/** Every activity that the helpers below started, destroyed after each test as leaving the app would. */
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	@After
	public void stopServer() {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).destroy();
		}
		started.clear();
		server.stop();
	}

	private static <T extends Activity> T setup(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Lets the main looper run until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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

	/** The app from its launcher: the splash, then the main screen with its four tabs. */
	protected static MainActivity startApp() {
		FlashActivity flash = setup(FlashActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		return (MainActivity) startNext(flash);
	}

	/** Starts, as Android would, the activity that the given one asked for last. */
	protected static Activity startNext(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return setup(activity, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs in from the start: the user tab's head picture opens the login screen, where the phone
	 * and password are entered. Returns the main screen.
	 */
	protected static MainActivity login(String phone, String password) {
		MainActivity main = startApp();
		UserActivity user = openTab(main, 3);
		user.findViewById(R.id.user_image_head).performClick();
		logIn((LoginActivity) startNext(user), phone, password);
		return main;
	}

	/** Enters the phone and password on the login screen and logs in. */
	protected static void logIn(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_et_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor("login", login::isFinishing);
	}

	/**
	 * Opens a tab of the main screen and starts its activity: Robolectric's TabHost keeps each
	 * tab's intent without starting it, so it is started here as the tab would.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openTab(TabActivity main, int tab) {
		main.getTabHost().setCurrentTab(tab);
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(main.getTabHost().getCurrentTabTag())).getContentAsIntent();
		try {
			Class<T> activity = (Class<T>) Class.forName(content.getComponent().getClassName());
			return setup(activity, content);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Reloads the list while the server is held at its answer: the list view knows of every change
	 * to its rows, before the answer and once it has been read.
	 */
	protected void reloadWhileTheServerAnswers(ListView rows, Runnable reload) throws InterruptedException {
		synchronized (server.store()) {
			reload.run();
			assertEquals(rows.getAdapter().getCount(), rows.getCount());
		}
		Thread.sleep(500);
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
	}

	/** The progress over the screen is closed. */
	protected static boolean progressClosed(Activity screen) {
		return !((Dialog) ReflectionHelpers.getField(screen, "mZProgressHUD")).isShowing();
	}

	/** A finger pulls a pull-to-refresh list down from its top. */
	protected static void pullDown(View list) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, 10, list.getHeight() * (0.1f + 0.16f * Math.min(i, 5)), 0));
		}
	}

	/** A finger pulls the list or page up from its end, for more; returns once that load has ended. */
	protected static void pullUp(PullToRefreshBase<?> view) {
		if (view.getRefreshableView() instanceof ListView) {
			((ListView) view.getRefreshableView()).setSelection(((ListView) view.getRefreshableView()).getCount() - 1);
		} else {
			view.getRefreshableView().scrollTo(0, Integer.MAX_VALUE);
		}
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		float[] at = {0.9f, 0.85f, 0.6f, 0.35f, 0.1f, 0.1f};
		for (int i = 0; i < at.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == at.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, 10, view.getHeight() * at[i], 0));
		}
		StringBuilder text = new StringBuilder();
		collect(view, text);
		if (!text.toString().contains("正在加载")) {
			throw new AssertionError("the pull-up started no load");
		}
		waitFor("the pull-up's load", () -> {
			text.setLength(0);
			collect(view, text);
			return !text.toString().contains("正在加载");
		});
	}

	/** Every text the screen shows, list rows included, one line per view. */
	protected static String textOf(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}
}
