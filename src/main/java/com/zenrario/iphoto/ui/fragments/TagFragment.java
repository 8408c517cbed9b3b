/*
 * Shows the photos that carry one tag. The tag text and header image URL come from the Request
 * extras, and a header view shows them above a single-column grid. loadHttpData fetches pages from
 * DataManager by tag. The first load starts 600 ms after onActivityCreated, pull-to-refresh
 * reloads from the start, and the adapter's load-more hook appends pages, with the same skip-count
 * paging and refresh/load-more locking as the search screen. Tapping a photo opens PhotoFragment,
 * and an OK result with a position removes that row. For one fixed account, appended pages also
 * feed SRRankUtils.onRank at most once a day, tracked by a timestamp stored with Hawk.
 */
package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.common.fresco.view.BigImageView;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.ui.adapter.PhotosAdapter;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.TagDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.util.SRRankUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVUser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@Configuration(theme = R.style.BaseTheme)
public class TagFragment extends BaseFragment<TagDelegate> implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Extra keys that callers use to pass the tag text and the header URL; both are read in
     * bindEvenListener.
     */
    public static String BUNDLE_TAG_STR = "bundle_tag_str";
    public static String BUNDLE_HEADER_URL = "bundle_header_url";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * These three are looked up in the inflated header inside setupRecycler, not bound by
     * ButterKnife.
     */
    BigImageView mHeaderImage;
    AppCompatTextView mTagTitle;
    AppCompatTextView mTagSub;

    private PhotosAdapter mAdapter;

    /**
     * 请求数据管理类
     */
    private DataManager mDataManager;

    /**
     * Both stay null until bindEvenListener reads the extras. setupRecycler runs after that and
     * uses both values to fill the header.
     */
    private String mTagStr = null;
    private String mHeaderUrl = null;

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);

        ButterKnife.bind(this, viewDelegate.getRootView());

        // The extras must be read before setupRecycler below, which shows them in the header.
        Request request = getRequest();
        mTagStr = request.getStringExtra(BUNDLE_TAG_STR);
        mHeaderUrl = request.getStringExtra(BUNDLE_HEADER_URL);

        mDataManager = new DataManager();

        setupRecycler(savedInstanceState);
    }

    /**
     * description: 配置recycler
     */
    private void setupRecycler(@Nullable Bundle savedInstanceState) {

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The grid items reuse the search screen's item layout.
        mAdapter = new PhotosAdapter(R.layout.item_search);
        mAdapter.setLoadMoreView(new EventLoadMoreView());
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);

        // 头部
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_tag,
                (ViewGroup) mRecyclerView.getParent(), false);
        // The header is inflated against the RecyclerView's parent for its layout params but is
        // not attached; addHeaderView attaches it.
        mHeaderImage = (BigImageView) headerView.findViewById(R.id.image_header);
        mTagTitle = (AppCompatTextView) headerView.findViewById(R.id.tag_title);
        mTagSub = (AppCompatTextView) headerView.findViewById(R.id.tag_sub);

        // The header shows the image center-cropped, the tag as its title, and a line built from
        // two string resources around the tag.
        mHeaderImage.showImage(Uri.parse(mHeaderUrl));
        mHeaderImage.setInitScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        mTagTitle.setText(mTagStr);
        mTagSub.setText(getString(R.string.carry) + mTagStr + getString(R.string.tag_this_photo));

        // Adds the header row ahead of the data rows.
        mAdapter.addHeaderView(headerView, -3);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 进入查看
                IPhotos photos = (IPhotos) adapter.getItem(position);

                if (photos != null) {
                    String url = FrescoUtils.getFileUrl(photos.getJPEGPAVFile(), photos.getAVFileUrl());

                    Request request = new Request(PhotoFragment.class);

                    request.putExtra(PhotoFragment.KEY_PHOTO_JSON, photos.toString());
                    request.putExtra(PhotoFragment.KEY_PHOTO_URL, url);
                    request.putExtra(PhotoFragment.EXTRA_KEY_POSITION, position);

                    // Request code 3 is not checked on return; any OK result with a position
                    // counts.
                    startFragmentForResult(request, 3);
                }

            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Request data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result with a position removes a row; the -1 default leaves the list as it
        // is.
        if (data != null && mAdapter != null && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra(PhotoFragment.EXTRA_KEY_POSITION, -1);
            if (position > -1) {
                mAdapter.remove(position);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A single-column grid, set here rather than in setupRecycler.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // After 600 ms the spinner is shown and the first page is requested; onCompleted turns the
        // spinner off.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadHttpData(false);
            }
        }, 600);
    }

    /**
     * description: 加载数据
     *
     * @param isLoadMore 是否加载更多
     */
    private void loadHttpData(final boolean isLoadMore) {

        // Read at request time. For example, 30 photos shown gives a skip of 30, and the value
        // stays fixed for the callbacks below.
        final int skipCount;
        if (mAdapter == null) {
            skipCount = 0;
        } else {
            skipCount = mAdapter.getData().size();
        }
        // The work runs on the io scheduler with callbacks on the main thread, and the
        // subscription ends at DESTROY_VIEW.
        mDataManager.fetchTagIPhotos(mTagStr, isLoadMore, skipCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<IPhotos>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<List<IPhotos>>() {
                    @Override
                    public void onCompleted() {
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
                        // Pull-to-refresh comes back on after onLoadMoreRequested turned it off.
                        mSwipeRefreshLayout.setEnabled(true);

                        int size = datas.size();

                        // A first page or a refresh replaces the list, even when isLoadMore is
                        // true.
                        if (skipCount == 0 || !isLoadMore) {
                            //加载的是新数据
                            mAdapter.setNewData(datas);
                        } else {
                            // 加载更多
                            if (size > 0) {
                                mAdapter.addData(datas);
                                mAdapter.loadMoreComplete();

                                // 刷新。处理数据
                                if ("owner@mail.example".equals(AVUser.getCurrentUser().getEmail())) {
                                    // 每天更新一次数据
                                    long lastUpdateTime = Hawk.get("LAST_UPDATE_TIME", 1L);
                                    long delta = System.currentTimeMillis() - lastUpdateTime;
                                    // This passes once at least a full day has gone by. Example:
                                    // delta 90,000,000 / DAY_IN_MILLIS (86,400,000) = 1.
                                    // The default of 1 ms makes the first check pass.
                                    if (delta / DateUtils.DAY_IN_MILLIS >= 1) {
                                        // The timestamp is saved before ranking, so the next day's
                                        // window starts now. Only this page's items are ranked;
                                        // later pages on the same day skip the block.
                                        Hawk.put("LAST_UPDATE_TIME", System.currentTimeMillis());
                                        // 大于一天后执行
                                        for (int i = 0; i < size; i++) {
                                            SRRankUtils.onRank(datas.get(i));
                                        }
                                    }
                                }

                            } else {
                                // An empty extra page tells the adapter that paging has ended.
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
    protected Class<TagDelegate> getDelegateClass() {
        return TagDelegate.class;
    }

    @Override
    public void onRefresh() {
        // Load more is turned off so a page request can't overlap the reload; the request starts
        // 500 ms later.
        mAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onCompleted stops the spinner and turns load-more back on when the reply arrives.
                loadHttpData(false);
            }
        }, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh stays disabled until the page arrives or fails.
        mSwipeRefreshLayout.setEnabled(false);
        // The page request starts 1000 ms after the load-more row appears.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHttpData(true);
            }
        }, 1000);
    }
}
