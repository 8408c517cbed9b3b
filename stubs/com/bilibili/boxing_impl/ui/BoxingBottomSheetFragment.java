// Stand-in for Boxing's boxing_impl.ui.BoxingBottomSheetFragment (not served here): a grid of the
// device's images from MediaStore, newest first, drawn through BoxingMediaLoader; a tap hands the
// image, as a BaseMedia with its path, to the listener given to Boxing.setupFragment.
package com.bilibili.boxing_impl.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoxingBottomSheetFragment extends Fragment {
    private static final int SPAN_COUNT = 3;
    private Boxing.OnBoxingFinishListener mOnFinishListener;

    public static BoxingBottomSheetFragment newInstance() {
        return new BoxingBottomSheetFragment();
    }

    public void setOnFinishListener(Boxing.OnBoxingFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> paths = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        final int size = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String path = paths.get(position);
                BoxingMediaLoader.getInstance().displayThumbnail((ImageView) holder.itemView, path, size, size);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnFinishListener != null) {
                            mOnFinishListener.onBoxingFinish(null, Collections.singletonList(new BaseMedia(path)));
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return paths.size();
            }
        });
        return grid;
    }
}
