/*
 * Binds each user who liked a photo to a row with the user's avatar, nickname and a one-line
 * description.
 */
package com.zenrario.iphoto.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class LikerUserAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    public LikerUserAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, User item) {
        SimpleDraweeView header = holder.getView(R.id.user_header);
        AppCompatTextView comment = holder.getView(R.id.comment);

        holder.setText(R.id.name, item.getNickName());
        FrescoUtils.loadUrl(item.getAvatar(), header, 150);

        String summary = item.getSummary();
        // TextUtils.isEmpty treats null and "" alike, so a user with no summary shows their email
        // instead. If both are missing, the line is left empty.
        if (TextUtils.isEmpty(summary))
            summary = item.getEmail();

        comment.setText(summary);
    }
}
