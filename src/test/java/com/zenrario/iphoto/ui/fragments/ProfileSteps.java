package com.zenrario.iphoto.ui.fragments;

import android.support.v7.widget.RecyclerView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** Steps the profile tests share: an account made as the sign-up screen makes it, and paging a list. */
final class ProfileSteps {

    private ProfileSteps() {
    }

    /**
     * Runs the screens' subscribeOn(Schedulers.io()) hop on the calling thread, so that the main
     * looper, not a race with a real io thread, decides when their data arrives.
     */
    static TestRule ioOnCaller() {
        return new ExternalResource() {
            @Override
            protected void before() {
                RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            }

            @Override
            protected void after() {
                RxJavaPlugins.reset();
            }
        };
    }

    /** Joins email through DataManager.onJoin (the defaults the app gives); it becomes the current user. */
    static User join(String email) {
        final User[] joined = new User[1];
        new DataManager().onJoin(null, email, TestSupport.PASSWORD).subscribe(user -> joined[0] = user);
        TestSupport.idle();
        return joined[0];
    }

    /** Scrolls to the last row so the load-more row binds, then waits for the page to come. */
    static void loadMore(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idleFor(100);
        TestSupport.idleFor(1100);
    }

    /** The user as the data server holds it now. */
    static User stored(User user) {
        final User[] found = new User[1];
        AVQuery.getQuery(User.class).whereEqualTo("objectId", user.getObjectId())
                .getFirstInBackground(new GetCallback<User>() {
                    @Override
                    public void done(User object, AVException e) {
                        found[0] = object;
                    }
                });
        TestSupport.idle();
        return found[0];
    }

    /** The objectIds of the list's data rows, in order. */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object photo : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((IPhotos) photo).getObjectId());
        }
        return ids;
    }
}
