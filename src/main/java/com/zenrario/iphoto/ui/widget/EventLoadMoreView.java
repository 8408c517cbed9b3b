package com.zenrario.iphoto.ui.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zenrario.iphoto.R;

/**
 * The load-more row under the app's paged lists: a spinner while the next page loads, a text when
 * loading failed and one when there is nothing more.
 */
public class EventLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
