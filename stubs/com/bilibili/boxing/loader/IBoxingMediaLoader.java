// Stand-in for Boxing's loader.IBoxingMediaLoader (not served here): how the picker's images are
// drawn from a file path, as a thumbnail or as the full image, at most width x height.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {
    void displayThumbnail(ImageView img, String absPath, int width, int height);

    void displayRaw(ImageView img, String absPath, int width, int height);
}
