/*
 * Drives AddMemoryActivity through Robolectric. It covers writing and editing memories, adding
 * pictures from the camera and the album, viewing and removing pictures, and leaving with or
 * without saving. A fake media store provider is reset before each test; it supplies the album's
 * pictures and answers scan calls with content URIs. Each test then checks what the editor shows,
 * the latest toast, and what a fresh DbTools reads back.
 */
package com.welrinor.memoirs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrinor.db.DbTools;
import com.welrinor.xlistview.News;
import com.why.photoaibum.PhotoAlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends AppSteps {

	private static AddMemoryActivity open(Intent intent) {
		// setup runs create, start and resume, so the editor is fully shown before the test
		// touches it.
		return Robolectric.buildActivity(AddMemoryActivity.class, intent).setup().get();
	}

	/**
	 * The editor loads the memory passed as the "news" extra; an Intent without it opens a blank
	 * new memory.
	 */
	private static AddMemoryActivity open(News news) {
		return open(new Intent(RuntimeEnvironment.getApplication(), AddMemoryActivity.class)
				.putExtra("news", news));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The pictures the editor's grid shows, without its add-picture cell. */
	private static List<String> grid(AddMemoryActivity editor) {
		GridView gv = (GridView) editor.findViewById(R.id.imgGv);
		List<String> paths = new ArrayList<String>();
		// Stops one short of the count, because the last cell is the add-picture cell, not a path.
		for (int i = 0; gv.getAdapter() != null && i < gv.getAdapter().getCount() - 1; i++) {
			paths.add((String) gv.getAdapter().getItem(i));
		}
		return paths;
	}

	private static void publish(AddMemoryActivity editor) throws InterruptedException {
		editor.findViewById(R.id.header_right_btn).performClick();
		// Saving ends with the editor finishing itself, so waiting for that also waits for the
		// save and its toast.
		await(editor::isFinishing);
	}

	private static IntentForResult addPicture(AddMemoryActivity editor, int choice) {
		// Choice 0 starts the camera capture and choice 1 the album picker, as the tests below
		// check. The intent the editor started for a result is returned so the test can answer it.
		editor.findViewById(R.id.add_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	@Before
	public void phoneHasAMediaStore() {
		// The lists are static, so each test gets fresh ones and no scan ids carry over.
		MediaStoreProvider.pictures = new ArrayList<String>();
		MediaStoreProvider.scanned = new ArrayList<String>();
		// Registered under the media authority, so the MediaStore queries and scan calls of the
		// editor and album reach this fake.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@Test
	public void writesAMemoryThatTheListShows() throws Exception {
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.add_memory).performClick();
		// Pausing the main screen as the editor covers it lets the later resume trigger
		// MainActivity's reload.
		mainScreen.pause();
		// The editor is opened from the Intent that MainActivity started, just as Android would
		// do.
		AddMemoryActivity editor = open(shadowOf(main).getNextStartedActivity());
		// A new memory's date starts as today in 年月日 form.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(editor, R.id.setDate));

		editor.findViewById(R.id.setDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May, and the label then reads 2020年5月3日
		// without zero padding.
		picker.updateDate(2020, 4, 3);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2020年5月3日", text(editor, R.id.setDate));
		editor.findViewById(R.id.sp_type).performClick();
		// Type index 2, which the read with type 2 below finds again.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((EditText) editor.findViewById(R.id.context)).setText("入学");
		publish(editor);
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());

		mainScreen.resume();
		await(() -> rows(main).equals(Arrays.asList("2020年5月3日 入学")));
		// A fresh DbTools confirms the row was stored, not just shown.
		assertEquals("入学", new DbTools(main).getMemory(2, "5").get(0).getContents());
	}

	@Test
	public void editsATappedMemoryInPlace() throws Exception {
		picture(MainActivity.IMAGE_FOLDER + "old.png");
		// A type 0 memory saved first, so it sorts below the one being edited.
		save(0, "d1", "other", "");
		save(1, "2001年2月3日", "old text", "old.png_SEPARATOR_");
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		// Both saved memories must be on screen before a row can be tapped.
		await(() -> rows(main).size() == 2);

		// Position 1 is the first row after the header, and the list shows the newest saved first,
		// so this is the type 1 memory.
		shadowOf((android.widget.ListView) main.findViewById(R.id.xListView)).performItemClick(1);
		// Item 0 of the row's dialog opens it for editing; item 1 deletes it, as MainScreenTest
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		mainScreen.pause();
		AddMemoryActivity editor = open(shadowOf(main).getNextStartedActivity());
		assertEquals("2001年2月3日", text(editor, R.id.setDate));
		// Type 1 is shown by its name, not its number.
		assertEquals("青葱岁月", text(editor, R.id.sp_type));
		assertEquals("old text", text(editor, R.id.context));
		// A stored file name is shown as the full path under IMAGE_FOLDER.
		assertEquals(Arrays.asList(MainActivity.IMAGE_FOLDER + "old.png"), grid(editor));

		((EditText) editor.findViewById(R.id.context)).setText("new text");
		editor.findViewById(R.id.sp_type).performClick();
		// Changing to type 5 lets the read with type 5 below find this row alone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		publish(editor);
		assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());

		mainScreen.resume();
		// The edited row keeps its place above d1, and no new row is added, so the save updated
		// the row in place.
		await(() -> rows(main).equals(Arrays.asList("2001年2月3日 new text", "d1 other")));
		News saved = new DbTools(main).getMemory(5, "5").get(0);
		// An untouched picture keeps its stored name string, separator included.
		assertEquals("old.png_SEPARATOR_", saved.getPaths());
	}

	@Test
	public void addsACameraPhotoOnlyWhenOneWasTaken() throws Exception {
		// An empty Intent opens the editor for a new memory.
		AddMemoryActivity editor = open(new Intent());
		IntentForResult capture = addPicture(editor, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// A cancelled capture adds nothing to the grid.
		shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, grid(editor).size());

		capture = addPicture(editor, 0);
		// The output URI came from the fake store's scan call, and its id indexes scanned, which
		// recovers the file path the editor had scanned.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = new File(MediaStoreProvider.scanned.get((int) ContentUris.parseId(output)));
		// The camera is told to write straight into IMAGE_FOLDER.
		assertEquals(MainActivity.IMAGE_FOLDER, shot.getParent() + File.separator);
		// The test plays the camera by writing the file before it reports RESULT_OK.
		picture(shot.getPath());
		shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The picture area becomes visible once it holds a picture.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.addLay).getVisibility());
		GridView gv = (GridView) editor.findViewById(R.id.imgGv);
		// The first cell shows the shot's file name and a decoded image.
		View cell = gv.getAdapter().getView(0, null, gv);
		assertEquals(shot.getName(), ((TextView) cell.findViewById(R.id.img_name)).getText().toString());
		assertNotNull(((ImageView) cell.findViewById(R.id.img_iv)).getDrawable());
	}

	@Test
	public void viewsAndRemovesAPicture() throws Exception {
		picture(MainActivity.IMAGE_FOLDER + "a.png");
		picture(MainActivity.IMAGE_FOLDER + "b.png");
		// Opening the saved News lets the publish at the end update this row.
		AddMemoryActivity editor = open(save(3, "d", "t", "a.png_SEPARATOR_b.png_SEPARATOR_"));
		GridView gv = (GridView) editor.findViewById(R.id.imgGv);

		shadowOf(gv).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent view = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(MainActivity.IMAGE_FOLDER + "a.png")), view.getData());
		assertEquals("image/*", view.getType());

		shadowOf(gv).performItemClick(0);
		// Choice 1 removes the picture from the grid.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Arrays.asList(MainActivity.IMAGE_FOLDER + "b.png"), grid(editor));

		// With one picture left, position 1 is the add-picture cell, and its dialog offers the two
		// sources instead.
		shadowOf(gv).performItemClick(1);
		assertArrayEquals(new CharSequence[] { "拍照", "从相册选择" },
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

		publish(editor);
		// The stored paths lose a.png and keep b.png in separator form.
		assertEquals("b.png_SEPARATOR_", new DbTools(editor).getMemory(3, "5").get(0).getPaths());
	}

	@Test
	public void aPictureGoneBeforeTheSaveFailsIt() throws Exception {
		// A picture outside IMAGE_FOLDER, as an album pick would be.
		File gone = picture(Environment.getExternalStorageDirectory() + "/DCIM/gone.png");
		AddMemoryActivity editor = open(new Intent());
		// selectList is set before the album result arrives, playing the album's confirm button.
		AddMemoryActivity.selectList = new ArrayList<String>(Arrays.asList(gone.getPath()));
		shadowOf(editor).receiveResult(addPicture(editor, 1).intent, Activity.RESULT_OK, null);
		// Album pictures are copied into IMAGE_FOLDER on save, as picksTwoOfThreeAlbumPictures
		// checks. Deleting the source first makes the save fail: a toast appears, the editor stays
		// open, and no row is written.
		gone.delete();
		editor.findViewById(R.id.header_right_btn).performClick();
		await(() -> "发表失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(editor.isFinishing());
		assertEquals(0, new DbTools(editor).getMemory(-1, "5").size());
	}

	@Test
	public void backClosesWithoutSaving() throws Exception {
		AddMemoryActivity editor = open(new Intent());
		((EditText) editor.findViewById(R.id.context)).setText("never saved");
		editor.findViewById(R.id.header_left_btn).performClick();
		assertTrue(editor.isFinishing());
		// Gives any stray background save time to land, so the empty count shows that none
		// started.
		Thread.sleep(200);
		assertEquals(0, new DbTools(editor).getMemory(-1, "5").size());
	}

	/**
	 * The phone's media store, as the test plays it: it lists the pictures it is given, and gives
	 * each file it scans a content URI, as Android does for a camera's output file.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * What every query returns, one path per row, in list order.
		 */
		static List<String> pictures;
		/**
		 * Every path passed to call, in order. A path's index is the id in the URI returned for
		 * it.
		 */
		static List<String> scanned;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// arg is the scanned path, and the returned URI ends in its index, so the first scan
			// gets id 0.
			scanned.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size() - 1));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Uses the caller's projection, so the album's DATA column holds each path. Selection
			// and sort order are ignored, and the album therefore shows the list order.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String picture : pictures) {
				cursor.addRow(new Object[] { picture });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void picksTwoOfThreeAlbumPictures() throws Exception {
		String camera = Environment.getExternalStorageDirectory() + "/DCIM/";
		// The fake store lists three real pictures in a camera folder.
		MediaStoreProvider.pictures = Arrays.asList(picture(camera + "x1.png").getPath(),
				picture(camera + "x2.png").getPath(), picture(camera + "x3.png").getPath());
		// The destination folder must exist for the copies made on save.
		new File(MainActivity.IMAGE_FOLDER).mkdirs();
		AddMemoryActivity editor = open(new Intent());

		IntentForResult pick = addPicture(editor, 1);
		// The album is started with request code 3.
		assertEquals(3, pick.requestCode);
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick.intent)
				.setup().get();
		GridView photos = (GridView) album.findViewById(R.id.photo_gridview);
		assertEquals(3, photos.getAdapter().getCount());
		// Ticks 0, 2 and 1, then unticks 1, leaving x1 and x3 in tick order.
		shadowOf(photos).performItemClick(0);
		shadowOf(photos).performItemClick(2);
		shadowOf(photos).performItemClick(1);
		shadowOf(photos).performItemClick(1);
		// A fresh view of cell 2 shows its box ticked, read back from the selected list.
		assertTrue(((CheckBox) photos.getAdapter().getView(2, null, photos)
				.findViewById(R.id.photo_select)).isChecked());
		album.findViewById(R.id.btn_sure).performClick();
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

		// The editor reads selectList when the result arrives, so the grid shows the original
		// paths until the save.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(camera + "x1.png", camera + "x3.png"), grid(editor));
		publish(editor);
		// Saving copies each chosen picture into IMAGE_FOLDER.
		assertTrue(new File(MainActivity.IMAGE_FOLDER + "x3.png").length() > 0);

		// Reopened from the database, the memory lists the copies, so only file names were stored
		// and they resolve under IMAGE_FOLDER.
		AddMemoryActivity reopened = open(new DbTools(editor).getMemory(-1, "5").get(0));
		assertEquals(Arrays.asList(MainActivity.IMAGE_FOLDER + "x1.png",
				MainActivity.IMAGE_FOLDER + "x3.png"), grid(reopened));
	}
}
