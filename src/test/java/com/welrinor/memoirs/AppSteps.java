/*
 * A shared base for the Robolectric screen tests. Before each test it empties the image folder. It
 * offers helpers to wait while the app's threads work, read the main list's rows, insert a memory
 * straight into the database, and write a small PNG. The helpers use the real DbTools and
 * MainActivity.IMAGE_FOLDER, so the tests see what the app itself reads and writes.
 */
package com.welrinor.memoirs;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrinor.db.DbTools;
import com.welrinor.xlistview.News;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps that the screen tests share: waiting on the app's threads, saved memoirs, pictures. */
abstract class AppSteps {

	/** The 回忆录 folder is one for the whole run: each test starts with it empty. */
	@Before
	public void emptyImageFolder() {
		File[] files = new File(MainActivity.IMAGE_FOLDER).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Waits at most five seconds, then fails with "timed out". Each try first drains the main
		// looper so that results the app has posted get run.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The main list's rows as "date text". */
	static List<String> rows(Activity main) {
		ListAdapter adapter = ((ListView) main.findViewById(R.id.xListView)).getAdapter();
		List<String> rows = new ArrayList<String>();
		// Starts at 1 and stops one short of the count to skip the header and footer rows that
		// XListView adds.
		for (int i = 1; adapter != null && i < adapter.getCount() - 1; i++) {
			News news = (News) adapter.getItem(i);
			rows.add(news.getTimes() + " " + news.getContents());
		}
		return rows;
	}

	static News save(int type, String date, String text, String paths) {
		News news = new News();
		news.setFlag(type + "");
		news.setTimes(date);
		news.setContents(text);
		news.setPaths(paths);
		// The id returned by the insert becomes the News ID, so the returned object stands for a
		// saved row when passed to the editor.
		news.setID(new DbTools(RuntimeEnvironment.getApplication()).insertDataToMemory("memory", news) + "");
		return news;
	}

	static File picture(String path) throws Exception {
		File file = new File(path);
		// Creates missing folders, so a picture can be written into IMAGE_FOLDER or a camera
		// folder alike.
		file.getParentFile().mkdirs();
		// A 40 by 30 image; it only needs to decode as a picture.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}
