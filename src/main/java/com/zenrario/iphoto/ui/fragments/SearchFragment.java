/*
 * Runs a keyword photo search screen. Submitting a query stores it in mSearchKey and calls
 * onSearchHttp, which asks DataManager for ten items after the rows already shown and feeds the
 * reply into the adapter. Pull-to-refresh and the adapter's load-more hook call the same method
 * with the stored key, so mSearchKey is the state all three paths share. Typing in the box clears
 * the list, and tapping a row opens PhotoFragment for a result; an OK result carrying a position
 * removes that row. bindEvenListener must run first, because it binds the views and creates the
 * adapter and data manager that every later path uses.
 */
package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.ui.adapter.SearchAdapter;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.SearchDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索页面
 */

@Configuration(theme = R.style.BaseTheme)
public class SearchFragment extends BaseFragment<SearchDelegate> implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Bound by ButterKnife.bind in bindEvenListener, and null before that call, as are the other
     * bound views.
     */
    @BindView(R.id.search_back)
    AppCompatImageButton mSearchBack;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created in setupRecycler; the size of its data list also serves as the skip count for the
     * next page request.
     */
    private SearchAdapter mAdapter;

    /**
     * 请求数据管理类
     */
    private DataManager mDataManager;

    /**
     * 搜索关键字,全局变量是为了方便刷新和加载更多时重新请求数据
     */
    private String mSearchKey;

    /**
     * The order here matters: views are bound before setupSearchView and setupRecycler touch them,
     * and mDataManager exists before any query can be submitted.
     */
    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);

        ButterKnife.bind(this, viewDelegate.getRootView());

        mDataManager = new DataManager();

        setupSearchView();

        // 返回
        RxView.clicks(mSearchBack)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // Clicks reach this at most once per second and stop at DESTROY_VIEW, so a
                        // double tap calls finish() only once.
                        mSearchBack.setBackground(null);
                        finish();
                    }
                });

        setupRecycler();
    }

    /**
     * description: 配置recycler
     */
    private void setupRecycler() {

        // This fragment is the refresh listener, so a pull on the layout calls onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new SearchAdapter(R.layout.item_search);
        mAdapter.setLoadMoreView(new EventLoadMoreView());
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when its load-more
        // row comes into view.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 进入查看
                IPhotos photos = (IPhotos) adapter.getItem(position);

                if (photos != null) {
                    // FrescoUtils chooses between the JPEG file object and the plain file URL;
                    // which one wins is decided there.
                    String url = FrescoUtils.getFileUrl(photos.getJPEGPAVFile(), photos.getAVFileUrl());

                    Request request = new Request(PhotoFragment.class);

                    request.putExtra(PhotoFragment.KEY_PHOTO_JSON, photos.toString());
                    request.putExtra(PhotoFragment.KEY_PHOTO_URL, url);
                    // The position travels out with the request and comes back in the result,
                    // which is how onFragmentResult knows which row to remove.
                    request.putExtra(PhotoFragment.EXTRA_KEY_POSITION, position);

                    // Request code 3 is not checked on return; any OK result that carries a
                    // position counts.
                    startFragmentForResult(request, 3);
                }

            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Request data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result removes a row. The -1 default means the result carried no position,
        // and then the list is left unchanged.
        if (data != null && mAdapter != null && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra(PhotoFragment.EXTRA_KEY_POSITION, -1);
            if (position > -1) {
                mAdapter.remove(position);
            }
        }
    }

    /**
     * description: 配置搜索框
     */
    private void setupSearchView() {

        //设置该SearchView显示搜索按钮
        mSearchView.setIconifiedByDefault(true);
        //设置可获取焦点
        mSearchView.setFocusable(true);
        //设置默认为展开状态
        mSearchView.setIconified(false);
        //获取焦点
        mSearchView.requestFocusFromTouch();
        //文本提示，类似于hint
        mSearchView.setQueryHint(getString(R.string.search_hint));
        // Each word is capitalised as it is typed. The IME flags ask for a search action key and
        // keep the keyboard out of fullscreen extract mode.
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mSearchView.setImeOptions(mSearchView.getImeOptions() |
                EditorInfo.IME_ACTION_SEARCH |
                EditorInfo.IME_FLAG_NO_FULLSCREEN |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        //设置文本监听器
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Kept in the field so refresh and load more can repeat the same query later.
                mSearchKey = s;
                // 收起键盘
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

                // false marks a first page, so the reply replaces the list instead of being
                // appended.
                onSearchHttp(false, mSearchKey);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // 清空列表
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    // The backing list is cleared in place and the adapter redrawn, so results
                    // from the old query never sit beside the new text.
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    /**
     * description: 请求搜索数据
     * @param isLoadMore 是否是加载更多
     */
    private void onSearchHttp(final boolean isLoadMore, String searchKey) {
        // Read before the request is sent. For example, with 20 rows shown the next page asks to
        // skip 20. It is final so the callbacks below see the value from request time, not the
        // size after later changes.
        final int skipCount;
        if (mAdapter == null) {
            skipCount = 0;
        } else {
            skipCount = mAdapter.getData().size();
        }

        // The key is passed as both query arguments with a page size of 10. Work runs on the io
        // scheduler and callbacks on the main thread, and the subscription ends at DESTROY_VIEW so
        // no callback touches views that are gone.
        mDataManager.fetchAllData(searchKey, searchKey, 10, isLoadMore, skipCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<IPhotos>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<List<IPhotos>>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is only on after a pull, so this check leaves load-more
                        // replies alone.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // A failed page keeps its failed row; resetting it here would ask again at once.
                        if (mAdapter != null) {
                            mAdapter.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onSuccess(List<IPhotos> datas) {
                        // Re-enables pull-to-refresh, which onLoadMoreRequested turned off while
                        // the page was loading; onFailure does too.
                        mSwipeRefreshLayout.setEnabled(true);
                        int size = datas.size();

                        // A first page (skipCount 0) or a refresh replaces the whole list even
                        // when isLoadMore is true. For example, loading more after typing has
                        // emptied the list still goes through setNewData.
                        if (skipCount == 0 || !isLoadMore) {
                            mAdapter.setNewData(datas);
                        } else {
                            if (size > 0) {
                                mAdapter.addData(datas);

                                mAdapter.loadMoreComplete();
                            } else {
                                // An empty extra page tells the adapter that paging has reached
                                // its end.
                                mAdapter.loadMoreEnd(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Pull-to-refresh comes back on, and loadMoreFail shows the failed row so
                        // the user can retry.
                        mSwipeRefreshLayout.setEnabled(true);
                        if (mAdapter != null) {
                            mAdapter.loadMoreFail();
                        }
                        Timber.e(e);
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only hides the keyboard if the search view was ever bound.
        if (mSearchView != null) {
            // 收起键盘
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }

    @Override
    protected Class<SearchDelegate> getDelegateClass() {
        return SearchDelegate.class;
    }

    @Override
    public void onRefresh() {
        // Load more is turned off during a refresh so a page request can't run alongside the
        // reload.
        mAdapter.setEnableLoadMore(false);
        // The request starts 500 ms after the pull.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onCompleted stops the spinner and turns load-more back on when the reply arrives.
                onSearchHttp(false, mSearchKey);
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays disabled until the page arrives or fails.
        mSwipeRefreshLayout.setEnabled(false);
        // The request starts after 1000 ms, and mSearchKey is read when the runnable runs, not
        // when the scroll happened.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSearchHttp(true, mSearchKey);
            }
        }, 1000);
    }
}
