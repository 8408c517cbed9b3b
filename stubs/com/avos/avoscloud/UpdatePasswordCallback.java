// Stand-in for the LeanCloud SDK's UpdatePasswordCallback (not served here): the result of AVUser.updatePasswordInBackground; called on the main thread.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {
    public abstract void done(AVException e);
}
