/*
 * Lists the comments on one photo and lets the user post a comment or a reply. The photo arrives
 * as JSON under KEY_PHOTO_JSON and is parsed into mIPhotos, then the list is set up with
 * pull-to-refresh and load-more paging, where each page skips the comments already shown. mComment
 * is a draft shared by these steps: tapping a comment sets or clears its reply target, the send
 * action fills in text and author, and a successful post replaces it with a fresh draft for the
 * same photo.
 */
package com.zenrario.iphoto.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.Comment;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.adapter.CommentAdapter;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.CommentDelegate;
import com.zenrario.iphoto.ui.widget.EventLoadMoreView;
import com.zenrario.iphoto.util.Timber;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @ 评论界面
 */
@Configuration(theme = R.style.BaseTheme)
public class CommentFragment extends BaseFragment<CommentDelegate>
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Extra key the caller fills with the photo's AVObject JSON; it is read in bindEvenListener
     * and parsed with AVObject.parseAVObject.
     */
    public static String KEY_PHOTO_JSON = "photo_json";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.comment_edit)
    AppCompatEditText mCommentEdit;

    private CommentAdapter mAdapter;
    private DataManager mDataManager;
    private IPhotos mIPhotos;
    /**
     * Draft comment being composed; created in onActivityCreated, given its photo in the delayed
     * first load, and replaced after each successful send.
     */
    private Comment mComment;
    /**
     * Used to hide the keyboard after sending and to show it when replying to someone.
     */
    private InputMethodManager mInputManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 软键盘弹出时调整布局大小
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        ButterKnife.bind(this, viewDelegate.getRootView());
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle("Comment");
        mDataManager = new DataManager();
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            final Request request = getRequest();
            // 获取IPhotos
            String photosJson = request.getStringExtra(KEY_PHOTO_JSON);
            // The parsed object is cast to IPhotos; if reading or parsing throws, the catch below
            // only logs it, and the recycler and send action are then never set up.
            mIPhotos = (IPhotos) AVObject.parseAVObject(photosJson);
            setupRecycler();
            // 设置评论框
            mCommentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                        String content = mCommentEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            showSnackbar(mCommentEdit, getString(R.string.content_is_null));
                            mCommentEdit.requestFocus();
                        } else {
                            // The draft keeps any reply target set by an earlier tap, so sending
                            // after tapping someone's comment posts a reply.
                            mComment.setCommentContent(content);
                            mComment.setCommentShowAuth(1);
                            mComment.setAuhtor(AVUser.getCurrentUser(User.class));
                            sendComment(mComment);
                            mInputManager.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // Safe to clear now, because the content was already copied into
                            // mComment; a failed send puts it back.
                            mCommentEdit.setText("");
                        }
                        // Returning true marks the action as handled, also when the content was
                        // empty.
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * 初始化RecycleView和Adapter
     */
    private void setupRecycler() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new CommentAdapter(R.layout.item_comment);
        mAdapter.setLoadMoreView(new EventLoadMoreView());
        // The listener and recycler are passed together, so onLoadMoreRequested below is called as
        // the list nears its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Comment comment = (Comment) adapter.getItem(position);
                if (comment != null) {
                    User user = comment.getAuhtor();
                    // Tapping one's own comment clears the reply target and restores the plain
                    // hint; tapping anyone else's makes them the reply target, names them in the
                    // hint and opens the keyboard.
                    if (user.equals(AVUser.getCurrentUser(User.class))) {
                        mCommentEdit.setHint(getString(R.string.comment_content));
                        mComment.setReply(null);
                    } else {
                        mCommentEdit.setHint(String.format(getString(R.string.reply_hint), user.getNickName()));
                        mCommentEdit.requestFocus();
                        mInputManager.showSoftInput(mCommentEdit, 0);
                        mComment.setReply(user);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new draft is made here; the photo is attached only inside the delayed task, 600 ms
        // later, together with the first load, which runs with isLoadMore false and so replaces
        // the list.
        mComment = new Comment();
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mComment.setSouvenir(mIPhotos);
                mSwipeRefreshLayout.setRefreshing(true);
                loadCommentData(false);
            }
        }, 600);
    }

    /**
     * 发送评论
     */
    private void sendComment(final Comment comment) {
        // The progress dialog is closed in both the success and the error consumer.
        showHttpDialog();
        // Steps run in this order: raise the photo's comment count on io, show a notice on main,
        // create the comment on io, update the list on main. If creation fails, the count has
        // already been raised; the user is told and gets the typed text back.
        mDataManager.incrementComments(comment.getSouvenir(), 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())   // 发表评论
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Integer o) throws Exception {
                        showSnackbar(mCommentEdit, "发表评论...");
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, Flowable<Comment>>() {
                    @Override
                    public Flowable<Comment> apply(@io.reactivex.annotations.NonNull Integer count) throws Exception {
                        return mDataManager.createComment(comment);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Comment>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Comment comment) throws Exception {
                        dismissHttpDialog();
                        // The comment returned by createComment is appended at the end of the
                        // list.
                        mAdapter.addData(comment);
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        if (mAdapter != null) {
                            mAdapter.loadMoreComplete();
                            mAdapter.setEnableLoadMore(true);
                        }
                        // A fresh draft drops the previous text and reply target, so the next
                        // message starts as a plain comment on the same photo.
                        mComment = new Comment();
                        mComment.setSouvenir(mIPhotos);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        dismissHttpDialog();
                        showSnackbar(mCommentEdit, "评论发送失败");
                        mCommentEdit.setText(comment.getCommentContent());
                        Timber.e(throwable);
                    }
                });
    }

    /**
     * 查询评论
     *
     * @param isLoadMore 是否为加载更多
     */
    private void loadCommentData(final boolean isLoadMore) {
        // Skip the items that we've fetched so far.
        int skip = 0;
        if (mAdapter != null) {
            // skip equals the number of comments shown, e.g. 20 listed means the next fetch starts
            // after the 20th; it is computed the same way for a refresh, and fetchComments also
            // receives isLoadMore.
            skip = mAdapter.getData().size();
        }
        // Copied into a final local so the anonymous subscriber can read the value taken at
        // request time.
        final int finalSkip = skip;
        // The request runs on io, reports on the main thread, and is dropped once the view is
        // destroyed.
        mDataManager.fetchComments(mIPhotos, isLoadMore, skip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<Comment>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SubscriberCallBack<List<Comment>>() {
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
                    public void onSuccess(List<Comment> datas) {
                        // Pull-to-refresh, turned off by onLoadMoreRequested, is turned back on
                        // whatever the reply.
                        mSwipeRefreshLayout.setEnabled(true);
                        int size = datas.size();
                        // A first page or a refresh replaces the list, even with an empty result;
                        // e.g. load-more with 0 items shown still calls setNewData. Otherwise a
                        // non-empty page is appended and an empty one marks the end with
                        // loadMoreEnd(true).
                        if (finalSkip == 0 || !isLoadMore) {
                            mAdapter.setNewData(datas);
                        } else {
                            if (size > 0) {
                                mAdapter.addData(datas);
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        mSwipeRefreshLayout.setEnabled(true);
                        if (mAdapter != null) {
                            // Marks the load-more row as failed; the list keeps what it already
                            // has.
                            mAdapter.loadMoreFail();
                        }
                        Timber.e(e);
                    }
                });
    }


    @Override
    protected Class<CommentDelegate> getDelegateClass() {
        // Names CommentDelegate as this fragment's delegate type, matching its type parameter.
        return CommentDelegate.class;
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is blocked while a load-more runs. onSuccess and onFailure turn it back
        // on.
        mSwipeRefreshLayout.setEnabled(false);
        // The next page is requested 1 second later, on the refresh layout's handler.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCommentData(true);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // A refresh reloads with isLoadMore false after 500 ms, so onSuccess replaces the list
        // instead of appending.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onCompleted stops the spinner and turns load-more back on when the reply arrives.
                loadCommentData(false);
            }
        }, 500);
    }

}
