/*
 * Binds each photo to a row holding only its image. The address comes from FrescoUtils.getFileUrl,
 * using the photo's file and stored URL as the other photo adapters do, and loadUrl receives 1024
 * and 350 as its size values.
 */
package com.zenrario.iphoto.ui.adapter;

import android.support.annotation.LayoutRes;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotosAdapter extends BaseQuickAdapter<IPhotos, BaseViewHolder> {
    public PhotosAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, IPhotos item) {
        String url = FrescoUtils.getFileUrl(item.getJPEGPAVFile(), item.getAVFileUrl());
        SimpleDraweeView image = holder.getView(R.id.photo);
        FrescoUtils.loadUrl(url, image, 1024, 350);
    }
}
