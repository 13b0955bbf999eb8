// Stand-in for the handmark PullToRefresh library (not served by any registry).
// Here a vertical LinearLayout holds a header TextView over the refreshable view. Dragging down while the
// refreshable view is at its top (mode PULL_FROM_START) and letting go past a threshold refreshes, as does
// setRefreshing(); the header shows the state and the last-updated label until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED,
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final String PULL_TEXT = "下拉刷新";
    private static final String RELEASE_TEXT = "释放立即刷新";
    private static final String REFRESHING_TEXT = "正在刷新...";

    private final TextView header;
    private final T refreshableView;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    /**
     * Starts true here, so touches go on to the list while a refresh runs; the library starts with
     * this off and swallows them until setScrollingWhileRefreshingEnabled(true) is called.
     */
    private boolean scrollingWhileRefreshing = true;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private CharSequence lastUpdatedLabel;

    private final ILoadingLayout loadingLayout = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            showHeader(refreshing ? REFRESHING_TEXT : PULL_TEXT);
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A fixed 60 dp pull here, and the header is only shown or hidden; the library instead
        // drags its loading layout into view as the finger moves.
        threshold = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, threshold / 6, 0, threshold / 6);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top, so a pull can start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Starts a refresh as a finished pull would. */
    public final void setRefreshing() {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        refreshing = true;
        showHeader(REFRESHING_TEXT);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > threshold / 6f && isReadyForPull()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float pulled = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                showHeader(pulled >= threshold ? RELEASE_TEXT : PULL_TEXT);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (pulled >= threshold) {
                    setRefreshing();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.setVisibility(GONE);
                return true;
        }
        return true;
    }

    private void showHeader(String state) {
        header.setText(lastUpdatedLabel == null ? state : state + "\n" + lastUpdatedLabel);
        if (refreshing || pulling) {
            header.setVisibility(VISIBLE);
        }
    }
}
