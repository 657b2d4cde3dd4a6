/*
 * Feeds a ListView one row per News, showing only the date and the text. The list is kept by
 * reference, so a caller that changes it must call notifyDataSetChanged for the rows to follow.
 */
package com.welrinor.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrinor.memoirs.R;

import java.util.List;

/**
 * 回忆列表的适配器: a row per memory with its date and its text.
 */
public class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<News> list;

	public NewsAdapter(Context context, List<News> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row has both text views overwritten, so no earlier memory's text remains.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_ts, parent, false);
		}
		News news = list.get(position);
		((TextView) view.findViewById(R.id.tv_time)).setText(news.getTimes());
		((TextView) view.findViewById(R.id.tv_content)).setText(news.getContents());
		return view;
	}
}
