package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that starts one refresh at a time: after a pull has called the refresh
 * listener, further pulls are ignored until the refresh ends with setRefreshing(false). A list set
 * with setListView decides whether the content can still scroll up (the pull only starts at the
 * top of that list, even when it is not the direct child).
 */
public class OnceAtTimeSwipeToRefreshLayout extends SwipeRefreshLayout {

    private AbsListView listView;
    private boolean refreshRunning = false;

    public OnceAtTimeSwipeToRefreshLayout(Context context) {
        super(context);
    }

    public OnceAtTimeSwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (listView != null) {
            return listView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        super.setOnRefreshListener(() -> {
            if (refreshRunning) {
                return;
            }
            refreshRunning = true;
            listener.onRefresh();
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshRunning = false;
        }
        super.setRefreshing(refreshing);
    }
}
