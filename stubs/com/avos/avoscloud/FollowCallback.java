// Stand-in for the LeanCloud SDK's FollowCallback (not served here): the result of follow and unfollow; called on the main thread.
package com.avos.avoscloud;

public abstract class FollowCallback {
    public abstract void done(AVObject object, AVException e);
}
