// Stand-in for Boxing's BoxingMediaLoader (com.bilibili.boxing, not served here): the one place the
// picker draws images through, with the loader the app gives it.
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private IBoxingMediaLoader mLoader;

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        mLoader = loader;
    }

    public void displayThumbnail(ImageView img, String path, int width, int height) {
        mLoader.displayThumbnail(img, path, width, height);
    }
}
