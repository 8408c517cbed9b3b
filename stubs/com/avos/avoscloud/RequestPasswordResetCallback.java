// Stand-in for the LeanCloud SDK's RequestPasswordResetCallback (not served here): the result of AVUser.requestPasswordResetInBackground; called on the main thread.
package com.avos.avoscloud;

public abstract class RequestPasswordResetCallback {
    public abstract void done(AVException e);
}
