/*
 * Runs the screen for publishing a new photo or editing the title, description, category and tags
 * of an existing photo record. bindEvenListener picks the entry path: an image shared through
 * ACTION_SEND, extras carrying a record to edit, or no extras, which opens a bottom-sheet picker.
 * Tags live in the TagsManager singleton, which EXIF keywords, the tag editor and the record's
 * labels all write to and which onResume and submit read back. onSubmit either hands a new post to
 * SubmitService or saves only the changed fields of the parsed IPhotos in the background. Tags are
 * cleared on destroy unless a new post was submitted.
 */
package com.zenrario.iphoto.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.SubmitService;
import com.zenrario.iphoto.data.SubscriberCallBack;
import com.zenrario.iphoto.data.model.ExifInterface2;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.ui.base.BaseFrameActivity;
import com.zenrario.iphoto.ui.delegate.CreatedDelegate;
import com.zenrario.iphoto.util.ExifUtils;
import com.zenrario.iphoto.util.JumpUtils;
import com.zenrario.iphoto.util.TagsManager;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingBottomSheetFragment;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.gujun.android.taggroup.TagGroup;

public class CreatedActivity extends BaseFrameActivity<CreatedDelegate> {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.created_title)
    AppCompatEditText mCreatedTitle;
    @BindView(R.id.created_describe)
    AppCompatEditText mCreatedDescribe;
    @BindView(R.id.created_image)
    SimpleDraweeView mCreatedImage;
    @BindView(R.id.category_btn)
    AppCompatButton mCategoryBtn;
    @BindView(R.id.tag_btn)
    AppCompatButton mTagBtn;
    @BindView(R.id.submit_btn)
    AppCompatButton mSubmitBtn;
    @BindView(R.id.tag_group)
    TagGroup mTagGroup;
    @BindView(R.id.content_layout)
    FrameLayout mInsideBottomSheet;

    /**
     * Intent extra keys: CREATED_PATH is read as a picker path, CHANGE_JSON holds the serialized
     * record to edit, and CHANGE_IMAGE_URL the image to show while editing.
     */
    public static String CREATED_PATH = "created_path";
    public static String CHANGE_JSON = "change_json";
    public static String CHANGE_IMAGE_URL = "change_image_url";
    /**
     * Image being published; while it is empty, hiding or collapsing the picker sheet closes the
     * activity.
     */
    private String mPickerPhotoPath = null;
    private String mCategory = null;
    private TagsManager mTagsManager = null;
    /**
     * Non-null only in edit mode, after CHANGE_JSON parses; it selects the update branch of
     * onSubmit and turns off the tag refresh in onResume.
     */
    private IPhotos mIPhotos = null;
    /**
     * Set once the user picks from the category dialog; in edit mode the category is compared and
     * written only after that.
     */
    private boolean isChangeType = false;
    /**
     * True once a record parsed without error and reset if parsing fails; the new-post branch of
     * onSubmit requires it to be false.
     */
    private boolean isChanged = false;
    /**
     * Set when a new post goes to SubmitService, so onDestroy keeps TagsManager's tags instead of
     * clearing them.
     */
    private boolean isSubmit = false;
    /**
     * Gson JSON of the picked photo's EXIF entries, sent with a new post; stays null for shared
     * images or if reading EXIF fails.
     */
    private String mExifStr = null;


    @Override
    protected void onResume() {
        super.onResume();
        // In new-post mode, redraw tags from TagsManager on each resume, so tags edited in
        // EditTagActivity appear on return; edit mode skips this.
        if (null == mIPhotos && null != mTagsManager) {
            String[] tags = mTagsManager.getTags();
            if (null != tags)
                mTagGroup.setTags(tags);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared tags so the next use of the screen starts empty, except after a new
        // post was handed off.
        if (!isSubmit) {
            TagsManager.getInstance(getApplicationContext()).clearTags();
        }
    }

    /**
     * Adds the Boxing single-image picker fragment into content_layout; the tag lookup keeps a
     * second copy from being added when one already exists, and the finish listener is set up only
     * together with a newly added fragment.
     */
    private void initPicker() {
        //初始化选择器
        BoxingBottomSheetFragment fragment = (BoxingBottomSheetFragment) getSupportFragmentManager()
                .findFragmentByTag("com.bilibili.boxing_impl.ui.BoxingBottomSheetFragment");
        if (fragment == null) {
            fragment = BoxingBottomSheetFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_layout, fragment, "com.bilibili.boxing_impl.ui.BoxingBottomSheetFragment")
                    .commit();
            BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
            Boxing.of(singleImgConfig).setupFragment(fragment, new Boxing.OnBoxingFinishListener() {
                @Override
                public void onBoxingFinish(Intent intent, List<BaseMedia> medias) {
                    // The sheet is hidden even when nothing was picked; then the path stays empty
                    // and the sheet callback closes the activity.
                    BottomSheetBehavior.from(mInsideBottomSheet).setState(BottomSheetBehavior.STATE_HIDDEN);
                    if (medias != null && medias.size() > 0) {
                        BaseMedia media = medias.get(0);
                        mPickerPhotoPath = media.getPath();
                        FrescoUtils.loadUrl(mPickerPhotoPath, mCreatedImage);
                        // Reads EXIF asynchronously and prefills the form: Headline becomes the
                        // title, Image Description the description, and Keywords the tags. Failure
                        // is ignored and leaves the fields as they were.
                        ExifUtils.readExifInterfaceStr(mPickerPhotoPath)
                                .subscribe(new SubscriberCallBack<List<ExifInterface2>>() {
                                    @Override
                                    public void onSuccess(List<ExifInterface2> exifs) {
                                        mExifStr = new Gson().toJson(exifs);
                                        final int size = exifs.size();
                                        for (int i = 0; i < size; ++i) {
                                            final ExifInterface2 exif = exifs.get(i);
                                            String tagName = exif.getTagName();
                                            if (tagName.equalsIgnoreCase("Headline")) {
                                                mCreatedTitle.setText(exif.getDescription());
                                            } else if (tagName.equalsIgnoreCase("Image Description")) {
                                                mCreatedDescribe.setText(exif.getDescription());
                                            } else if (tagName.equalsIgnoreCase("Keywords")) {
                                                String keywords = exif.getDescription();
                                                // Keywords are split on ';', so "sea;sun" becomes
                                                // tags sea and sun; values of three characters or
                                                // fewer, such as "a;b", are ignored. The tags also
                                                // go into TagsManager, which submit reads.
                                                if (!TextUtils.isEmpty(keywords) && keywords.length() > 3) {
                                                    String[] sourceStrArray = keywords.split(";");
                                                    if (null != mTagGroup) {
                                                        mTagGroup.setTags(sourceStrArray);
                                                        mTagsManager.updateTags(sourceStrArray);
                                                    }

                                                }
                                            }
                                        }

                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }
                                });
                    }
                }
            });
        }

    }


    @Override
    protected void bindEvenListener(final Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Views must be bound before anything below touches them; this goes through
        // CreatedActivity_ViewBinding with the delegate's root view.
        ButterKnife.bind(this, viewDelegate.getRootView());
        setSupportActionBar(mToolbar);
        final Intent intent = getIntent();
        if (null != intent) {
            mTagsManager = TagsManager.getInstance(getApplicationContext());
            String action = intent.getAction();
            String type = intent.getType();
            // Shared-image path: only an ACTION_SEND with a non-empty type; a type not starting
            // with image/ leaves the path empty and shows nothing.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) && Intent.ACTION_SEND.equals(action)) {
                //来自分享
                if (type.startsWith("image/")) {
                    isChanged = false;
                    mIPhotos = null;
                    handleSendImage(intent);
                }
            } else {
                // Extras path: without CHANGE_JSON the error dialog is shown and confirming closes
                // the activity.
                final Bundle extras = getIntent().getExtras();
                if (null != extras) {
                    mPickerPhotoPath = extras.getString(CREATED_PATH);
                    String json = extras.getString(CHANGE_JSON);
                    if (!TextUtils.isEmpty(json)) {
                        mToolbar.setTitle("Changed");
                        try {
                            // Any exception in this block, from parsing, casting, or labels that
                            // are not a JSON array of strings, resets isChanged.
                            mIPhotos = (IPhotos) AVObject.parseAVObject(json);
                            isChanged = true;
                            mPickerPhotoPath = extras.getString(CHANGE_IMAGE_URL);
                            FrescoUtils.loadUrl(mPickerPhotoPath, mCreatedImage, 500);
                            mCreatedDescribe.setText(mIPhotos.getContentStr());
                            mCreatedTitle.setText(mIPhotos.getTitleStr());
                            String labels = mIPhotos.getLabels();
                            // A record without labels starts with no tags.
                            if (TextUtils.isEmpty(labels))
                                labels = "[]";
                            // Labels are a JSON array; with '["sea","","sun"]' the empty entry is
                            // dropped and tags sea and sun are shown.
                            final JSONArray jsonArray = (JSONArray) JSON.parse(labels);
                            final int size = jsonArray.size();
                            List<String> strings = new ArrayList<>();
                            for (int i = 0; i < size; ++i) {
                                String s = (String) jsonArray.get(i);
                                if (!TextUtils.isEmpty(s))
                                    strings.add(s);
                            }
                            mTagGroup.setTags(strings);
                            // Submit reads the tags from TagsManager, as for a new post.
                            mTagsManager.updateTags(strings.toArray(new String[0]));
                        } catch (Exception e) {
                            isChanged = false;
                        }
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("发布异常")
                                .setMessage("照片丢失或损坏，请检查或另选需要发布的照片")
                                .setNegativeButton(getString(R.string.confirm), (dialog, which) -> {
                                    dialog.dismiss();
                                    supportFinishAfterTransition();
                                })
                                .show();
                    }
                } else {
                    // No extras: open the picker sheet and close the activity if it is dismissed
                    // before a photo is chosen.
                    initPicker();
                    if(null != mInsideBottomSheet)
                    {
                        final BottomSheetBehavior behavior = BottomSheetBehavior.from(mInsideBottomSheet);
                        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                            @Override
                            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                                // Covers the user dragging the sheet down before picking, as well
                                // as the picker finishing with no media.
                                if ((newState == BottomSheetBehavior.STATE_HIDDEN ||
                                        newState == BottomSheetBehavior.STATE_COLLAPSED) &&
                                        TextUtils.isEmpty(mPickerPhotoPath)) {
                                    Toast.makeText(CreatedActivity.this, "已取消发布照片", Toast.LENGTH_SHORT).show();
                                    supportFinishAfterTransition();
                                }
                            }

                            @Override
                            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                            }
                        });
                        if (BottomSheetBehavior.STATE_EXPANDED != behavior.getState()) {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            // The hint shows until "不再提示" stores false under IS_SHOW_ALERTDIALOG;
                            // the stored value defaults to true.
                            if (Hawk.get("IS_SHOW_ALERTDIALOG", true)) {
                                new AlertDialog.Builder(this)
                                        .setTitle("发布")
                                        .setMessage("试试选中一张想要发布的照片？\n或用手指下滑当前界面取消")
                                        .setNegativeButton(getString(R.string.confirm), (dialog, which) -> {
                                            dialog.dismiss();
                                        })
                                        .setNeutralButton("不再提示", (dialog, which) -> {
                                            Hawk.put("IS_SHOW_ALERTDIALOG", false);
                                            dialog.dismiss();
                                        })
                                        .show();
                            }
                        } else {
                            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                    }
                }

            }
            //注册各个Button的点击执行事件
            RxView.clicks(mSubmitBtn)
                    .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Each button subscription keeps only the first click in any
                            // one-second window and is disposed at DESTROY.
                            String title = mCreatedTitle.getText().toString().trim();
                            String describe = mCreatedDescribe.getText().toString().trim();
                            String[] tags = mTagsManager.getTags();
                            // Checks run in order: title, then category, then at least one tag,
                            // and the first one missing shows a snackbar. The description may be
                            // empty. mCategory starts null, so a category must be picked in edit
                            // mode too.
                            if (TextUtils.isEmpty(title)) {
                                showSnackbar(mSubmitBtn, "请给你的照片命名");
                            } else if (TextUtils.isEmpty(mCategory)) {
                                showSnackbar(mSubmitBtn, "请选择一个分类");
                            } else if (null == tags || tags.length <= 0) {
                                showSnackbar(mSubmitBtn, "请为你的照片添加一些标签");
                            } else {
                                onSubmit(title, describe);
                            }

                        }
                    });
            RxView.clicks(mTagBtn)
                    .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The tag editor works on TagsManager; onResume shows the result in
                            // new-post mode.
                            JumpUtils.openActivity(mTagBtn, EditTagActivity.class);
                        }
                    });
            RxView.clicks(mCreatedImage)
                    .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            Bundle bundle = new Bundle();
                            // The path may still be null if no photo was chosen.
                            bundle.putString(PreviewActivity.PREVIEW_PATH, mPickerPhotoPath);
                            JumpUtils.openActivity(mCreatedImage, PreviewActivity.class, bundle);
                        }
                    });
            // Hides the keyboard on any touch of the category button; returning false lets the
            // click still reach the Rx listener.
            mCategoryBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mCategoryBtn.getWindowToken(), 0);
                    return false;
                }
            });
            RxView.clicks(mCategoryBtn)
                    .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            final String[] categorys = getResources().getStringArray(R.array.type_array);
                            new AlertDialog.Builder(CreatedActivity.this)
                                    .setTitle("选择一个分类")
                                    .setItems(categorys, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which indexes the same type_array shown in the
                                            // dialog.
                                            mCategory = categorys[which];
                                            mCategoryBtn.setText(mCategory);
                                            isChangeType = true;
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
        } else {
            // Without an intent there is nothing to publish, so the activity closes after the
            // error dialog.
            new AlertDialog.Builder(this)
                    .setTitle("发布异常")
                    .setMessage("照片丢失或损坏，请检查或另选需要发布的照片")
                    .setNegativeButton(getString(R.string.confirm), (dialog, which) -> {
                        dialog.dismiss();
                        supportFinishAfterTransition();
                    })
                    .show();
        }
    }


    /**
     * Turns the shared EXTRA_STREAM Uri into a file path and shows any tags already in
     * TagsManager; no EXIF is read, so mExifStr stays null. A missing Uri leaves the path null.
     */
    private void handleSendImage(Intent intent) {
        Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (null != fileUri) {
            mPickerPhotoPath = UriUtil.getRealPathFromUri(getApplicationContext().getContentResolver(), fileUri);
            FrescoUtils.loadUrl(mPickerPhotoPath, mCreatedImage, 300);
            String[] tags = mTagsManager.getTags();
            if (null != tags && tags.length > 0) {
                mTagGroup.setTags(tags);
            }
        }
    }

    private void onSubmit(@NonNull final String title, @NonNull final String describe) {
        // New post: needs a photo and no parsed record. If neither a photo nor a record is
        // present, the click does nothing.
        if (!TextUtils.isEmpty(mPickerPhotoPath) && null == mIPhotos && !isChanged) {
            showHttpDialog();
            isSubmit = true;
            final Bundle bundle = new Bundle();
            // Tags are sent as a Gson JSON array string, the same format edit mode compares with
            // labels.
            bundle.putString("Tags", new Gson().toJson(mTagsManager.getTags()));
            bundle.putString("Title", title);
            bundle.putString("Describe", describe);
            bundle.putString("Category", mCategory);
            bundle.putString("ExifInterface", mExifStr);
            bundle.putString("PickerPhotoPath", mPickerPhotoPath);
            SubmitService.startAction(this, mPickerPhotoPath, bundle);
            // The activity does not wait for the upload; after 900 ms it dismisses the dialog and
            // closes unless it is already finishing.
            Observable
                    .timer(900, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                            dismissHttpDialog();
                            if (!CreatedActivity.this.isFinishing())
                                supportFinishAfterTransition();
                        }
                    });
        } else if (null != mIPhotos) {
            // Edit mode: only fields that differ from the record are written, and nothing is saved
            // when none differ.
            boolean hasChanges = false;
            if (!TextUtils.equals(title, mIPhotos.getTitleStr())) {
                mIPhotos.setTitleStr(title);
                hasChanges = true;
            }
            if (!TextUtils.equals(describe, mIPhotos.getContentStr())) {
                mIPhotos.setContentStr(describe);
                hasChanges = true;
            }
            if (isChangeType && !TextUtils.equals(mCategory, mIPhotos.getJPEGPType())) {
                mIPhotos.setJPEGPType(mCategory);
                hasChanges = true;
            }
            // labels are stored as JSON, so compare in the same format
            if (!TextUtils.equals(new Gson().toJson(mTagsManager.getTags()), mIPhotos.getLabels())) {
                mIPhotos.setLabels(new Gson().toJson(mTagsManager.getTags()));
                hasChanges = true;
            }
            if (hasChanges) {
                mIPhotos.setFetchWhenSave(true);
                // On error the server message shows in a snackbar and the screen stays open; on
                // success a non-cancelable dialog closes the activity on confirm.
                mIPhotos.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (null != e) {
                            showSnackbar(mSubmitBtn, e.getMessage());
                        } else {
                            new AlertDialog.Builder(CreatedActivity.this)
                                    .setCancelable(false)
                                    .setMessage(getString(R.string.successful_modification))
                                    .setNegativeButton(getString(R.string.confirm), (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                        supportFinishAfterTransition();
                                    })
                                    .show();
                        }
                    }
                });
            } else {
                showAlertDialog("你似乎未做任何更改");
            }
        }
    }


    @Override
    protected Class<CreatedDelegate> getDelegateClass() {
        // Tells BaseFrameActivity which view delegate supplies this screen's layout.
        return CreatedDelegate.class;
    }
}
