// Stand-in for the LeanCloud SDK's AVFile (not served here): "uploading" copies the file into the app's
// files dir, and its URL is a file:// URL of that copy, which Fresco and BitmapFactory load.
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class AVFile {

    private final String name;
    private String url;
    String objectId;
    private String localPath;

    AVFile(String name, String url, String objectId) {
        this.name = name;
        this.url = url;
        this.objectId = objectId;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException {
        if (!new File(absoluteLocalFilePath).isFile()) throw new FileNotFoundException(absoluteLocalFilePath);
        AVFile file = new AVFile(name, null, null);
        file.localPath = absoluteLocalFilePath;
        return file;
    }

    public String getName() {
        return name;
    }

    /** Null until the file is saved. */
    public String getUrl() {
        return url;
    }

    public void saveInBackground(SaveCallback callback) {
        saveInBackground(callback, null);
    }

    public void saveInBackground(final SaveCallback callback, final ProgressCallback progressCallback) {
        final AVException e = AVOSCloud.attempt(() -> {
            if (url != null) return;
            String id = AVOSCloud.newId();
            File dir = new File(AVOSCloud.context.getFilesDir(), "avfiles");
            File copy = new File(dir, id + "-" + name);
            try {
                dir.mkdirs();
                Files.copy(new File(localPath).toPath(), copy.toPath());
            } catch (IOException x) {
                throw new AVException(AVException.OTHER_CAUSE, x.toString());
            }
            objectId = id;
            url = Uri.fromFile(copy).toString();
        });
        if (progressCallback != null && e == null) AVOSCloud.post(() -> progressCallback.done(100));
        if (callback != null) AVOSCloud.post(() -> callback.done(e));
    }
}
