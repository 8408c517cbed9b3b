// Stand-in for the LeanCloud SDK's SaveCallback (not served here): the result of a save; called on the main thread.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
