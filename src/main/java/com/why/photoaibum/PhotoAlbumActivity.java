/*
 * Lists the file path of every image the media store returns, newest added first, in a grid with
 * one checkbox per cell. photoList is filled once in onCreate, and the grid's positions index into
 * it. The selected paths live only in this activity until confirm copies them into the static
 * AddMemoryActivity.selectList and returns RESULT_OK. The caller must therefore read selectList
 * when the result arrives. Leaving any other way sets no result and leaves selectList unchanged.
 */
package com.why.photoaibum;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.welrinor.memoirs.AddMemoryActivity;
import com.welrinor.memoirs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择: lists the phone's pictures, a tap ticks or unticks one, 确定 hands the ticked paths
 * to AddMemoryActivity.selectList.
 */
public class PhotoAlbumActivity extends Activity {
	private List<String> photoList = new ArrayList<String>();
	/**
	 * Paths in the order they were ticked. A path appears at most once, because a second tap
	 * removes it.
	 */
	private List<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);

		// Only the DATA column is fetched, so cursor column 0 is the file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		// query may return null, for example when no provider answers; the grid is then empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photoList.add(cursor.getString(0));
			}
			cursor.close();
		}

		adapter = new PhotoAdapter();
		GridView gv = (GridView) findViewById(R.id.photo_gridview);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photoList.get(position);
				// remove returns false when the path was not ticked, so this one call both unticks
				// and decides whether to tick.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handing over a copy keeps later changes to selected from reaching the editor.
				AddMemoryActivity.selectList = new ArrayList<String>(selected);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Rebuilds each cell from photoList and selected on every getView, so a recycled cell never
	 * keeps another picture's image or tick.
	 */
	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(PhotoAlbumActivity.this).inflate(
						R.layout.photoalbum_gridview_item, parent, false);
			}
			String path = photoList.get(position);
			((ImageView) view.findViewById(R.id.photo_img_view)).setImageBitmap(ThumbnailUtils
					.extractThumbnail(BitmapFactory.decodeFile(path), 120, 120));
			((CheckBox) view.findViewById(R.id.photo_select)).setChecked(selected.contains(path));
			return view;
		}
	}
}
