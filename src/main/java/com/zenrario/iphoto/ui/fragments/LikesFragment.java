/*
 * Shows the users who liked one photo in a pull-to-refresh list. The photo's object id arrives in
 * the fragment's Request, and views are bound once the delegate's root view exists. About 600 ms
 * after the activity is created, loadHttpData fetches the whole photo off the main thread and
 * fills the adapter with its liker list. Tapping a liker opens UserFragment with that user's data.
 */
package com.zenrario.iphoto.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.adapter.LikerUserAdapter;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.LikesDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.util.Timber;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@Configuration(theme = R.style.BaseTheme)
public class LikesFragment extends BaseFragment<LikesDelegate> implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Extra key under which the opening Request carries the photo's object id, read in
     * bindEvenListener.
     */
    public static String KEY_OBJECT_ID = "object_id";

    /**
     * 声明控件变量，使用ButterKnife框架获取控件实例，后续使用
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * 声明变量，后续使用
     */
    private LikerUserAdapter mAdapter;
    private DataManager mDataManager;
    private String mObjectId;


    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        /**
         * 绑定ButterKnife框架
         */
        ButterKnife.bind(this, viewDelegate.getRootView());
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle("Likes");
        // Any exception while reading the request or building the list is only logged, so the
        // fragment still shows its toolbar.
        try {
            Request request = getRequest();
            mObjectId = request.getStringExtra(KEY_OBJECT_ID);
            mDataManager = new DataManager();
            // Must run after ButterKnife.bind, because setupRecycler uses the bound swipe layout
            // and recycler view.
            setupRecycler();
        }catch (Exception e) {
            Timber.e(e);
        }
    }

    private void setupRecycler() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Each liker row uses the item_search layout, and EventLoadMoreView draws the footer shown
        // while more rows load.
        mAdapter = new LikerUserAdapter(R.layout.item_search);
        mAdapter.setLoadMoreView(new EventLoadMoreView());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows are the users who liked the photo; a null item at the tapped position opens nothing.
                User item = (User) adapter.getItem(position);
                if (item != null) {
                    Request request = new Request(UserFragment.class);
                    // The text form of the tapped User, from toString(), is what the next screen
                    // receives under the user JSON key.
                    request.putExtra(UserFragment.KEY_USER_JSON, item.toString());
                    startFragment(request);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The post waits 600 ms on the swipe layout's queue, then turns the spinner on before the
        // first, non-append fetch starts.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadHttpData(false);
            }
        }, 600);
    }

    private void loadHttpData(boolean isLoadMore) {
        int skipCount = 0;
        if (mAdapter != null) {
            // The number of rows already shown only decides below whether results replace or
            // extend the list; it is not sent with the request, which takes only the object id.
            skipCount = mAdapter.getData().size();
        }
        final int finalSkipCount = skipCount;
        mDataManager.fetchPhotoById(mObjectId)
                .subscribeOn(Schedulers.io()) // 指定subscribe()发生在IO线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定Subscriber的回调发生在主线程
                .compose(this.<IPhotos>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<IPhotos>() {
                    @Override
                    public void onCompleted() {
                        // This runs after a fetch has finished, so here the spinner is stopped and
                        // load-more is re-enabled.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (mAdapter != null) {
                            mAdapter.loadMoreComplete();
                            mAdapter.setEnableLoadMore(true);

                        }

                    }

                    @Override
                    public void onSuccess(IPhotos photo) {
                        mSwipeRefreshLayout.setEnabled(true);
                        List<User> datas = photo.getLikers();
                        if (datas != null) {
                            int size = datas.size();
                            // With no rows yet (skip count 0) or a plain reload, the list is
                            // replaced. For example, with 20 rows shown and isLoadMore true, 5
                            // likers are appended, while 0 likers end paging with
                            // loadMoreEnd(true).
                            if (finalSkipCount == 0 || !isLoadMore) {
                                mAdapter.setNewData(datas);
                            } else {
                                if (size > 0) {
                                    mAdapter.addData(datas);
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mAdapter.loadMoreEnd(true);
                                }
                            }
                        } else {
                            // A photo whose liker list is null leaves the current rows and shows
                            // the Chinese message "no related data yet".
                            showSnackbar(mRecyclerView, "暂无相关数据！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (mAdapter != null) {
                            // Marks the load-more footer as failed; the error is logged.
                            mAdapter.loadMoreFail();
                        }
                        Timber.e(t);
                    }
                });
    }

    @Override
    protected Class<LikesDelegate> getDelegateClass() {
        return LikesDelegate.class;
    }

    /**
     * The swipe layout reports pull gestures here, as set in setupRecycler, but the method body
     * starts no fetch.
     */
    @Override
    public void onRefresh() {

    }
}
