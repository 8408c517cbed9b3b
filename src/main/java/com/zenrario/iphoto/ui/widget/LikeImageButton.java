package com.zenrario.iphoto.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import com.zenrario.iphoto.R;

/**
 * A heart button: red when liked, an outline when not. Liking is one-way, so a tap reaches the
 * listener only while the heart is not yet liked; the caller turns it red on success.
 */
public class LikeImageButton extends AppCompatImageButton implements View.OnClickListener {
    private boolean mLiked;
    private OnLikeListener mListener;

    public LikeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        initLikeState(false);
    }

    public void initLikeState(boolean liked) {
        mLiked = liked;
        setImageResource(liked ? R.drawable.ic_item_heart_red : R.drawable.ic_item_heart_outline);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && !mLiked) {
            mListener.onClickLikeButton(true);
        }
    }

    public interface OnLikeListener {
        /**
         * statue is the state the tap asks for.
         */
        void onClickLikeButton(boolean statue);
    }
}
