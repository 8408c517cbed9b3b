/*
 * Looks up each view PhotoFragment needs by its layout id inside a given root view, checks it has
 * the expected class and stores it in the matching fragment field; unbind later sets those same
 * fields back to null. The constructor must run on the UI thread once the fragment's layout
 * exists. unbind may run only once per binding object, after which neither this object nor the
 * fragment holds the views it found.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fresco.view.BigImageView;
import com.facebook.drawee.view.SimpleDraweeView;

import me.gujun.android.taggroup.TagGroup;

/**
 * Holds the fragment from construction until unbind; a null target means the bindings were already
 * cleared.
 */
public class PhotoFragment_ViewBinding implements Unbinder {
  private PhotoFragment target;

  /**
   * source must be the root of a layout that contains every id below; each lookup fails with an
   * exception naming the quoted field if the view is missing or is not of the given class.
   */
  @UiThread
  public PhotoFragment_ViewBinding(PhotoFragment target, View source) {
    this.target = target;

    // Fields are assigned one by one in this order, so if a later lookup throws, the earlier
    // fields are already set on the fragment.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mZoomableImage = Utils.findRequiredViewAsType(source, R.id.photo_image, "field 'mZoomableImage'", BigImageView.class);
    target.mImageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'mImageAvatar'", SimpleDraweeView.class);
    target.mTextUser = Utils.findRequiredViewAsType(source, R.id.text_user, "field 'mTextUser'", AppCompatTextView.class);
    target.mTextInfo = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'mTextInfo'", AppCompatTextView.class);
    target.mBtnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'mBtnLike'", AppCompatRadioButton.class);
    target.mBtnComment = Utils.findRequiredViewAsType(source, R.id.btn_comment, "field 'mBtnComment'", AppCompatRadioButton.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", AppCompatTextView.class);
    target.mTextHeat = Utils.findRequiredViewAsType(source, R.id.text_heat, "field 'mTextHeat'", AppCompatTextView.class);
    target.mTextLike = Utils.findRequiredViewAsType(source, R.id.text_like, "field 'mTextLike'", AppCompatTextView.class);
    target.mTextBrowse = Utils.findRequiredViewAsType(source, R.id.text_browse, "field 'mTextBrowse'", AppCompatTextView.class);
    target.mTextExif = Utils.findRequiredViewAsType(source, R.id.text_exif, "field 'mTextExif'", AppCompatTextView.class);
    target.mTextDateTaken = Utils.findRequiredViewAsType(source, R.id.text_date_taken, "field 'mTextDateTaken'", AppCompatTextView.class);
    target.mTextDateUpdate = Utils.findRequiredViewAsType(source, R.id.text_date_update, "field 'mTextDateUpdate'", AppCompatTextView.class);
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'mTagGroup'", TagGroup.class);
    target.mBtnReport = Utils.findRequiredViewAsType(source, R.id.btn_report, "field 'mBtnReport'", AppCompatButton.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", AppCompatTextView.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mImgIndicator = Utils.findRequiredViewAsType(source, R.id.img_indicator, "field 'mImgIndicator'", AppCompatImageView.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", NestedScrollView.class);
  }

  /**
   * Call at most once, when the fragment's view goes away, so the fragment stops pointing at views
   * of a dead layout; an override must call this method as well.
   */
  @Override
  @CallSuper
  public void unbind() {
    PhotoFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields are cleared, so this object also releases the fragment,
    // and any later call hits the check above.
    this.target = null;

    // Clears exactly the fields the constructor set; a field added there needs a matching line
    // here.
    target.mToolbar = null;
    target.mZoomableImage = null;
    target.mImageAvatar = null;
    target.mTextUser = null;
    target.mTextInfo = null;
    target.mBtnLike = null;
    target.mBtnComment = null;
    target.mTextTitle = null;
    target.mTextHeat = null;
    target.mTextLike = null;
    target.mTextBrowse = null;
    target.mTextExif = null;
    target.mTextDateTaken = null;
    target.mTextDateUpdate = null;
    target.mTagGroup = null;
    target.mBtnReport = null;
    target.mTextContent = null;
    target.mCoordinatorLayout = null;
    target.mImgIndicator = null;
    target.mBottomSheet = null;
  }
}
