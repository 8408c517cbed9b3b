// Stand-in for the LeanCloud SDK's LogInCallback (not served here): the result of a log-in; called on the main thread.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
