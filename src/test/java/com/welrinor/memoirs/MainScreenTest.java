/*
 * Exercises MainActivity through Robolectric. It covers the first page and its loading overlay,
 * the type filter panel, deleting a row, pull-to-refresh and tap-to-load-more on XListView, and
 * exporting the PDF book. Memories are saved straight into the database before the screen starts,
 * with newer saves sorting first. Loading and exporting finish on the app's own threads, so each
 * check waits with await or advances the main looper's clock before asserting.
 */
package com.welrinor.memoirs;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppSteps {

	private static MainActivity start() {
		// setup takes the screen through create, start and resume, which starts its first load.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void opensOnTheNewestFiveAndHidesTheOverlay() throws Exception {
		// Six memories, one more than a page.
		for (int i = 1; i <= 6; i++) {
			save(0, "2020年1月" + i + "日", "m" + i, "");
		}
		MainActivity main = start();
		// The loading overlay is shown as soon as the screen starts.
		assertEquals(View.VISIBLE, main.findViewById(R.id.loading).getVisibility());
		// The first page holds five rows, newest first, so m1 stays unloaded.
		await(() -> rows(main).size() == 5);
		assertEquals(Arrays.asList("2020年1月6日 m6", "2020年1月5日 m5", "2020年1月4日 m4",
				"2020年1月3日 m3", "2020年1月2日 m2"), rows(main));
		// The overlay goes only after real time passes, so the test sleeps two seconds before
		// waiting for GONE.
		Thread.sleep(2000);
		await(() -> main.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	@Test
	public void emptyDatabaseGivesAnEmptyList() throws Exception {
		MainActivity main = start();
		Thread.sleep(2000);
		await(() -> main.findViewById(R.id.loading).getVisibility() == View.GONE);
		// With no rows, only the header and footer remain and rows returns nothing.
		assertEquals(0, rows(main).size());
	}

	@Test
	public void filtersByType() throws Exception {
		save(0, "d1", "childhood", "");
		save(1, "d2", "youth", "");
		save(1, "d3", "youth again", "");
		MainActivity main = start();
		await(() -> rows(main).size() == 3);
		View panel = main.findViewById(R.id.type_view);

		// The get_memory button opens the type panel.
		main.findViewById(R.id.get_memory).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// btn1 filters to type 1 and closes the panel; the two type 1 rows show newest first.
		main.findViewById(R.id.btn1).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		await(() -> rows(main).equals(Arrays.asList("d3 youth again", "d2 youth")));

		main.findViewById(R.id.get_memory).performClick();
		// btn brings every type back.
		main.findViewById(R.id.btn).performClick();
		await(() -> rows(main).size() == 3);

		main.findViewById(R.id.get_memory).performClick();
		// A touch handed to the activity closes the open panel.
		main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void deletesTheTappedRow() throws Exception {
		save(0, "d1", "keep", "");
		save(0, "d2", "drop", "");
		MainActivity main = start();
		await(() -> rows(main).size() == 2);

		// Position 1 is the newest row, "d2 drop".
		shadowOf((ListView) main.findViewById(R.id.xListView)).performItemClick(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Deleting takes a second, confirming dialog before the row goes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> rows(main).equals(Arrays.asList("d1 keep")));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends a down at the first y, a move at each following y and an up at the last, all at x 50
	 * with one timestamp.
	 */
	private static void drag(ListView list, float... ys) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		list.dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	@Test
	public void pullDownAndReleaseRefreshes() throws Exception {
		save(0, "d1", "first", "");
		MainActivity main = start();
		await(() -> rows(main).size() == 1);
		ListView list = (ListView) main.findViewById(R.id.xListView);
		// The hint lives in the first header view, which XListView adds.
		TextView hint = (TextView) shadowOf(list).getHeaderViews().get(0)
				.findViewById(R.id.xlistview_header_hint_textview);
		// Saved after the list loaded, so only a refresh can show it.
		save(0, "d2", "written meanwhile", "");

		// The latest dialog so far; a pull must not open a row's dialog.
		AlertDialog waitDialog = ShadowAlertDialog.getLatestAlertDialog();
		// 50 px of finger travel makes about 28 px of header, below the 60 dp threshold.
		drag(list, 10, 60); // short of the distance: nothing happens
		assertEquals("下拉刷新", hint.getText().toString());
		// Runs three seconds of looper time plus a little real time, so any refresh would have
		// landed; none did.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(300);
		shadowOf(main.getMainLooper()).idle();
		assertEquals(1, rows(main).size());

		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// 240 single-pixel moves each add about 0.56 px, about 133 px of header in all. This
		// builds up only because the pulled height is kept as a float.
		for (int y = 11; y <= 250; y++) { // a slow pull: a pixel a move
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		assertEquals("松开刷新数据", hint.getText().toString());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 250, 0));
		// The release past the distance switches the hint to loading and calls onRefresh.
		assertEquals("正在加载...", hint.getText().toString());
		shadowOf(main.getMainLooper()).idle();
		assertSame("a pull is no tap on a row", waitDialog, ShadowAlertDialog.getLatestAlertDialog());
		// The new row appears and the hint returns to normal, which only stopRefresh does while
		// refreshing, so MainActivity ends the refresh itself.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
		await(() -> rows(main).size() == 2);
		assertEquals("下拉刷新", hint.getText().toString());
	}

	@Test
	public void tappingTheFooterLoadsFiveMore() throws Exception {
		// Seven memories: a full page plus two.
		for (int i = 1; i <= 7; i++) {
			save(0, "d" + i, "m" + i, "");
		}
		MainActivity main = start();
		// after the start-up overlay, whose message would end the load-more state early
		await(() -> rows(main).size() == 5
				&& main.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView list = (ListView) main.findViewById(R.id.xListView);
		// The footer is the adapter's last view, and its own click listener asks for more.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

		// The rows only grow if MainActivity enabled loading after its first page.
		footer.performClick();
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The two remaining memories are added below the first five.
		await(() -> rows(main).size() == 7);
		shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(7 - 3, list.getFirstVisiblePosition()); // stays by the new rows, not the top

		// Nothing is left, so a second tap ends in a toast.
		footer.performClick();
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportsThePdfBookAndOpensIt() throws Exception {
		// One memory with a picture and one without, to cover both paths through the book.
		picture(MainActivity.IMAGE_FOLDER + "p.png");
		save(2, "2019年9月1日", "上学第一天", "p.png_SEPARATOR_");
		save(4, "2021年3月2日", "first job", "");
		MainActivity main = start();
		await(() -> rows(main).size() == 2);

		main.findViewById(R.id.edit_book).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The default name is 回忆录 followed by today's date as yyyyMMdd.
		String name = "回忆录" + new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(name, ((EditText) shadowOf(nameDialog).getView()).getText().toString());
		nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The book is written into IMAGE_FOLDER as name plus ".pdf".
		String path = MainActivity.IMAGE_FOLDER + name + ".pdf";
		// The export finishes off the main thread, then shows a dialog titled 书籍保存路径为 whose
		// message starts with the path.
		await(() -> "书籍保存路径为".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(done).getMessage().toString().startsWith(path));

		PdfReader pdf = new PdfReader(path);
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		// Types 2 and 4 appear as 教育经历 and 事业拼搏, taken from the items array that CreatPDF indexes
		// by flag.
		for (String part : new String[] { name, "2019年9月1日", "教育经历", "上学第一天", "2021年3月2日",
				"事业拼搏", "first job" }) {
			assertTrue(part, text.contains(part));
		}
		// " Do" is the PDF operator that draws an XObject, so the page carries the picture.
		assertTrue(new String(pdf.getPageContent(1), "ISO-8859-1").contains(" Do"));

		// Confirming the result dialog opens the PDF in a viewer app.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(new File(path)), open.getData());
		assertEquals("application/pdf", open.getType());
	}

	@Test
	public void aBlankBookNameWritesNothing() throws Exception {
		MainActivity main = start();
		main.findViewById(R.id.edit_book).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText("  ");
		nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals("名称不可为空", ShadowToast.getTextOfLatestToast());
		// The folder was emptied before the test and is still empty, so no PDF was written.
		assertEquals(0, new File(MainActivity.IMAGE_FOLDER).list().length);
	}
}
