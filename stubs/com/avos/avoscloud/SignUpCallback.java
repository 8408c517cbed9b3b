// Stand-in for the LeanCloud SDK's SignUpCallback (not served here): the result of AVUser.signUpInBackground; called on the main thread.
package com.avos.avoscloud;

public abstract class SignUpCallback {
    public abstract void done(AVException e);
}
