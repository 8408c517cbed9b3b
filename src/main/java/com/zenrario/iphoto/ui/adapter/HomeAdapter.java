/*
 * Binds each home-feed photo to a row with the image, an author-and-age title, a like button and,
 * on the signed-in user's own photos, a delete button. convert loads the image, decides ownership
 * by comparing the photo's user id with the id read at construction, and wires both buttons. A
 * like saves the like state and the like record together through DataManager; onIncrementCount
 * then raises the photo's LikeCount and after it the owner's LikePhotoCount. Deleting goes through
 * deletePhoto, which asks for confirmation, saves the photo, lowers the user's PhotoCount and then
 * drops the row from the list.
 */
package com.zenrario.iphoto.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.Liker;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.widget.LikeImageButton;
import com.zenrario.iphoto.util.ErrorUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class HomeAdapter extends BaseQuickAdapter<IPhotos, BaseViewHolder> {

    /**
     * Object id of the current user, read once in the constructor. convert compares it with each
     * photo's user id to decide whether the row belongs to that user.
     */
    private String mMeUserId = null;
    /**
     * One DataManager per adapter, shared by every row's like handler and by onIncrementCount.
     */
    private DataManager mDataManager = new DataManager();

    public HomeAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        // The current user is read immediately here, so a user must be signed in when the adapter
        // is built.
        mMeUserId = AVUser.getCurrentUser().getObjectId();
    }

    @Override
    protected void convert(final BaseViewHolder holder, final IPhotos item) {
        String url = FrescoUtils.getFileUrl(item.getJPEGPAVFile(), item.getAVFileUrl());
        final SimpleDraweeView image = holder.getView(R.id.photo);
        AppCompatTextView title = holder.getView(R.id.title);

        // Asks Fresco to decode at about 720 by 540 instead of the full size, which keeps memory
        // per row down while the view still spans the row.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(720, 540))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo == null) {
                            return;
                        }

                        image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        // The float cast makes this a real division; integer division would turn
                        // 1080 / 720 into 1 and give a square view.
                        image.setAspectRatio(
                                (float) imageInfo.getWidth() / imageInfo.getHeight());
                    }

                    // Intermediate images get the same sizing, so the row takes the image's
                    // proportions as soon as a first version is shown rather than waiting for the
                    // final one.
                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        if (imageInfo == null) {
                            return;
                        }

                        image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        image.setAspectRatio(
                                (float) imageInfo.getWidth() / imageInfo.getHeight());
                    }
                }).build();
        image.setController(controller);

        CharSequence createAt = DateUtils.getRelativeTimeSpanString(item.getCreatedAt().getTime(),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

        // Joins the R.string.by and R.string.on texts with the author's nickname and the relative
        // age into one line, so the word order comes from these two resources plus the fixed
        // spaces and comma.
        String titleTxt = title.getContext().getString(R.string.by) + " " +
                item.getJPEGPAVUser().getNickName() + ", "
                + title.getContext().getString(R.string.on) + " " + createAt;

        title.setText(titleTxt);


        final LikeImageButton like = holder.getView(R.id.like);
        final AppCompatImageButton delete = holder.getView(R.id.delete);

        // TextUtils.equals accepts a null on either side instead of throwing, and this flag drives
        // the delete button, the click check and which liked flag is read.
        final boolean isMeCollection = TextUtils.equals(mMeUserId, item.getUserId());

        if (isMeCollection) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        // Only the first tap in each one-second window passes, so a quick double tap does not open
        // two dialogs. The ownership check is repeated inside, on top of hiding the button.
        RxView.clicks(delete).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if (isMeCollection) {
                            deletePhoto(delete.getContext(), item);
                        }
                    }
                });

        // A one-element array lets the anonymous listeners below change the flag, since a captured
        // local must be final.
        final boolean[] isLikePhoto = new boolean[1];

        // The model keeps separate liked flags for photos the viewer owns and photos of others;
        // the same ownership flag is later passed to onSaveLikeState.
        if (isMeCollection) {
            isLikePhoto[0] = item.isLikedMine();
        } else {
            isLikePhoto[0] = item.isLikedOther();
        }

        like.initLikeState(isLikePhoto[0]);

        // A photo that is already liked gets no like handler from this bind, so tapping it saves
        // nothing.
        if (!isLikePhoto[0]) {
            like.setOnLikeListener(new LikeImageButton.OnLikeListener() {
                @Override
                public void onClickLikeButton(boolean statue) {
                    // zip subscribes to both saves and emits once each has produced a value,
                    // pairing the two results into a Liker. An error from either goes to the error
                    // consumer and nothing below runs. The saves run on an io thread, and the
                    // result comes back on the main thread, where the button may be touched.
                    Flowable.zip(mDataManager.onSaveLikeState(isMeCollection, item),
                            mDataManager.onSaveLikes(item),
                            new BiFunction<Boolean, Boolean, Liker>() {
                                @Override
                                public Liker apply(@NonNull Boolean saveLikeState, @NonNull Boolean save) throws Exception {
                                    Liker liker = new Liker();
                                    liker.setSaveLikeState(saveLikeState);
                                    liker.setSave(save);
                                    return liker;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Liker>() {
                                @Override
                                public void accept(@NonNull Liker liker) throws Exception {
                                    // The counters are raised only after both saves succeeded, so
                                    // a failed save never changes LikeCount.
                                    isLikePhoto[0] = true;
                                    like.initLikeState(isLikePhoto[0]);

                                    onIncrementCount(item);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    Timber.e(throwable);
                                }
                            });
                }
            });
        }
    }

    /**
     * Builds a confirmation dialog that back presses and outside taps cannot close. The negative
     * button, labelled confirm, performs the delete; the neutral one, labelled cancel, only closes
     * it. The photo object itself is not deleted here: it is saved with a new ShowAuth value, and
     * the user's count is touched only after that save succeeds.
     */
    private void deletePhoto(final Context context, @NonNull final IPhotos item) {
        //删除照片
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (builder.create().isShowing()) {
            return;
        }

        String msg = "需要删除该照片吗？";
        // The question names the photo when it has a title; otherwise the fixed text above is
        // used.
        if (!TextUtils.isEmpty(item.getTitleStr())) {
            msg = "需要删除 " + item.getTitleStr() + " ?";
        }
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.confirm), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                item.setShowAuth(6); //改变可见性
                                // With fetchWhenSave set, the server's current field values are
                                // written back into the object when the save completes.
                                item.setFetchWhenSave(true);
                                item.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        // On failure, a dialog shows the formatted error, and the
                                        // row and PhotoCount stay as they were.
                                        if (e == null) {
                                            //更新PhotoCount
                                            User me = AVUser.getCurrentUser(User.class);
                                            me.setFetchWhenSave(true);
                                            // increment asks the backend to apply the change to
                                            // the stored value instead of sending a locally
                                            // computed total, so a concurrent change to the count
                                            // is not overwritten.
                                            me.increment("PhotoCount", -1);
                                            me.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(AVException e) {
                                                    // The row is removed once the count save finishes,
                                                    // whether or not that save failed; its error is only
                                                    // logged. Its position is looked up now, as the list
                                                    // may have changed during the saves.
                                                    int position = getData().indexOf(item);
                                                    if (position >= 0)
                                                        remove(position);
                                                    Timber.d(e);
                                                }
                                            });
                                        } else {
                                            new AlertDialog.Builder(context)
                                                    .setMessage("Delete failed: " + ErrorUtils.formatAVException(e.getMessage()))
                                                    .setNegativeButton(context.getString(R.string.confirm), new
                                                            DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    dialogInterface.dismiss();
                                                                }
                                                            })
                                                    .show();
                                        }
                                    }
                                });
                            }
                        })
                .setNeutralButton(context.getString(R.string.cancel), new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Raises the photo's LikeCount; only after that emits does flatMap raise the owner's
     * LikePhotoCount, so the owner is never counted if the first increment fails. Either failure
     * ends at the error consumer, which only logs it. Work switches threads from io to main for
     * doOnNext, back to io for the second network call, then to main for the final log.
     */
    private void onIncrementCount(final IPhotos item) {
        mDataManager.increment(item, "LikeCount")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        Timber.e("=================doOnNext");
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Boolean, Flowable<Boolean>>() {
                    @Override
                    public Flowable<Boolean> apply(@NonNull Boolean aBoolean) throws Exception {
                        // The count raised here belongs to the photo's JPEGPAV user, the owner,
                        // not the user who tapped like.
                        return mDataManager.increment(item.getJPEGPAVUser(), "LikePhotoCount");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {

                        Timber.d("============increment：" + aBoolean);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        Timber.e(e);
                    }
                });

    }
}
