/*
 * Shows, under a fixed toolbar title, a paged list of the photos that DataManager.fetchLikes
 * returns for the user passed in the request. bindEvenListener parses that user and sets up the
 * adapter; onActivityCreated starts the first load after a short delay. loadHttpData serves the
 * first load, refresh and paging, with the adapter's item count as the skip offset. Tapping a
 * photo opens PhotoFragment for a result, and a returned position removes that item.
 */
package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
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
import com.zenrario.iphoto.ui.adapter.PhotosAdapter;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.UserPhotosDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Displays an user liker.
 * <p>
 * Dependencies: {@link DataManager} for query user's liked photos
 * {@link UserPhotosDelegate} for lay out view
 *
 * @see UserPhotosDelegate
 */
@Configuration(theme = R.style.BaseTheme)
public class UserLikersFragment extends BaseFragment<UserPhotosDelegate>
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * The caller must put the user here as AVObject JSON; a parse failure is only logged.
     */
    public static String KEY_USER_JSON = "key_user_json";


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private PhotosAdapter mAdapter;
    private DataManager mDataManager;
    private User mUser;

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Binding has to come before the toolbar and swipe layout are used below.
        ButterKnife.bind(this, viewDelegate.getRootView());
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle("所有关注");
        this.mDataManager = new DataManager();
        try {
            final Request request = getRequest();
            String json = request.getStringExtra(KEY_USER_JSON);
            mDataManager = new DataManager();
            mUser = (User) AVObject.parseAVObject(json);
            // Runs only if parsing succeeded; otherwise the adapter stays null and the exception
            // is logged.
            setupRecycler();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void setupRecycler() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new PhotosAdapter(R.layout.item_search);
        mAdapter.setLoadMoreView(new EventLoadMoreView());
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        // The tap opens PhotoFragment for a result with request code 3, passing the photo's JSON,
        // URL and adapter position, which onFragmentResult uses to remove it.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                IPhotos item = (IPhotos) adapter.getItem(position);
                if (item != null) {
                    String url = FrescoUtils.getFileUrl(item.getJPEGPAVFile(), item.getAVFileUrl());
                    Request request = new Request(PhotoFragment.class);
                    request.putExtra(PhotoFragment.KEY_PHOTO_JSON, item.toString());
                    request.putExtra(PhotoFragment.KEY_PHOTO_URL, url);
                    request.putExtra(PhotoFragment.EXTRA_KEY_POSITION, position);
                    startFragmentForResult(request, 3);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits 600 ms and turns the spinner on itself; onCompleted turns it off.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadHttpData(false);
            }
        }, 600);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Request data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result with a position removes an item; a missing position defaults to -1 and
        // is ignored.
        if ((data != null) && (mAdapter != null) && (resultCode == Activity.RESULT_OK)) {
            int position = data.getIntExtra(PhotoFragment.EXTRA_KEY_POSITION, -1);
            if (position > -1) {
                mAdapter.remove(position);
            }
        }
    }

    private void loadHttpData(boolean isLoadMore) {
        // The skip offset is the number of photos already shown; with 20 shown, the next page
        // skips 20.
        int skipCount = 0;
        if (mAdapter != null) {
            skipCount = mAdapter.getData().size();
        }
        final int finalSkipCount = skipCount;
        mDataManager.fetchLikes(mUser, isLoadMore, skipCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<IPhotos>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<List<IPhotos>>() {
                    @Override
                    public void onCompleted() {
                        // Clears the spinner after the first load or a refresh, which is the only
                        // place this class clears it.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // A failed page keeps its failed row; resetting it here would ask again at once.
                        if (mAdapter != null) {
                            // Turns load more back on, undoing the disable in onRefresh.
                            mAdapter.setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onSuccess(List<IPhotos> datas) {
                        // Turns swipe refresh back on after the disable in onLoadMoreRequested.
                        mSwipeRefreshLayout.setEnabled(true);
                        int size = datas.size();
                        // Only paging with items already shown appends; an empty page marks the
                        // end, and any other result replaces the list.
                        if (finalSkipCount != 0 && isLoadMore) {
                            if (size > 0) {
                                mAdapter.addData(datas);
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd(true);
                            }
                        } else {
                            mAdapter.setNewData(datas);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Turns refresh back on and marks the load-more footer as failed.
                        mSwipeRefreshLayout.setEnabled(true);
                        if (mAdapter != null) {
                            mAdapter.loadMoreFail();
                        }
                        Timber.e(t);
                    }
                });
    }

    @Override
    protected Class<UserPhotosDelegate> getDelegateClass() {
        return UserPhotosDelegate.class;
    }

    /**
     * Load more is disabled while refreshing. After 500 ms the reload starts; onCompleted resets
     * the spinner and load more when the reply arrives.
     */
    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHttpData(false);
            }
        }, 500);
    }

    /**
     * Swipe refresh stays disabled during paging, and onSuccess or onFailure re-enables it. The
     * request starts after 1 s.
     */
    @Override
    public void onLoadMoreRequested() {
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHttpData(true);
            }
        }, 1000);
    }
}
