/*
 * A ListView with a pull-down header that starts a refresh and a tappable footer that asks for
 * more rows. While the first row is on screen, finger moves resize the header. Releasing past the
 * distance sets refreshing, shows the loading hint and calls onRefresh. The header then stays open
 * until the owner calls stopRefresh. The footer calls onLoadMore on each tap, but only after
 * setPullLoadEnable(true); with no listener, a pull still enters the refreshing state.
 */
package com.welrinor.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrinor.memoirs.R;

/**
 * 下拉刷新, 点击加载更多的列表. The header row sits at position 0 and the footer row last.
 */
public class XListView extends ListView {
	/** A pull shows the header at this share of the finger's travel. */
	private static final float PULL_RATIO = 1.8f;
	/** Header height, in dp, past which letting go refreshes. */
	private static final int REFRESH_DISTANCE = 60;

	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerHint;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad;
	/**
	 * True from a release past the distance until stopRefresh. While set, moves leave the header
	 * alone, and a release neither collapses it nor fires again.
	 */
	private boolean refreshing;
	/**
	 * Raw screen Y of the last event, so each move adds only its own step, unaffected by the
	 * list's own scrolling.
	 */
	private float lastY;
	/** The header's height as pulled, kept in fractions so that slow, small moves add up. */
	private float pullHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (enablePullLoad && listener != null) {
					listener.onLoadMore();
				}
			}
		});
		// Added as not selectable, so item clicks never fire for the footer and taps reach only
		// its own listener.
		addFooterView(footer, null, false);
		// The footer hint starts hidden and taps do nothing until the owner enables loading.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	/** The footer keeps no loading state: every tap asks for more, so there is nothing to reset. */
	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Downward moves open the header only at the top of the list. Once the header is open,
			// upward moves shrink it; with it closed, an upward move is left to normal scrolling.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (pullHeight > 0 || deltaY > 0)) {
				// A 90 px finger move adds 50 px of header. A 1 px move adds about 0.56 px, which
				// pullHeight keeps even though the laid-out height is an int.
				setHeaderHeight(pullHeight + deltaY / PULL_RATIO);
				headerHint.setText(pastRefreshDistance() ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// At density 2 the threshold is 120 px of header, which a finger reaches after 216 px
			// of downward travel.
			if (enablePullRefresh && !refreshing && pastRefreshDistance()) {
				refreshing = true;
				headerHint.setText(R.string.xlistview_header_hint_loading);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// Every event also goes on to ListView's own handling.
		return super.onTouchEvent(ev);
	}

	private boolean pastRefreshDistance() {
		// REFRESH_DISTANCE is in dp, and the density turns it into pixels so it can be compared
		// with pullHeight.
		return pullHeight > REFRESH_DISTANCE
				* getResources().getDisplayMetrics().density;
	}

	private void setHeaderHeight(float height) {
		// Upward moves past zero are clamped to 0, which also hides the header. The int cast drops
		// the fraction only from the layout, not from pullHeight.
		pullHeight = Math.max(height, 0);
		headerContent.getLayoutParams().height = (int) pullHeight;
		headerContent.requestLayout();
	}

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
