// Stand-in for MultiStateView (com.kennyc.view, not served here): a FrameLayout whose child from the
// layout is its content; the loading state hides the content and shows a ProgressBar it adds itself.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_LOADING = 3;

    private View mContentView;
    private ProgressBar mLoadingView;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
        mLoadingView = new ProgressBar(getContext());
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setViewState(int state) {
        boolean loading = state == VIEW_STATE_LOADING;
        mLoadingView.setVisibility(loading ? VISIBLE : GONE);
        mContentView.setVisibility(loading ? GONE : VISIBLE);
    }
}
