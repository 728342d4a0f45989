// Stand-in for com.baoyz.widget.PullRefreshLayout (not served by any registry): hands the pull
// gesture on to androidx SwipeRefreshLayout.
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullRefreshLayout extends SwipeRefreshLayout {
    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
