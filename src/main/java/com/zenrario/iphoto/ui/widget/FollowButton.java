package com.zenrario.iphoto.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * A follow button. A tap hands the state shown (true while following) to the listener, which
 * reports success with setSwitchResult; the button then shows the other state.
 */
public class FollowButton extends AppCompatButton implements View.OnClickListener {
    private boolean mFollowing;
    private OnSwitchListener mListener;

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        forceSwitch(false);
    }

    /**
     * Shows the state without calling the listener.
     */
    public void forceSwitch(boolean following) {
        mFollowing = following;
        setSelected(following);
        setText(following ? "FOLLOWING" : "FOLLOW");
    }

    /**
     * switchTo is the value the listener was given; the button now shows the opposite.
     */
    public void setSwitchResult(boolean switchTo) {
        forceSwitch(!switchTo);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onSwitch(mFollowing);
        }
    }

    public interface OnSwitchListener {
        void onSwitch(boolean switchTo);
    }
}
