/*
 * Shows one photo record, passed in as JSON through the fragment's request, as a zoomable image
 * with a bottom sheet that holds the author, counters, tags and camera metadata. bindEvenListener
 * binds the views, sets up the sheet and parses the request, then hands the record to initData,
 * which bumps its preview counter, decides whether the current user owns it and fills every view.
 * The ownership flag set there is shared state: onReport, the avatar click and the options menu
 * all read it, so they act on a default of false until initData has run. Menu actions toggle the
 * sheet, share a text message or delete the photo. Deleting saves a changed visibility value on
 * the record, lowers the user's photo count and returns the list position to the caller.
 */
package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fragment.annotation.Configuration;
import com.zenrario.iphoto.common.fragment.app.Request;
import com.zenrario.iphoto.common.fresco.view.BigImageView;
import com.zenrario.iphoto.data.model.Exif2;
import com.zenrario.iphoto.data.model.ExifInterface2;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.Report;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.base.BaseFragment;
import com.zenrario.iphoto.ui.delegate.PhotoDelegate;
import com.zenrario.iphoto.util.ErrorUtils;
import com.zenrario.iphoto.util.JumpUtils;
import com.zenrario.iphoto.util.MathExtend;
import com.zenrario.iphoto.util.SRRankUtils;
import com.zenrario.iphoto.util.Timber;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.gujun.android.taggroup.TagGroup;

@Configuration(theme = R.style.BaseTheme)
public class PhotoFragment extends BaseFragment<PhotoDelegate> {

    /**
     * Extra keys. KEY_PHOTO_JSON must hold a serialized AVObject that parses to IPhotos, and
     * KEY_PHOTO_URL may be empty. EXTRA_KEY_POSITION is read from the incoming request and written
     * back into the result after a deletion, so the caller can find the removed item.
     */
    public static String KEY_PHOTO_URL = "photo_url";
    public static String KEY_PHOTO_JSON = "photo_json";
    public static String EXTRA_KEY_POSITION = "extra_key_position";

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.photo_image)
    BigImageView mZoomableImage;
    @BindView(R.id.image_avatar)
    SimpleDraweeView mImageAvatar;
    @BindView(R.id.text_user)
    AppCompatTextView mTextUser;
    @BindView(R.id.text_info)
    AppCompatTextView mTextInfo;
    @BindView(R.id.btn_like)
    AppCompatRadioButton mBtnLike;
    @BindView(R.id.btn_comment)
    AppCompatRadioButton mBtnComment;
    @BindView(R.id.text_title)
    AppCompatTextView mTextTitle;
    @BindView(R.id.text_content)
    AppCompatTextView mTextContent;
    @BindView(R.id.img_indicator)
    AppCompatImageView mImgIndicator;
    @BindView(R.id.text_browse)
    AppCompatTextView mTextBrowse;
    @BindView(R.id.text_like)
    AppCompatTextView mTextLike;
    @BindView(R.id.text_date_taken)
    AppCompatTextView mTextDateTaken;
    @BindView(R.id.text_date_update)
    AppCompatTextView mTextDateUpdate;
    @BindView(R.id.text_heat)
    AppCompatTextView mTextHeat;
    @BindView(R.id.text_exif)
    AppCompatTextView mTextExif;
    @BindView(R.id.tag_group)
    TagGroup mTagGroup;
    @BindView(R.id.bottom_sheet)
    NestedScrollView mBottomSheet;
    @BindView(R.id.btn_report)
    AppCompatButton mBtnReport;
    /**
     * Created in bindEvenListener and then read by the touch listener, the details menu item and
     * onBackPressed, so none of those may run before binding.
     */
    private BottomSheetBehavior mAnchorBehavior;
    private IPhotos mIPhotos;
    /**
     * True when the author's objectId equals the current user's, as decided in initData. It
     * selects the button label, the edit-or-report branch, the avatar target and the visibility of
     * one menu item.
     */
    private boolean isMeIPhoto = false;
    private String mImageUrl = null;
    /**
     * Stays -1 when the request carries no position, and is echoed back unchanged in the deletion
     * result.
     */
    private int mPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected void bindEvenListener(@Nullable Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        // Binding has to come first because every later step touches the bound fields, which are
        // looked up in the delegate's root view.
        ButterKnife.bind(this, viewDelegate.getRootView());

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mToolbar.setTitle(getString(R.string.details));

        // The sheet starts non-hideable so a drag cannot throw it off screen. The touch listener
        // and the details menu item turn hideable on only around a deliberate move to HIDDEN.
        mAnchorBehavior = BottomSheetBehavior.from(mBottomSheet);
        mAnchorBehavior.setHideable(false);
        mAnchorBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The indicator shows the "more" arrow only in EXPANDED. Every other state,
                // including dragging, settling and hidden, shows the "less" arrow.
                int image = (newState == BottomSheetBehavior.STATE_EXPANDED) ?
                        R.drawable.ic_expand_more_black_24dp : R.drawable.ic_expand_less_black_24dp;
                mImgIndicator.setImageResource(image);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // A touch on the layout while the sheet is collapsed hides it. Hideable is enabled first
        // because the behavior accepts HIDDEN only when hideable. Returning false leaves the event
        // unconsumed, so it still reaches the views underneath.
        mCoordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mAnchorBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mAnchorBehavior.setHideable(true);
                    mAnchorBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                return false;
            }
        });
        // Any failure here, such as missing JSON, a failed parse or a null author, is only logged.
        // The screen keeps whatever was filled before the failure, and the report button listener
        // at the end is never subscribed.
        try {
            Request request = getRequest();
            String json = request.getStringExtra(KEY_PHOTO_JSON);
            mPosition = request.getIntExtra(EXTRA_KEY_POSITION, -1);
            // The cast throws if the JSON describes another class, and the catch below absorbs
            // that.
            mIPhotos = (IPhotos) AVObject.parseAVObject(json);
            mImageUrl = request.getStringExtra(KEY_PHOTO_URL);

            // With an empty URL no image is requested, and the rest of the screen is still filled
            // from the record.
            if (!TextUtils.isEmpty(mImageUrl)) {
                mZoomableImage.showImage(Uri.parse(mImageUrl));
            }
            initData(mIPhotos);
            // Setting the title after initData replaces the generic "details" title set earlier.
            // When the record has no title, its type string is used.
            String title = mIPhotos.getTitleStr();
            if (TextUtils.isEmpty(title)) {
                title = mIPhotos.getJPEGPType();
            }
            mToolbar.setTitle(title);

            // The subscription lives until DESTROY_VIEW. throttleFirst lets the first click
            // through and drops the others for one second, so a double tap cannot open two dialogs
            // or start two saves. The other click streams use the same pattern.
            RxView.clicks(mBtnReport)
                    .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                            onReport();
                        }
                    });
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void onReport() {
        // Owner path: the create screen opens with the record's JSON and the image URL, and the
        // button is passed as the view argument.
        if (isMeIPhoto) {// Edit my photo
            JumpUtils.openCreatedActivity(mBtnReport, mIPhotos.toString(), mImageUrl);
        } else {//Report
            // Non-owner path: the chosen dialog index is used to pick the reason text from the
            // same resource array.
            final String[] reasons = getResources().getStringArray(R.array.report_array);
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.report_photo)
                    .setItems(reasons, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showHttpDialog();
                            // The report links the current user, the reason text and the photo.
                            // The loading dialog shown just above is dismissed first in the
                            // callback on both outcomes.
                            Report report = new Report();
                            report.setReportUser(AVUser.getCurrentUser(User.class));
                            report.setReportContent(reasons[which]);
                            report.setSouvenir(mIPhotos);
                            report.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    dismissHttpDialog();
                                    if (null == e) {//Success
                                        // Only after the report saves is the photo's ReportCount
                                        // incremented and saved. That save has no callback, so its
                                        // outcome is not observed.
                                        mIPhotos.setFetchWhenSave(true);
                                        mIPhotos.increment("ReportCount");
                                        mIPhotos.saveInBackground();
                                        showAlertDialog(getString(R.string.report_success));
                                    } else {
                                        showSnackbar(mBtnReport, e.getMessage());
                                    }
                                }
                            });
                        }
                    }).show();
        }
    }

    private void initData(IPhotos data) {
        // Each opening of the screen increments PreviewCount by one and saves in the background.
        // fetchWhenSave asks the server to return the updated fields after the save.
        SRRankUtils.onRank(data);
        data.setFetchWhenSave(true);
        data.increment("PreviewCount");
        data.saveInBackground();//save

        // Ownership compares objectIds, so the record must carry an author and a user must be
        // logged in. Otherwise a NullPointerException ends initData and is logged by the caller's
        // catch.
        final User user = data.getJPEGPAVUser();
        boolean isLikedIPhoto = false;
        if (user.getObjectId().equals(AVUser.getCurrentUser().getObjectId())) {//me
            mBtnReport.setText(getString(R.string.edit_photo));
            mBtnReport.setTextColor(ContextCompat.getColor(getActivity(), R.color.accent));
            isMeIPhoto = true;
            // The liked flag comes from a different field depending on whether the viewer owns the
            // photo, and it only chooses the heart drawable.
            isLikedIPhoto = data.isLikedMine();
        } else {
            mBtnReport.setText(getString(R.string.report_photo));
            mBtnReport.setTextColor(ContextCompat.getColor(getActivity(), R.color.error));
            isMeIPhoto = false;
            isLikedIPhoto = data.isLikedOther();
        }
        if (isLikedIPhoto) {
            mBtnLike.setButtonDrawable(R.drawable.ic_item_heart_red);
        } else {
            mBtnLike.setButtonDrawable(R.drawable.ic_item_heart_outline);
        }
        initTagsView(data.getLabels(), mTagGroup);

        FrescoUtils.loadUrl(user.getAvatar(), mImageAvatar, 200);
        RxView.clicks(mImageAvatar)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        // The owner gets ProfileFragment with no extras. Anyone else gets
                        // UserFragment with the author's JSON, which replaces the default request.
                        Request request = new Request(ProfileFragment.class);
                        if (!isMeIPhoto) {
                            request = new Request(UserFragment.class);
                            request.putExtra(UserFragment.KEY_USER_JSON, user.toString());
                        }
                        startFragment(request);
                    }
                });
        RxView.clicks(mBtnComment)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        // The comment screen receives the whole record as JSON, not just its id.
                        Request request = new Request(CommentFragment.class);
                        request.putExtra(CommentFragment.KEY_PHOTO_JSON, mIPhotos.toString());
                        startFragment(request);
                    }
                });
        RxView.clicks(mBtnLike)
                .compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        // This click does not toggle a like. It opens the list of likes for this
                        // photo's objectId.
                        Request request = new Request(LikesFragment.class);
                        request.putExtra(LikesFragment.KEY_OBJECT_ID, mIPhotos.getObjectId());
                        startFragment(request);
                    }
                });
        // When the nickname is empty, the author's email is shown instead.
        String nickName = user.getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = user.getEmail();
        }
        mTextUser.setText(nickName);
        // The creation time is shown relative to now at second resolution, so a post made 30
        // seconds ago reads in seconds rather than as 0 minutes ago.
        String dateTime = DateUtils.getRelativeTimeSpanString(data.getCreatedAt().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        mTextInfo.setText(dateTime);
        mBtnComment.setText(String.valueOf(data.getCommentCount()));
        mBtnLike.setText(String.valueOf(data.getLikeCount()));
        mTextTitle.setText(data.getTitleStr());
        mTextContent.setText(data.getContentStr());
        // Each stat line is a number followed by a resource suffix, for example 12 and then the
        // preview string.
        StringBuilder sb = new StringBuilder();
        sb.append(data.getPreviewCount());
        sb.append(getString(R.string.preview));
        mTextBrowse.setText(sb);

        sb = new StringBuilder();
        sb.append(data.getLikeCount());
        sb.append(getString(R.string.like));
        mTextLike.setText(sb);

        sb = new StringBuilder();
        sb.append(getString(R.string.date_taken));
        // The date-taken line is built from the same creation time as the info text above.
        dateTime = DateUtils.getRelativeTimeSpanString(data.getCreatedAt().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        sb.append(dateTime);
        mTextDateTaken.setText(sb);

        sb = new StringBuilder();
        sb.append(getString(R.string.date_update));
        dateTime = DateUtils.getRelativeTimeSpanString(data.getUpdatedAt().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        sb.append(dateTime);
        mTextDateUpdate.setText(sb);

        sb = new StringBuilder();
        // The heat number is passed to MathExtend.round with 1, and the result is placed before
        // the heat suffix.
        sb.append(MathExtend.round(data.getHeatnumber(), 1));
        sb.append(getString(R.string.heat));
        mTextHeat.setText(sb);

        // There are two metadata sources. The first is an Exif2 JSON string, taken from getExifStr
        // with a fallback to getExifStr2. When both are empty, the code uses the tag list from
        // getExifInterface.
        String exifStr = data.getExifStr();
        if (TextUtils.isEmpty(exifStr)) {
            exifStr = data.getExifStr2();
        }
        sb = new StringBuilder();
        if (!TextUtils.isEmpty(exifStr)) {
            Gson gson = new Gson();
            Exif2 exif = gson.fromJson(exifStr, Exif2.class);
            // The layout is a model line, then aperture with its unit, a tab, shutter speed, a tab
            // and ISO, then a lens line. formatText turns each missing field into "-", so every
            // slot prints something.
            sb.append(formatText(exif.getModel()));
            sb.append("\n");
            sb.append(formatText(exif.getApertureSize()));
            sb.append(getString(R.string.m));
            sb.append("\t");
            sb.append(formatText(exif.getShutterSpeed()));
            sb.append("\t");
            sb.append(getString(R.string.iso));
            sb.append(formatText(exif.getISOSpeedRatings()));
            sb.append("\n");
            sb.append(formatText(exif.getLensModel()));

            // When the lens field was missing, the text ends with its "-" placeholder. That last
            // character is deleted from the builder, which leaves the text ending in the newline
            // before it.
            String exifText = sb.toString().trim();
            if (!TextUtils.isEmpty(exifText)) {
                if (exifText.endsWith("-")) {
                    exifText = sb.deleteCharAt(sb.length() - 1).toString();
                }
            }
            mTextExif.setText(exifText);
        } else {
            String exifInterfaceJson = data.getExifInterface();
            Gson gson = new Gson();
            // Only five tag names are used, matched ignoring case, in list order. Model ends its
            // line, and the rest are each prefixed by four spaces. ISO is skipped when its
            // description is empty. A post without metadata (a shared image) has no list.
            List<ExifInterface2> exifs = gson.fromJson(exifInterfaceJson, new TypeToken<List<ExifInterface2>>() {
            }.getType());
            // Gson returns null for a null JSON string, so a record with no list gets size 0 and
            // an empty metadata text.
            int size = exifs == null ? 0 : exifs.size();
            for (int i = 0; i < size; i++) {
                ExifInterface2 exif = exifs.get(i);
                String name = exif.getTagName();
                if (name.equalsIgnoreCase("Model")) {
                    sb.append(exif.getDescription());
                    sb.append("\n");
                } else if (name.equalsIgnoreCase("F-Number")) {
                    sb.append("    ");
                    sb.append(exif.getDescription());
                } else if (name.equalsIgnoreCase("Exposure Time")) {
                    sb.append("    ");
                    sb.append(exif.getDescription());
                } else if (name.equalsIgnoreCase("Focal Length")) {
                    sb.append("    ");
                    sb.append(exif.getDescription());
                } else if (name.equalsIgnoreCase("ISO Speed Ratings")) {
                    if (!TextUtils.isEmpty(exif.getDescription())) {
                        sb.append("    ");
                        sb.append("ISO");
                        sb.append(exif.getDescription());
                    }
                }
            }
            // The text is set even when nothing matched, which leaves the metadata view empty.
            mTextExif.setText(sb);
        }
    }

    /**
     * Empty input, null input and the literal "null" in any case all become "-", and anything else
     * is returned unchanged. For example, "NULL" becomes "-" while "Canon" stays "Canon".
     */
    private String formatText(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "-";
        } else if (str.equalsIgnoreCase("null")) {
            str = "-";
        }
        return str;
    }

    private void initTagsView(String labels, TagGroup tagGroup) {
        if (!TextUtils.isEmpty(labels)) {
            // labels must be a JSON array of strings. Any other shape fails a cast and ends
            // initData through the caller's catch. Empty entries are dropped, so ["sky","","sea"]
            // gives two tags.
            JSONArray objects = (JSONArray) JSON.parse(labels);
            int size = objects.size();
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String str = (String) objects.get(i);
                if (!TextUtils.isEmpty(str)) {
                    tags.add(str);
                }
            }
            tagGroup.setTags(tags);
            // A tag click opens TagFragment with the tag text and this photo's URL as its header.
            // With no labels, neither the tags nor the listener are set.
            tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                @Override
                public void onTagClick(String tag) {
                    Request request = new Request(TagFragment.class);
                    request.putExtra(TagFragment.BUNDLE_HEADER_URL, mImageUrl);
                    request.putExtra(TagFragment.BUNDLE_TAG_STR, tag);
                    startFragment(request);
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already placed in the menu, so only detail_menu's items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.detail_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is picked by its position, so this depends on the item order in detail_menu. It
        // is shown only when the viewer owns the photo.
        menu.getItem(2).setVisible(isMeIPhoto);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_detail://Details
                // Collapsed goes to hidden, with hideable enabled first. Hidden goes back to
                // collapsed, and hideable is turned off only after COLLAPSED has been requested.
                // Expanded and other states are left alone.
                switch (mAnchorBehavior.getState()) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        mAnchorBehavior.setHideable(true);
                        mAnchorBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        mAnchorBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        mAnchorBehavior.setHideable(false);
                        break;
                    case 6:// half expanded
                        mAnchorBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.action_share:// Share
                // Only a fixed resource text is shared, without the image or a link, and the user
                // chooses the target app.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.ShareFile)));

                // ShareCount rises as soon as the chooser opens, whether or not anything is
                // actually sent. The callback only logs the exception, which is null on success.
                if (mIPhotos != null) {//Update 分享数量
                    mIPhotos.setFetchWhenSave(true);
                    mIPhotos.increment("ShareCount");
                    mIPhotos.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            Timber.d("=======ShareCount：" + e);
                        }
                    });
                }
                break;
            case R.id.action_delete:
                deletePhoto(mIPhotos);
                break;
            default:
                break;
        }
        // Returning true for every item, including unknown ids, marks the selection as handled
        // here.
        return true;
    }

    private void deletePhoto(@NonNull final IPhotos item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog alertDialog = builder.create();
        if (!alertDialog.isShowing()) {
            // The generic prompt is used when the record has no title. Otherwise the title is
            // quoted in the prompt.
            String msg = "需要删除该照片吗？";
            if (!TextUtils.isEmpty(item.getTitleStr())) {
                msg = "需要删除 " + item.getTitleStr() + " ?";
            }
            builder.setMessage(msg);
            builder.setCancelable(false);
            // Confirm sits on the negative button and cancel on the neutral one. Because the
            // dialog is not cancelable, only these two buttons close it.
            builder.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showHttpDialog();
                            // No delete call is made on the record. It is saved with show-auth set
                            // to 6.
                            item.setShowAuth(6);
                            item.setFetchWhenSave(true);
                            item.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (null == e) {
                                        // Only after the record saves is the current user's
                                        // PhotoCount lowered by one. The inner callback returns
                                        // RESULT_OK and finishes whatever the user save returned,
                                        // and that outcome is only logged.
                                        User user = AVUser.getCurrentUser(User.class);
                                        user.setFetchWhenSave(true);
                                        user.increment("PhotoCount", -1);
                                        user.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(AVException e) {
                                                dismissHttpDialog();
                                                // The result carries only the position, which is -1
                                                // if the caller supplied none.
                                                Request request = new Request();
                                                request.putExtra(EXTRA_KEY_POSITION, mPosition);
                                                setResult(Activity.RESULT_OK, request);
                                                finish();
                                                Timber.d(e);
                                            }
                                        });
                                    } else {
                                        // On a failed record save the loading dialog closes, the
                                        // formatted error is shown, and the fragment stays open.
                                        dismissHttpDialog();
                                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                                        builder2.setMessage("Delete failed: " + ErrorUtils.formatAVException(e.getMessage()))
                                                .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                }).show();
                                    }
                                }
                            });
                        }
                    }
            );
            builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the sheet is hidden or collapsed. In any other state it
        // collapses the sheet and consumes the press.
        int state = mAnchorBehavior.getState();
        if (state == BottomSheetBehavior.STATE_HIDDEN || state == BottomSheetBehavior.STATE_COLLAPSED) {
            finish();
        } else {
            mAnchorBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    protected Class<PhotoDelegate> getDelegateClass() {
        // The delegate's root view is what ButterKnife binds in bindEvenListener.
        return PhotoDelegate.class;
    }
}
