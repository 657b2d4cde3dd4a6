/*
 * Shows memoir entries from a local database in a pull-to-refresh list, filtered by a category and
 * limited by a count, and lets the user view, delete or export them as a PDF book. Each database
 * or PDF job runs on a new thread after showDialog opens a progress dialog. The thread reports
 * back by sending a numbered message to handler, which dismisses the dialog on the UI thread and
 * acts on the code: 0 loaded, 1 deleted, 2 failed, 4 load failed, 5 hide splash, 12 export done.
 * geneItems is the one reload path: it reads type and starNum and replaces mNewsList, which the
 * adapter, item clicks and export all read.
 */
package com.welrinor.memoirs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.welrinor.db.DbTools;
import com.welrinor.util.ImageLoader;
import com.welrinor.xlistview.CreatPDF;
import com.welrinor.xlistview.News;
import com.welrinor.xlistview.NewsAdapter;
import com.welrinor.xlistview.XListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面
 * 
 */
public class MainActivity extends Activity implements XListView.IXListViewListener {
	private Context mContext;
	private XListView mListView;
	private Handler mHandler;
	private NewsAdapter mNewsAdapter;
	private List<News> mNewsList;
	private int start = 0;// 起始位置
	DbTools dbTools;
	/**
	 * Folder named 回忆录 on external storage, ending in a separator so a file name can be appended
	 * directly; onCreate creates it if absent, and export hands it to CreatPDF and builds the
	 * finished file's path from it.
	 */
	public static final String IMAGE_FOLDER = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ "回忆录"
			+ File.separator;

	ImageLoader imageLoader;
	final String beLong = "0";
	/**
	 * Entry count passed as a string to getMemory; it starts at 5 and onLoadMore raises it to the
	 * current list size plus 5.
	 */
	int starNum = 5;
	private static int refreshCnt = 0;

	/**
	 * -1 asks for all records; 0 to 7 is the category chosen in onType, whose display name is
	 * items at the same index.
	 */
	int type = -1;// 记录的类型

	String items[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// After 2000 ms the timer sends message 5, which makes handler hide the loading view; it
		// goes through handler because TimerTask runs on the timer's own thread and views may only
		// be touched on the UI thread.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(5);
			}
		};
		timer.schedule(task, 2000);

		mContext = this;

		dbTools = new DbTools(this);

		items = getResources().getStringArray(R.array.items);
		mNewsList = new ArrayList<News>();
		imageLoader = new ImageLoader(mContext);

		// The load starts before mListView is found below; this works because its result arrives
		// as a message handled on the UI thread only after onCreate returns.
		geneItems();

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Click 设置删除
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Each tap offers view or delete; position is final so the nested listeners can
				// read it.
				new AlertDialog.Builder(MainActivity.this)
						.setItems(new String[] { "查看", "删除" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// XListView counts its header row as position 0, so list
										// entry i sits at position i + 1; that is why both actions
										// below read mNewsList at position - 1.
										if (position == 0) {// 第一项为列表头
											return;
										}
										if (which == 0) {
											Intent intent = new Intent(
													MainActivity.this,
													AddMemoryActivity.class);
											intent.putExtra("news",
													mNewsList.get(position - 1));
											Log.i("Memoirs", "position==" + position);
											
											for (int i = 0; i < mNewsList
													.size(); i++) {
												Log.i("Memoirs", "i==" + i + "=con="
														+ mNewsList.get(i).getContents());
												
											}

											startActivity(intent);

										} else {// 删除时

											new AlertDialog.Builder(
													MainActivity.this)
													.setTitle("提示信息")
													.setMessage("确定删除吗?")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	showDialog();
																	// Deletion runs off the UI thread: more than zero
																	// rows removed sends 1, which toasts and reloads the
																	// list, while zero rows or an exception sends 2, a
																	// failure toast.
																	new Thread(
																			new Runnable() {
																				@Override
																				public void run() {
																					try {
																						int delRow = dbTools
																								.deleteOneFromDbById(
																										"memory",
																										mNewsList
																												.get(position - 1)
																												.getID());
																						Log.i("Memoirs",
																								"delRow===" + delRow);

																						if (delRow > 0) {
																							handler.sendEmptyMessage(1);
																						} else {
																							handler.sendEmptyMessage(2);
																						}

																					} catch (Exception e) {
																						e.printStackTrace();
																						handler.sendEmptyMessage(2);
																					}
																				}
																			})
																			.start();
																}
															})
													.setNegativeButton("取消",
															null).create()
													.show();
										}

									}
								}).create().show();
			}
		});

		mHandler = new Handler();

		// mkdirs also creates missing parent folders; its result is not checked.
		if (!new File(IMAGE_FOLDER).exists()) {
			new File(IMAGE_FOLDER).mkdirs();
		}
	}

	/** 按钮点击事件 */
	public void onBtn(View view) {
		switch (view.getId()) {
		case R.id.get_memory:// 类型
			// type_view is the category panel; onType and any touch reaching the activity hide it
			// again.
			findViewById(R.id.type_view).setVisibility(View.VISIBLE);

			break;
		case R.id.add_memory:// 新增纪录
			Toast.makeText(MainActivity.this, "书写回忆", Toast.LENGTH_SHORT).show();

			startActivity(new Intent(MainActivity.this,
					AddMemoryActivity.class));
			break;
		}
	}

	/** 分类点击 */
	public void onType(View v) {
		// Each category button sets type to its index and reloads; btn resets to -1 for all. An
		// unmatched id changes nothing, but the panel is still hidden below.
		switch (v.getId()) {
		case R.id.btn:
			type = -1;
			Toast.makeText(MainActivity.this, "全部记录", Toast.LENGTH_SHORT).show();

			geneItems();
			break;
		case R.id.btn0:
			type = 0;
			Toast.makeText(MainActivity.this, items[0], Toast.LENGTH_SHORT)
					.show();
			geneItems();
			break;
		case R.id.btn1:
			type = 1;
			Toast.makeText(MainActivity.this, items[1], Toast.LENGTH_SHORT)
					.show();
			geneItems();
			break;
		case R.id.btn2:
			type = 2;
			Toast.makeText(MainActivity.this, items[2], Toast.LENGTH_SHORT)
					.show();
			geneItems();
			break;
		case R.id.btn3:
			type = 3;
			Toast.makeText(MainActivity.this, items[3], Toast.LENGTH_SHORT)
					.show();
			geneItems();
			break;
		case R.id.btn4:
			type = 4;
			Toast.makeText(MainActivity.this, items[4], Toast.LENGTH_SHORT)
					.show();
			geneItems();
			break;
		case R.id.btn5:
			type = 5;
			Toast.makeText(MainActivity.this, items[5], Toast.LENGTH_SHORT)
					.show();
			geneItems();
			break;
		case R.id.btn6:
			type = 6;
			Toast.makeText(MainActivity.this, items[6], Toast.LENGTH_SHORT)
					.show();
			geneItems();
			break;
		case R.id.btn7:
			type = 7;
			Toast.makeText(MainActivity.this, items[7], Toast.LENGTH_SHORT)
					.show();
			geneItems();
			break;

		default:
			break;
		}
		findViewById(R.id.type_view).setVisibility(View.GONE);
	}

	@SuppressWarnings("unused")
	private void startActivity(MainActivity mainActivity,
			Class<AddMemoryActivity> class1) {
	}

	/** 导出pdf书籍 */
	public void exportView(final String path) {
		// Called from message 12 with the exported file's path; if no app handles ACTION_VIEW for
		// application/pdf, startActivity throws and the catch shows a toast instead.
		new AlertDialog.Builder(MainActivity.this)
				.setTitle("书籍保存路径为")
				.setMessage(
						(path
								+ "\n" + "(请确保您的手机上装有pdf阅读器,否则将不能打开)"))
				.setPositiveButton("打开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(path)),
									"application/pdf");
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(MainActivity.this, "没有找到合适的程序打开",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				}).setNegativeButton("返回", null).create().show();
	}

	/** 导出 */
	public void onExport(View v) {
		Toast.makeText(MainActivity.this, "导出", Toast.LENGTH_LONG).show();

		// The name field defaults to 回忆录 followed by today's year, month and day as eight digits.
		final EditText et = new EditText(this);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {

			String time = sdf.format(new Date());
			Log.i("Memoirs", time + "jjjjjjj");
			et.setText("回忆录" + time);

		} catch (Exception e) {
			e.printStackTrace();
		}

		new AlertDialog.Builder(MainActivity.this)
				.setTitle("编辑成书")
				.setMessage("该功能将会把您的回忆录信息编辑成pdf书籍。\n点击确定将会自动保存到“回忆录”文件夹下")
				.setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank or whitespace-only name is refused with a toast; the trimmed
						// name is used both for the PDF and for the path in message 12, so the two
						// match.
						if (!et.getText().toString().trim().equals("")) {

							showDialog();
							new Thread(new Runnable() {

								@Override
								public void run() {
									CreatPDF mCreatPDF = new CreatPDF();
									mCreatPDF.setPdfPath(IMAGE_FOLDER);

									// The book is built from the list as currently loaded, so it
									// holds only entries under the current category and count.
									boolean isSuccess = mCreatPDF.createPDF(
											MainActivity.this, mNewsList, et
													.getText().toString()
													.trim());
									if (isSuccess) {
										Message msg = handler
												.obtainMessage();
										msg.what = 12;
										msg.obj = IMAGE_FOLDER
												+ et.getText().toString()
														.trim() + ".pdf";
										handler.sendMessage(msg);
									} else {
										handler.sendEmptyMessage(2);
									}
								}
							}).start();

						} else {
							Toast.makeText(MainActivity.this, "名称不可为空",
									Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/** 添加 */
	public void onAdd(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 triggers a reload; other results are ignored.
		if (requestCode == 1) {
			geneItems();
		}
	}

	private void geneItems() {

		// The dialog opens before the thread starts and closes on whatever message arrives; if
		// getMemory throws, no message is sent and the dialog stays until the user cancels it.
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null result sends 4; any list, even empty, sends 0.
					mNewsList = dbTools.getMemory(type, starNum + "");
					if (mNewsList == null) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Ends both pull animations and stamps the header with the time as hours:minutes:seconds
	 * without zero padding, e.g. 9:5:7.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		String time = date.getHours() + ":" + date.getMinutes() + ":"
				+ date.getSeconds();

		mListView.setRefreshTime(time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("TAG", "显示数量：" + starNum);
		geneItems();
	}

	@Override
	public void onRefresh() {
		// Both pull callbacks wait 2000 ms on handler; refresh first rebinds the list already
		// held, then reloads it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mNewsAdapter = new NewsAdapter(mContext, mNewsList);
				mListView.setAdapter(mNewsAdapter);
				geneItems();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A list shorter than starNum means the last load returned fewer than asked, so
				// nothing is left. Otherwise, e.g. with 5 shown and starNum 5, starNum becomes 10
				// and the whole list is reloaded with the larger count.
				if (mNewsList.size() < starNum) {
					Toast.makeText(MainActivity.this, "没有更多数据！",
							Toast.LENGTH_SHORT).show();
				} else {
					starNum = mNewsList.size() + 5;
					// Tells handler to scroll near the end once the reload arrives.
					isLoadMore = true;
					geneItems();
					onLoad();
				}
			}
		}, 2000);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every message closes the progress dialog first, including 5 from the splash timer.
			dimissDialog();
			switch (msg.what) {
			case 0:// 信息获取成功后执行
				// An empty list clears the adapter and returns early, skipping onLoad and the
				// reset of isLoadMore at the end.
				if (mNewsList.size() <= 0) {
					mListView.setAdapter(null);
					return;
				} else {
					mNewsAdapter = new NewsAdapter(mContext, mNewsList);
					mListView.setAdapter(mNewsAdapter);
					mListView.setPullLoadEnable(true);
					mListView.setPullRefreshEnable(true);
					mListView.setXListViewListener(MainActivity.this);

					onLoad();

					if (isLoadMore) {
						// Scrolls to position size minus 3, e.g. 7 for 10 entries, so the newly
						// loaded rows come into view.
						mListView.setSelection(mNewsList.size() - 3);
					}

				}

				break;
			case 1:
				Toast.makeText(MainActivity.this, "操作成功", Toast.LENGTH_LONG)
						.show();
				geneItems();
				break;
			case 2:
				Toast.makeText(MainActivity.this, "操作失败", Toast.LENGTH_LONG)
						.show();
				break;

			case 4:
				Toast.makeText(MainActivity.this, "获取数据失败", Toast.LENGTH_LONG)
						.show();
				mListView.setAdapter(null);
				onLoad();
				break;

			case 5:
				findViewById(R.id.loading).setVisibility(View.GONE);
				break;
			case 12:// 导出
				exportView((String) msg.obj);
				break;

			default:
				break;
			}
			// Cleared after each handled message, so one load-more request affects only the next
			// message that reaches this point.
			isLoadMore = false;
		}
	};

	boolean isLoadMore = false;// 是否加载更多

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views reach here and close the category panel.
		findViewById(R.id.type_view).setVisibility(View.GONE);

		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		return super.dispatchKeyEvent(event);
	}


	ProgressDialog proDialog = null;

	/**
	 * 取消等待提示
	 */
	public void dimissDialog() {
		// Does nothing when no dialog has been created or it is already closed.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	/**
	 * 显示等待提示
	 */
	public void showDialog() {
		// Any earlier dialog is cancelled before a new one is made, so overlapping jobs show one
		// dialog, which the first finishing job's message dismisses.
		if (proDialog != null) {
			proDialog.cancel();
			proDialog = null;
		}
		proDialog = new ProgressDialog(this);
		proDialog.setMessage("数据处理中。。。");
		proDialog.show();
		proDialog.setCancelable(true);
	}
}
