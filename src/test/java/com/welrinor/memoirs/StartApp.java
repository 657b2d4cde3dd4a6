package com.welrinor.memoirs;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, not a test: starts MainActivity under Robolectric as Android would, waits
 * until the start-up overlay is gone and the list has loaded, and prints the main screen.
 * Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View loading = activity.findViewById(R.id.loading);
		while (loading.getVisibility() == View.VISIBLE || activity.proDialog.isShowing()) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(activity.getString(R.string.app_name));
		print(activity.getWindow().getDecorView());
		ListAdapter rows = ((android.widget.ListView) activity.findViewById(R.id.xListView)).getAdapter();
		for (int i = 1; rows != null && i < rows.getCount() - 1; i++) {
			View row = rows.getView(i, null, null);
			System.out.println("  " + ((TextView) row.findViewById(R.id.tv_time)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.tv_content)).getText());
		}
	}

	private static void print(View view) {
		if (view instanceof Button && view.isShown()) {
			System.out.println("[" + ((Button) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
