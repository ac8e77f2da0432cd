package com.bradador.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh list: pulled down from its top past RELEASE_DISTANCE and released, it shows
 * "正在刷新..." in its header and calls the OnRefreshListener once; onRefreshComplete hides the
 * header again. A shorter pull hides the header and calls nothing.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * DONE is idle, PULL is a pull short of the threshold and RELEASE is a pull past it.
	 * REFRESHING lasts until onRefreshComplete.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/**
	 * In pixels this is 60 × density, e.g. 120 px at density 2.0.
	 */
	private static final int RELEASE_DISTANCE = 60; // dp
	private final TextView headerText;
	private OnRefreshListener refreshListener;
	private int state = DONE;
	private float startY = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text sits in a layout so that, gone, it takes no height in the list.
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setPadding(0, 20, 0, 20);
		headerText.setVisibility(GONE);
		header.addView(headerText);
		// Not selectable. The header takes adapter position 0, so data row i sits at i + 1.
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Also used to end a short pull. It can be called in any state.
	 */
	public void onRefreshComplete() {
		state = DONE;
		headerText.setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the list is at its top and not refreshing. A startY of
			// -1 means no pull.
			startY = getFirstVisiblePosition() == 0 && state != REFRESHING ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves above the start point leave the state as it was.
			if (startY >= 0 && ev.getY() > startY) {
				state = ev.getY() - startY > RELEASE_DISTANCE * getResources().getDisplayMetrics().density ? RELEASE : PULL;
				headerText.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
				headerText.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a pull past the threshold refreshes. The listener is called once, and
			// REFRESHING blocks new pulls until onRefreshComplete.
			if (state == RELEASE) {
				state = REFRESHING;
				headerText.setText("正在刷新...");
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				onRefreshComplete();
			}
			startY = -1;
			break;
		}
		// Every event still reaches ListView, so scrolling and item clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	public static void main(String[] args) {

		

	}

}
