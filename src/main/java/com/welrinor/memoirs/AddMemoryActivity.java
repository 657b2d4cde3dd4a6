/*
 * Screen for writing a new memory or editing one passed in the intent extras as a News, with a
 * category, a date, text and an image grid. Images arrive through onActivityResult (request 1
 * camera, 2 gallery cursor, 3 the static selectList). Each route appends full paths to pathList
 * and bare file names, each followed by SEP, to namearray. Saving runs on a background thread. It
 * copies images into MainActivity.IMAGE_FOLDER, then inserts or updates through DbTools and posts
 * the outcome to handler. handler shows a toast and closes the screen on success.
 */
package com.welrinor.memoirs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrinor.db.DbTools;
import com.welrinor.util.ImageLoader;
import com.welrinor.xlistview.News;
import com.why.photoaibum.PhotoAlbumActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddMemoryActivity extends Activity {

	LinearLayout addLay;

	DbTools dbTools;
	TextView sp_type;
	EditText content;
	TextView setDate;
	/**
	 * Category index 0-7 as used by getType. It is saved as text through setFlag.
	 */
	int flag = 0;
	GridView gv;

	News news;
	/**
	 * Set when a News extra is present. Saving then updates that record's _id instead of inserting
	 * a new row.
	 */
	boolean update = false;
	String imagePath = "";
	String imgName = "";
	/**
	 * Full file paths shown in the grid, in the same order as the names in namearray.
	 */
	public List<String> pathList;

	public List<String> updatepathList;
	/**
	 * Static, so it is shared by every instance. It is read for request code 3 and then cleared.
	 */
	public static List<String> selectList;

	String lookpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_memory);
		pathList = new ArrayList<String>();
		updatepathList = new ArrayList<String>();
		gv = (GridView) findViewById(R.id.imgGv);

		addLay = (LinearLayout) findViewById(R.id.addLay);
		
		sp_type = (TextView) findViewById(R.id.sp_type);
		content = (EditText) findViewById(R.id.context);
		setDate = (TextView) findViewById(R.id.setDate);
		setCurrentDate(setDate);
		dbTools = new DbTools(this);
		news = new News();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			news = (News) b.get("news");
			setDate.setText(news.getTimes());
			content.setText(news.getContents());
			// The stored flag must be numeric text, or parseInt throws NumberFormatException.
			flag = Integer.parseInt(news.getFlag());
			sp_type.setText(getType(flag));
			update = true;
			if (!news.getPaths().equals("")) {
				String path = news.getPaths();
				// namearray starts from the stored string as it is, so later images append after
				// its trailing SEP.
				namearray = path;
				// For example, "a.jpg_SEPARATOR_b.jpg_SEPARATOR_" splits to ["a.jpg", "b.jpg"],
				// because split drops the trailing empty string.
				String[] strs = path.split(SEP);
				List<String> list = new ArrayList<String>();
				for (int j = 0; j < strs.length; j++) {
					// Only names are stored, so the image folder is prefixed to locate each file.
					list.add(MainActivity.IMAGE_FOLDER + strs[j]);
					Log.i("Moyus", "strs[i]=========" + strs[j]);
				}
				addLay.setVisibility(View.VISIBLE);
				pathList = list;
				gv.setAdapter(new ImgAdapter(this, list));
			}

		}

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// ImgAdapter adds one cell after the images. With 2 images, position 2 is that
				// cell and opens the picker, while positions 0-1 index pathList.
				if (position == parent.getCount() - 1) {
					Toast.makeText(AddMemoryActivity.this, "添加图片", 2).show();
					onPhoto(null);

				} else {
					new AlertDialog.Builder(AddMemoryActivity.this).setItems(
							new String[] { "查看图片", "删除图片" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										Uri uri = Uri
												.fromFile(new File(pathList.get(position)));
										intent.setDataAndType(uri, "image/*");
										startActivity(intent);
									} else {
										
											// Removal rebuilds namearray from the remaining paths.
											// pathList and namearray must stay in step, or a later
											// save stores names that no longer match the grid.
										         Log.i("TAG", pathList.get(position)+SEP+"(=@__@=)哪里？"+namearray);
										pathList.remove(position);
										namearray = "";
										for (String p : pathList) {
											namearray += new File(p).getName() + SEP;
										}

										gv.setAdapter(new ImgAdapter(
												AddMemoryActivity.this, pathList));
									
									}

								}
							}).create().show();
				}
			}
		});

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The add_img view is hidden once any image is in the grid.
		if(pathList.size()>0){
			findViewById(R.id.add_img).setVisibility(View.GONE);
		}else{
			findViewById(R.id.add_img).setVisibility(View.VISIBLE);
		}
	}
	public void onBtn(View v) {
		switch (v.getId()) {
		case R.id.setDate:
			setDate(setDate, this);

			break;
		case R.id.sp_type:
			new AlertDialog.Builder(this).setItems(
					getResources().getStringArray(R.array.items),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Toast.makeText(AddMemoryActivity.this,
									getType(which), Toast.LENGTH_SHORT).show();
							// which is the dialog row, numbered the same 0-7 as getType.
							flag = which;
							sp_type.setText(getType(which));
						}
					}).create().show();
			break;
		case R.id.header_left_btn:
			finish();
			break;
		case R.id.header_right_btn:
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each picked image is copied into IMAGE_FOLDER under its own name, because
					// only names are saved. A non-empty file already there, such as a camera shot,
					// is kept. A zero-length one is deleted and copied again. A failed copy is
					// deleted and fails the save, so no record names a missing or partial file.
					boolean copied = true;
					for (int i = 0; i < pathList.size(); i++) {
						File copyFile = new File(MainActivity.IMAGE_FOLDER
								+ new File(pathList.get(i)).getName());
						if (copyFile.exists()) {
							if (copyFile.length() > 0) {
								// already stored in the image folder
								continue;
							} else {
								copyFile.delete();
							}

						}

						// copyFile returns false when the source is missing or any read or write
						// throws.
						if (!copyFile(
								pathList.get(i),
								MainActivity.IMAGE_FOLDER
										+ new File(pathList.get(i))
												.getName())) {
							copyFile.delete();
							copied = false;
						}

					}

					// A new News is built from the form. The one from the intent only supplies the
					// _id for an update.
					News news = new News();
					news.setContents(content.getText().toString());

					news.setFlag(flag + "");
					news.setTimes(setDate.getText().toString());
					news.setPaths(namearray);

					long res = -1;
					// If any copy failed, res stays -1, nothing is written and the failure text is
					// sent.
					if (copied && update) {
						res = dbTools.updataDataToMemory("memory", news,
								AddMemoryActivity.this.news.getID());
					} else if (copied) {
						res = dbTools.insertDataToMemory("memory", news);
					}
					Message msg = new Message();
					msg.what = 0;
					// res is the new row id for an insert or the changed-row count for an update,
					// so either counts as success above zero.
					if (res > 0) {
						if (update) {
							msg.obj = "更新成功！";
						} else {
							msg.obj = "发表成功！";
						}
					} else {
						if (update) {
							msg.obj = "更新失败！";
						} else {
							msg.obj = "发表失败！";
						}
					}
					// The toast and finish run in handler because this thread is not the UI
					// thread.
					handler.sendMessage(msg);
				}
			}).start();

			break;
		default:
			break;
		}
	}

	/**
	 * Any index outside 0-7 yields an empty string.
	 */
	private CharSequence getType(int which) {
		String type = "";
		switch (which) {
		case 0:
			type = "金色童年";
			break;
		case 1:
			type = "青葱岁月";
			break;
		case 2:
			type = "教育经历";
			break;
		case 3:
			type = "家庭家族";
			break;
		case 4:
			type = "事业拼搏";
			break;
		case 5:
			type = "成功喜悦";
			break;
		case 6:
			type = "亲朋好友";
			break;
		case 7:
			type = "社会往来";
			break;
		}
		return type;
	}

	/***
	 * 显示当前日期
	 * 
	 * @param tv
	 */
	public void setCurrentDate(TextView tv) {
		// Month and day are zero-padded here, while onDateSet writes them unpadded. A stored date
		// can therefore come in either form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		tv.setText(sdf.format(new Date()));
	}

	/***
	 * 设置日期
	 * 
	 * @param tv
	 */
	public void setDate(final TextView tv, Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dpd = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1.
						tv.setText(year + "年" + (monthOfYear + 1) + "月"
								+ dayOfMonth + "日");
					}
				}, mYear, mMonth, mDay);
		dpd.show();
	}

	/**
	 * 弹出的Handler，用于显示操作的结果。
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(AddMemoryActivity.this, "" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				// Success is detected from the message text. Changing the strings in the save
				// thread changes whether the screen closes.
				if (((String) msg.obj).contains("成功！")) {
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each stored name is followed by one SEP, so a non-empty namearray always ends with it.
	 */
	final String SEP = "_SEPARATOR_";
	String namearray = "";

	public void onPhoto(View v) {
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {

							Intent in = new Intent();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							String fileName = simpleDateFormat
									.format(new Date());
							in.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							in.addCategory(Intent.CATEGORY_DEFAULT);
							// Named by capture time to the second. The camera writes here through
							// EXTRA_OUTPUT, and request 1 reads the file back from imagePath.
							imagePath = MainActivity.IMAGE_FOLDER + fileName
									+ ".jpg";
							File tf = new File(MainActivity.IMAGE_FOLDER);
							if (!tf.exists()) tf.mkdirs();
							File out = new File(imagePath);
							Uri uri = Uri.fromFile(out);
							in.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(in, 1);
						} else {
							Intent intent = new Intent(AddMemoryActivity.this,PhotoAlbumActivity.class);
							startActivityForResult(intent, 3);

						}

					}
				}).create().show();
	}

	public void addBmp(Bitmap rawIcon, String imagePath, String imgName) {
		// The name and the path are appended together, so the i-th name matches grid cell i.
		namearray += imgName + SEP;
		Log.i("Moyu", "namearray===========" + namearray);
		addLay.setVisibility(View.VISIBLE);
		pathList.add(imagePath);
		updatepathList.add(imagePath);
		gv.setAdapter(new ImgAdapter(this, pathList));

	}

	public void setGv(List<String> list) {
		Log.i("Moyu", "namearray===========" + namearray);
		for (int i = 0; i < list.size(); i++) {
			// Keeps the text after the last '/', so "/a/b/x.jpg" adds "x.jpg" plus SEP.
			namearray += list.get(i).substring(
					list.get(i).lastIndexOf("/") + 1)
					+ SEP;
		}
		addLay.setVisibility(View.VISIBLE);
		pathList.addAll(list);
		updatepathList.addAll(list);
		gv.setAdapter(new ImgAdapter(this, pathList));
	}

	public class ImgAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<String> list;
		Context c;

		public ImgAdapter(Context c, List<String> list) {
			this.inflater = LayoutInflater.from(c);
			this.list = list;
			this.c = c;
		}

		@Override
		public int getCount() {
			// The extra count is the trailing add cell.
			return list.size() + 1;
		}

		@Override
		public Object getItem(int i) {

			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Log.i("Moyus", "jj---------------" + i);
			ViewHolder vh;
			if (view == null) {
				view = inflater.inflate(R.layout.img_item, null);
				vh = new ViewHolder();
				vh.iv = (ImageView) view.findViewById(R.id.img_iv);
				vh.title = (TextView) view.findViewById(R.id.img_name);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			// Positions below list.size() are images. The last position shows the placeholder,
			// clearing any image left in a recycled view.
			if (i < list.size()) {
				Bitmap bit = BitmapFactory.decodeFile(list.get(i));
				Bitmap rawIcon1 = ThumbnailUtils.extractThumbnail(bit, 120,
						150);
				if (bit != null) {
					vh.iv.setImageBitmap(rawIcon1);
					vh.title.setText(new File(list.get(i)).getName());
				}

			} else {
				vh.title.setText("");
				vh.iv.setImageDrawable(null);
				vh.iv.setBackgroundResource(R.drawable.no_photo_k);

			}
			return view;
		}
	}

	class ViewHolder {
		TextView title, content, time;
		ImageView iv;

		ImageLoader imageLoader;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			Log.i("TAG", "拍照图片：；" + imagePath);
			// The file length is checked rather than resultCode, so a capture that wrote nothing
			// adds no image.
			if (new File(imagePath).length() > 0) {
				Bitmap rawIcon1 = BitmapFactory.decodeFile(imagePath);
				imgName = new File(imagePath).getName();

				Bitmap rawIcon = ThumbnailUtils.extractThumbnail(rawIcon1, 150,
						120);
				lookpath = imagePath;
				addBmp(rawIcon, lookpath, imgName);

			}
		} else if (requestCode == 2) {
			try {

				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// The MediaStore DATA column holds the file path of the picked image.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				imagePath = picturePath;
				imgName = new File(imagePath).getName();
				cursor.close();

				Bitmap rawIcon1 = BitmapFactory.decodeFile(picturePath);
				Bitmap rawIcon = ThumbnailUtils.extractThumbnail(rawIcon1, 150,
						120);

				lookpath = imagePath;
				addBmp(rawIcon, lookpath, imgName);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 3) {
			if (selectList != null) {
				imgName = "name";
				setGv(selectList);

				// The list is cleared so that a later return with request 3 does not add the same
				// images again.
				selectList.clear();
			}
		}
	}

	/**
	 * Copies in 1024-byte chunks and returns false if oldPath does not exist or any step throws. A
	 * failed copy can leave a partial newPath, which the save thread deletes.
	 */
	public boolean copyFile(String oldPath, String newPath) {
		boolean isok = true;
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				Log.i("TAG", oldPath + "*******");
				// try-with-resources closes both streams even when a read or write throws.
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1024];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						fs.write(buffer, 0, byteread);
					}
					fs.flush();
				}
			} else {
				isok = false;
			}
		} catch (Exception e) {
			isok = false;
		}
		return isok;
	}
}
