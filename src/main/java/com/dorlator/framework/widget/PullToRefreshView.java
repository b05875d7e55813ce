package com.dorlator.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlator.framework.R;

/**
 * A vertical LinearLayout around one list (AdapterView). Pulling down while the list
 * is at its top shows the header (refresh_header) and, when released far enough, calls
 * OnHeaderRefreshListener; pulling up at its bottom does the same with the footer (refresh_footer)
 * and OnFooterRefreshListener. The caller ends a refresh with onHeaderRefreshComplete() or
 * onFooterRefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int IDLE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private static final int HEADER_REFRESHING = 3;
	private static final int FOOTER_REFRESHING = 4;

	private final int touchSlop;
	private final int headerHeight;
	private final int footerHeight;
	private View header;
	private View footer;
	private ImageView headerImage;
	private ImageView footerImage;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	private TextView headerText;
	private TextView footerText;
	private AdapterView<?> target;

	private int state = IDLE;
	private float downY;
	private boolean footerRefreshable = true;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = footerHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_header, this, false);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		footerImage = (ImageView) footer.findViewById(R.id.pull_to_load_image);
		footerProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		// the header sits just above the top edge; scrolling this view shows it
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(header, 0, params);
		showHeader(PULL_DOWN, false);
		showFooter(PULL_UP, false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				target = (AdapterView<?>) child;
				break;
			}
		}
		// the footer sits just below the bottom edge
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setFooterRefreshable(boolean refreshable) {
		footerRefreshable = refreshable;
	}

	public void setFooterViewVisibility(int visibility) {
		footer.setVisibility(visibility);
	}

	public void onHeaderRefreshComplete() {
		if (state == HEADER_REFRESHING) {
			reset();
		}
	}

	public void onFooterRefreshComplete() {
		if (state == FOOTER_REFRESHING) {
			reset();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && state == IDLE) {
			state = startMode(ev.getY() - downY);
			return state != IDLE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == HEADER_REFRESHING || state == FOOTER_REFRESHING) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == IDLE) {
				state = startMode(dy);
			}
			follow(dy);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			follow(dy);
			release(ev.getAction() == MotionEvent.ACTION_UP);
			return true;
		default:
			return true;
		}
	}

	/** Which pull a move of dy starts, IDLE for none. */
	private int startMode(float dy) {
		if (dy > touchSlop && headerListener != null && isTargetAtTop()) {
			return PULL_DOWN;
		}
		if (dy < -touchSlop && footerRefreshable && footerListener != null && isTargetAtBottom()) {
			return PULL_UP;
		}
		return IDLE;
	}

	/** Moves the content with the finger, half the distance. */
	private void follow(float dy) {
		if (state == PULL_DOWN) {
			scrollTo(0, -(int) (Math.max(0, dy) / 2));
			showHeader(PULL_DOWN, -getScrollY() >= headerHeight);
		} else if (state == PULL_UP) {
			scrollTo(0, (int) (Math.max(0, -dy) / 2));
			showFooter(PULL_UP, getScrollY() >= footerHeight);
		}
	}

	private void release(boolean up) {
		if (up && state == PULL_DOWN && -getScrollY() >= headerHeight) {
			state = HEADER_REFRESHING;
			scrollTo(0, -headerHeight);
			showHeader(HEADER_REFRESHING, false);
			headerListener.onHeaderRefresh(this);
		} else if (up && state == PULL_UP && getScrollY() >= footerHeight) {
			state = FOOTER_REFRESHING;
			scrollTo(0, footerHeight);
			showFooter(FOOTER_REFRESHING, false);
			footerListener.onFooterRefresh(this);
		} else {
			reset();
		}
	}

	private void reset() {
		state = IDLE;
		scrollTo(0, 0);
		showHeader(PULL_DOWN, false);
		showFooter(PULL_UP, false);
	}

	private void showHeader(int mode, boolean releasable) {
		boolean refreshing = mode == HEADER_REFRESHING;
		headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
		headerImage.setVisibility(refreshing ? GONE : VISIBLE);
		headerImage.setImageResource(releasable ? R.drawable.ic_pulltorefresh_arrow_up : R.drawable.ic_pulltorefresh_arrow);
		headerText.setText(refreshing ? R.string.pull_to_refresh_refreshing_label
				: releasable ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}

	private void showFooter(int mode, boolean releasable) {
		boolean refreshing = mode == FOOTER_REFRESHING;
		footerProgress.setVisibility(refreshing ? VISIBLE : GONE);
		footerImage.setVisibility(refreshing ? GONE : VISIBLE);
		footerImage.setImageResource(releasable ? R.drawable.ic_pulltorefresh_arrow : R.drawable.ic_pulltorefresh_arrow_up);
		footerText.setText(refreshing ? R.string.pull_to_refresh_footer_refreshing_label
				: releasable ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
	}

	private boolean isTargetAtTop() {
		if (target.getChildCount() == 0) {
			return true;
		}
		return target.getFirstVisiblePosition() == 0 && target.getChildAt(0).getTop() >= target.getPaddingTop();
	}

	private boolean isTargetAtBottom() {
		int count = target.getChildCount();
		if (count == 0) {
			// not laid out yet: only a list that holds rows can load more
			return target.getCount() > 0;
		}
		return target.getLastVisiblePosition() == target.getCount() - 1
				&& target.getChildAt(count - 1).getBottom() <= target.getHeight() - target.getPaddingBottom();
	}
}
