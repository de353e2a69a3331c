package com.telnovia.secondwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telnovia.secondwatch.activity.FlashActivity;
import com.telnovia.secondwatch.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The README's start command: the stub server, then the app from its launcher, printing what the
 * splash and each of the four tabs show. Not a test: the test command leaves it out by its name.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() {
		System.out.println("stub server at " + server.url());
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		show("启动页", flash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(flash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int tab = 0; tab < 4; tab++) {
			Activity activity = openTab(main, tab);
			show(main.getTabHost().getCurrentTabTag(), activity);
		}
	}

	private static int images(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return 0;
		}
		int count = view instanceof ImageView && ((ImageView) view).getDrawable() != null ? 1 : 0;
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += images(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}

	/** Prints the screen once its texts have stopped changing, after its answers have come. */
	private static void show(String title, Activity activity) {
		String text = textOf(activity);
		long end = System.currentTimeMillis() + 5000;
		long stableSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 800) {
			shadowOf(Looper.getMainLooper()).idle();
			String now = textOf(activity);
			if (!now.equals(text)) {
				text = now;
				stableSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		System.out.println("==== " + title + " (" + activity.getClass().getSimpleName() + ")\n" + text
				+ "（图片 " + images(activity.getWindow().getDecorView()) + " 张）");
	}
}
