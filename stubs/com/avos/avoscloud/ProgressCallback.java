// Stand-in for the LeanCloud SDK's ProgressCallback (not served here): the upload progress of AVFile.saveInBackground; called on the main thread.
package com.avos.avoscloud;

public abstract class ProgressCallback {
    public abstract void done(Integer percentDone);
}
