// Stand-in for Boxing's model.entity.BaseMedia (not served here): a picked media file by its path.
package com.bilibili.boxing.model.entity;

public class BaseMedia {
    private final String mPath;

    public BaseMedia(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
