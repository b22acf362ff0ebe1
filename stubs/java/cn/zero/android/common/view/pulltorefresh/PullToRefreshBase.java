/* Stand-in for the cn.zero.android.common pull-to-refresh views: PullToRefreshBase (a vertical layout around a scrolling view, with pull-down/pull-up refresh). */
package cn.zero.android.common.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain version: dragging the inner view down while it is scrolled to its start (or up while at
 * its end) by more than a threshold and letting go starts a refresh; a label shows the state
 * until {@link #onRefreshComplete()}. {@link #refreshFromStart()} / {@link #refreshFromEnd()} do
 * the same as the gestures. The default mode is {@link Mode#BOTH}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a refresh from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0, START = 1, END = 2;

	private final T refreshableView;
	private final TextView headerLabel;
	private final TextView footerLabel;
	private final int touchSlop;
	private final int threshold;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private int pulling = NONE;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * getResources().getDisplayMetrics().density);
		headerLabel = createLabel(context);
		footerLabel = createLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		placeHeaderLabel(headerLabel);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Puts the pull-down label above the inner view; subclasses may put it elsewhere. */
	protected void placeHeaderLabel(View label) {
		super.addView(label, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refresh in progress and hides its label. */
	public final void onRefreshComplete() {
		refreshing = false;
		headerLabel.setVisibility(View.GONE);
		footerLabel.setVisibility(View.GONE);
	}

	/** Starts a pull-down refresh as the gesture would; false when the mode or a running refresh forbids it. */
	public final boolean refreshFromStart() {
		return !refreshing && mode.allowsStart() && startRefresh(START);
	}

	/** Starts a pull-up refresh as the gesture would; false when the mode or a running refresh forbids it. */
	public final boolean refreshFromEnd() {
		return !refreshing && mode.allowsEnd() && startRefresh(END);
	}

	private boolean startRefresh(int from) {
		refreshing = true;
		showLabel(from, from == START ? "正在刷新…" : "正在加载…");
		if (onRefreshListener2 != null) {
			if (from == START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		return true;
	}

	private void showLabel(int from, String text) {
		TextView label = from == START ? headerLabel : footerLabel;
		label.setText(text);
		label.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return super.onTouchEvent(ev);
		}
		trackPull(ev);
		return true;
	}

	private boolean trackPull(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			pulling = NONE;
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE) {
				if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
					pulling = START;
				} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
					pulling = END;
				}
			}
			if (pulling == START) {
				showLabel(START, dy >= threshold ? "松开刷新" : "下拉刷新");
			} else if (pulling == END) {
				showLabel(END, -dy >= threshold ? "松开加载" : "上拉加载更多");
			}
			return pulling != NONE;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = pulling;
			pulling = NONE;
			if (from == NONE) {
				return false;
			}
			boolean far = from == START ? dy >= threshold : -dy >= threshold;
			if (far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefresh(from);
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return pulling != NONE;
		}
	}
}
