// Stand-in for BaseRecyclerViewAdapterHelper 2.x's listener.OnItemClickListener (not served here):
// an item-touch listener that turns a single tap on a data row into onSimpleItemClick with the
// row's data position (headers not counted); header and load-more rows are ignored.
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat mGestureDetector;
    private RecyclerView mRecyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = mRecyclerView.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null) {
                        return false;
                    }
                    RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
                    int viewType = holder.getItemViewType();
                    if (viewType == BaseQuickAdapter.HEADER_VIEW || viewType == BaseQuickAdapter.LOADING_VIEW) {
                        return false;
                    }
                    BaseQuickAdapter adapter = (BaseQuickAdapter) mRecyclerView.getAdapter();
                    onSimpleItemClick(adapter, child, holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                    return true;
                }
            });
            // Taps only: two quick taps are two clicks.
            mGestureDetector.setOnDoubleTapListener(null);
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
