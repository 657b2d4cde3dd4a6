/*
 * Boots MainActivity under Robolectric, waits for loading to finish, then prints the app name,
 * visible button labels and list rows; main runs this test through JUnit and maps the outcome to
 * an exit code.
 */
package com.welrinor.memoirs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, not a test: starts MainActivity under Robolectric as Android would, waits
 * until the start-up overlay is gone and the list has loaded, and prints the main screen.
 * Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exit code is 0 only if the test passed, otherwise 1, so the build command reports
		// failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View loading = activity.findViewById(R.id.loading);
		// Both conditions must hold before printing; otherwise the overlay or dialog would be
		// captured instead of the loaded screen.
		AppSteps.await(() -> loading.getVisibility() == View.GONE && !activity.proDialog.isShowing());
		System.out.println(activity.getString(R.string.app_name));
		print(activity.getWindow().getDecorView());
		for (String row : AppSteps.rows(activity)) {
			System.out.println("  " + row);
		}
	}

	private static void print(View view) {
		// isShown skips buttons hidden themselves or through any ancestor.
		if (view instanceof Button && view.isShown()) {
			System.out.println("[" + ((Button) view).getText() + "]");
		}
		// Depth-first pre-order walk, so labels print in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
