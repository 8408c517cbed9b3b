/*
 * Shows the signed-in user's profile: a header with summary, city, avatar and photo, like and
 * follower counts, above a paged list of that user's photos. bindEvenListener binds the views,
 * creates the DataManager, reads the current user and builds the list and header, and
 * onActivityCreated then starts the first fetch after a short delay. Pull-to-refresh and load-more
 * both go through fetchUserPhotos, which uses the adapter's row count as the skip offset and
 * either replaces or appends rows; each one switches the other off while it runs. Tapping a photo
 * opens PhotoFragment for a result, and an OK result that carries a position removes that row.
 */
package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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
import com.zenrario.iphoto.ui.delegate.UserDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.ui.widget.FollowButton;
import com.zenrario.iphoto.ui.widget.Spanny;
import com.zenrario.iphoto.util.SRRankUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVUser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Configuration(theme = R.style.BaseTheme)
public class ProfileFragment extends BaseFragment<UserDelegate> implements SwipeRefreshLayout.OnRefreshListener,
  BaseQuickAdapter.RequestLoadMoreListener {

  // 用户个人信息控件
  AppCompatTextView mSummary;
  AppCompatTextView mCity;
  SimpleDraweeView mUserAvatar;

  AppCompatTextView mPhotoCount;
  AppCompatTextView mLikesCount;
  AppCompatTextView mFollowerCount;

  /**
   * Only the list and the refresh layout are bound by ButterKnife from the root view; the header
   * and toolbar fields are found by hand in setupRecycler, because the header is inflated on its
   * own and handed to the adapter.
   */
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout mSwipeRefreshLayout;

  FollowButton mFollowBtn;
  Toolbar mToolbar;

  /**
   * Created in setupRecycler and null before it runs, which is why the fetch callbacks check it;
   * its row count is the skip offset for the next page.
   */
  private PhotosAdapter mAdapter;

  // 数据管理器
  private DataManager mDataManager;
  /**
   * Read once in bindEvenListener; the header and every fetch use this same object, so its counts
   * are not refreshed while the fragment lives.
   */
  private User mUser;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is never called and the profile menu does not appear.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Items left by the host or an earlier inflation are removed, so the menu holds only
    // profile_menu.
    menu.clear();
    inflater.inflate(R.menu.profile_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_edit:  // 编辑个人资料
        startFragment(new Request(EditInforFragment.class));
        break;
      case R.id.menu_settings:
        startFragment(new Request(SettingFragment.class));
        break;
      default:
        break;
    }

    // super runs for every item, handled or not, and its return value is passed on.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
    super.bindEvenListener(savedInstanceState);
    // Must come before setupRecycler, which uses mRecyclerView and mSwipeRefreshLayout straight
    // away.
    ButterKnife.bind(this, viewDelegate.getRootView());

    mDataManager = new DataManager();
    // setupRecycler and every fetch dereference mUser, so a user must be signed in when this runs.
    mUser = AVUser.getCurrentUser(User.class);
    setupRecycler(savedInstanceState);
  }

  private void setupRecycler(@Nullable Bundle savedInstanceState) {
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mAdapter = new PhotosAdapter(R.layout.item_search);
    mAdapter.setLoadMoreView(new EventLoadMoreView());
    // Passing the list lets the adapter call onLoadMoreRequested when the user scrolls near the
    // last row.
    mAdapter.setOnLoadMoreListener(this, mRecyclerView);
    mRecyclerView.setAdapter(mAdapter);

    // 添加头部信息
    View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.layout_user_header,
        (ViewGroup) mRecyclerView.getParent(), false);
    mSummary = (AppCompatTextView) headerView.findViewById(R.id.summary);
    mCity = (AppCompatTextView) headerView.findViewById(R.id.city);
    mUserAvatar = (SimpleDraweeView) headerView.findViewById(R.id.user_avatar);
    mPhotoCount = (AppCompatTextView) headerView.findViewById(R.id.photo_count);
    mLikesCount = (AppCompatTextView) headerView.findViewById(R.id.likes_count);
    mFollowerCount = (AppCompatTextView) headerView.findViewById(R.id.follower_count);
    mFollowBtn = (FollowButton) headerView.findViewById(R.id.follow_btn);
    mToolbar = (Toolbar) headerView.findViewById(R.id.toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    // The toolbar lives in the list header, so it scrolls with the photos; it is made the action
    // bar above so the options menu shows in it.
    mToolbar.setTitle(mUser.getNickName());
    // Hidden because the header always shows the signed-in user's own profile.
    mFollowBtn.setVisibility(View.GONE);

    String mySummary = mUser.getSummary();
    // An empty or null summary falls back to a fixed tagline, and an empty or null city falls back
    // to "Unknown" below.
    if (TextUtils.isEmpty(mySummary)) {
      mySummary = "Professional image platform";
    }
    mSummary.setText(mySummary);
    mCity.setText(TextUtils.isEmpty(mUser.getCity()) ? "Unknown" : mUser.getCity());

    FrescoUtils.loadUrl(mUser.getAvatar(), mUserAvatar, 280);
    // Each counter is the number large, white and bold at 1.3x, a line break, then a light gray
    // label at 0.9x; for 12 photos the text reads "12" over "PHOTOS".
    mPhotoCount.setText(new Spanny(String.valueOf(mUser.getPhotoCount()),
        new ForegroundColorSpan(Color.WHITE),
        new RelativeSizeSpan(1.3f),
        new StyleSpan(Typeface.BOLD))
        .append("\n")
        .append("PHOTOS",
            new ForegroundColorSpan(Color.LTGRAY), new RelativeSizeSpan(0.9f)));

    mLikesCount.setText(new Spanny(String.valueOf(mUser.getLikePhotoCount()),
        new ForegroundColorSpan(Color.WHITE),
        new RelativeSizeSpan(1.3f),
        new StyleSpan(Typeface.BOLD))
        .append("\n")
        .append("LIKES",
            new ForegroundColorSpan(Color.LTGRAY), new RelativeSizeSpan(0.9f)));

    mFollowerCount.setText(new Spanny(String.valueOf(mUser.getFollowCount()),
        new ForegroundColorSpan(Color.WHITE),
        new RelativeSizeSpan(1.3f),
        new StyleSpan(Typeface.BOLD))
        .append("\n")
        .append("FOLLOWER",
            new ForegroundColorSpan(Color.LTGRAY), new RelativeSizeSpan(0.9f)));

    // 用户图片列表
    RxView.clicks(mPhotoCount).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).throttleFirst(1, TimeUnit
        .SECONDS).subscribe(new Consumer<Object>() {
      // Clicks reach here at most once per second, because throttleFirst keeps the first click and
      // drops the rest, and the subscription ends when the view is destroyed.
      @Override
      public void accept(@NonNull Object o) throws Exception {
        Request request = new Request(UserPhotosFragment.class);
        // The user travels as its toString form under the key the target fragment reads; the likes
        // handler below does the same.
        request.putExtra(UserPhotosFragment.KEY_USER_JSON, mUser.toString());
        startFragment(request);
      }
    });

    // 用户喜欢列表
    RxView.clicks(mLikesCount).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).throttleFirst(1, TimeUnit.SECONDS)
    .subscribe(new Consumer<Object>() {
      @Override
      public void accept(@NonNull Object o) throws Exception {
        Request request = new Request(UserLikersFragment.class);
        request.putExtra(UserLikersFragment.KEY_USER_JSON, mUser.toString());
        startFragment(request);
      }
    });

    // The header becomes the adapter's first row, above the photo rows.
    mAdapter.addHeaderView(headerView);

    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, final int position) {
        // Rows with no item behind them are ignored.
        IPhotos datasBean = (IPhotos) adapter.getItem(position);
        if (datasBean != null) {
          final String url = FrescoUtils.getFileUrl(datasBean.getJPEGPAVFile(), datasBean.getAVFileUrl());
          Request request = new Request(PhotoFragment.class);
          request.putExtra(PhotoFragment.KEY_PHOTO_JSON, datasBean.toString());
          request.putExtra(PhotoFragment.KEY_PHOTO_URL, url);
          // The position goes out with the request and comes back in the result, where
          // onFragmentResult uses it to remove the row.
          request.putExtra(PhotoFragment.EXTRA_KEY_POSITION, position);
          startFragmentForResult(request, 3);
        }
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // After 600 ms the spinner is shown and the first page is loaded with isLoadMore false, so it
    // replaces whatever rows exist.
    mSwipeRefreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        mSwipeRefreshLayout.setRefreshing(true);
        fetchUserPhotos(mUser, false);
      }
    }, 600);
  }

  @Override
  public void onFragmentResult(int requestCode, int resultCode, Request data) {
    super.onFragmentResult(requestCode, resultCode, data);
    if (data != null && mAdapter != null && resultCode == Activity.RESULT_OK){
      // A missing extra yields -1, which removes nothing; only an OK result with data reaches
      // here.
      int position = data.getIntExtra(PhotoFragment.EXTRA_KEY_POSITION, -1);
      if (position > -1)
        mAdapter.remove(position);
    }
  }

  /**
   * Runs the DataManager query on an IO thread, delivers the callbacks on the main thread and
   * drops them once the view is destroyed. For example, with 20 photo rows loaded, a load-more
   * asks with skip 20 and appends the returned page.
   */
  private void fetchUserPhotos(User user, final boolean isLoadMore) {
    // The skip count is the number of data rows the adapter holds, or 0 before the adapter exists.
    final int finalSkipCount = mAdapter != null ? mAdapter.getData().size() : 0;
    mDataManager.fetchPhotosByUser(user, isLoadMore, finalSkipCount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
        .mainThread()).compose(this.<List<IPhotos>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
        .subscribe(new SubscriberCallBack<List<IPhotos>>() {
          @Override public void onCompleted() {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
              mSwipeRefreshLayout.setRefreshing(false);
            // A failed page keeps its failed row; resetting it here would ask again at once.
            if (mAdapter != null) {
              mAdapter.setEnableLoadMore(true);
            }
          }

          // Re-enables pull-to-refresh, which onLoadMoreRequested turned off.
          @Override public void onSuccess(List<IPhotos> datas) {
            mSwipeRefreshLayout.setEnabled(true);
            final int size = datas.size();
            // 必须保证旧数据存在才能使用加载更多，否则旧数据一定有一个刷新操作
            if (finalSkipCount == 0 || !isLoadMore) {
              // Replaces all rows when nothing was loaded yet or when this is a refresh, even if
              // the result is empty.
              mAdapter.setNewData(datas);
            } else {
              // A non-empty page is appended and the footer resets for the next load; an empty
              // page ends load-more with loadMoreEnd(true).
              if (size > 0) {
                mAdapter.addData(datas);
                mAdapter.loadMoreComplete();

                // 更新评分
                if ("owner@mail.example".equals(AVUser.getCurrentUser().getEmail())) {
                  // The rank update runs only on load-more pages with rows, only for the signed-in
                  // email matched above, and at most once per whole day. The stored time defaults
                  // to 1 ms, so the first check passes. days is interval / 86,400,000: 30 hours
                  // gives 1 and runs, while 23 hours gives 0 and skips.
                  long lastTime = Hawk.get("LAST_UPDATE_TIME", 1L);
                  long now = System.currentTimeMillis();
                  long interval = now - lastTime;
                  long days = interval / (1000 * 60 * 60 * 24);
                  if (days >= 1) {
                    // The time is saved before ranking, so if onRank throws part way, the next try
                    // still waits a full day.
                    Hawk.put("LAST_UPDATE_TIME", System.currentTimeMillis());
                    for (int i = 0; i < size; i++) {
                      // Only the photos on this page are ranked, not rows loaded earlier.
                      SRRankUtils.onRank(datas.get(i));
                    }
                  }
                }
              } else {
                // 没有更多数据
                mAdapter.loadMoreEnd(true);
              }
            }
          }

          @Override public void onFailure(Throwable t) {
            // The load-more footer switches to its failed state, pull-to-refresh comes back on and
            // the error is logged.
            if (mAdapter != null) mAdapter.loadMoreFail();
            mSwipeRefreshLayout.setEnabled(true);
            Timber.e(t);
          }

        });
  }

  @Override
  protected Class<UserDelegate> getDelegateClass() {
    // Tells BaseFragment which delegate class to use; its root view is the one bound in
    // bindEvenListener.
    return UserDelegate.class;
  }

  @Override
  public void onRefresh() {
    // Load-more is off during a refresh, so both do not fetch at once; onCompleted turns it back on.
    mAdapter.setEnableLoadMore(false);
    // The fetch starts 500 ms after the pull, with isLoadMore false so the rows are replaced.
    mSwipeRefreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        fetchUserPhotos(mUser, false);
        // The spinner stops as soon as the fetch starts, not when it returns.
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }, 500);
  }

  @Override
  public void onLoadMoreRequested() {
    // Pull-to-refresh stays off while a page loads. onSuccess or onFailure turns it back on.
    mSwipeRefreshLayout.setEnabled(false);
    // After a one second delay the next page is fetched with isLoadMore true, so it is appended at
    // the current row count.
    mSwipeRefreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        fetchUserPhotos(mUser, true);
      }
    }, 1000);
  }

}
