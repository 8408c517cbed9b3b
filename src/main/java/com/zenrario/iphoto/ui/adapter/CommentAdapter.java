/*
 * Binds each comment to a row showing the author's avatar and nickname, how long ago it was
 * posted, and its text. The text is shown as it is, or through the comment_reply format string
 * when the comment answers another user.
 */
package com.zenrario.iphoto.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateUtils;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.data.model.Comment;
import com.zenrario.iphoto.util.glide.FrescoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    public CommentAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment item) {
        SimpleDraweeView header = holder.getView(R.id.user_header);
        AppCompatTextView comment = holder.getView(R.id.comment);

        // Gives the age as a localized phrase such as "5 minutes ago", resolved down to seconds.
        // It is measured against the clock at bind time, so it is not refreshed until the row is
        // bound again.
        CharSequence time = DateUtils.getRelativeTimeSpanString(item.getCreatedAt().getTime(),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);


        holder.setText(R.id.time, time.toString());
        holder.setText(R.id.name, item.getAuhtor().getNickName());
        FrescoUtils.loadUrl(item.getAuhtor().getAvatar(), header, 150);

        // For a reply, the replied-to user's nickname is passed as the first format argument and
        // the comment text as the second.
        if (item.getReply() == null)
            comment.setText(item.getCommentContent());
        else
            comment.setText(String.format(comment.getContext().getString(R.string.comment_reply)
                    , item.getReply().getNickName(), item.getCommentContent()));
    }
}
