// Stand-in for Boxing's entry point (com.bilibili.boxing, not served here): starts a screen that
// holds the picker, and joins the picker sheet to the listener that receives the picked media.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingBottomSheetFragment;

import java.util.List;

public class Boxing {
    private Intent mIntent;

    public interface OnBoxingFinishListener {
        /** medias holds the picked media; no result intent is made here, so intent is null. */
        void onBoxingFinish(Intent intent, List<BaseMedia> medias);
    }

    /** Only single-image picking exists here, so the config is not kept. */
    public static Boxing of(BoxingConfig config) {
        return new Boxing();
    }

    public Boxing withIntent(Context context, Class<?> cls) {
        mIntent = new Intent(context, cls);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivity(mIntent);
    }

    public void setupFragment(BoxingBottomSheetFragment fragment, OnBoxingFinishListener onFinishListener) {
        fragment.setOnFinishListener(onFinishListener);
    }
}
