package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the photo-page tests share: taps on list rows, reading the store, waiting for work. */
final class Steps {

    private Steps() {
    }

    static BaseQuickAdapter<?, ?> adapterOf(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    /** Taps the data row at position, as a user's finger would. */
    static void tapRow(RecyclerView rv, int position) {
        int adapterPosition = adapterOf(rv).getHeaderLayoutCount() + position;
        rv.scrollToPosition(adapterPosition);
        TestSupport.idleFor(50); // the next frame lays the rows out
        rv.findViewHolderForAdapterPosition(adapterPosition).itemView.performClick();
        TestSupport.idle();
    }

    /**
     * Waits until the list holds rows data rows. Lists fetch through an io thread (subscribeOn),
     * so a page can reach the main looper after an idle.
     */
    static void waitForRows(final RecyclerView rv, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterOf(rv).getData().size() == rows;
            }
        });
    }

    /** Scrolls to the load-more row, lets the request's delay pass and waits for rows. */
    static void loadMore(RecyclerView rv, int rows) throws Exception {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TestSupport.idleFor(50);
        TestSupport.idleFor(1100);
        waitForRows(rv, rows);
    }

    /** Opens the details of the feed's first photo. */
    static PhotoFragment openFirstFromFeed(MainActivity main) throws Exception {
        final RecyclerView feed = ((HomeFragment) TestSupport.top(main)).mRecyclerView;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterOf(feed).getData().size() > 0;
            }
        });
        tapRow(feed, 0);
        return (PhotoFragment) TestSupport.top(main);
    }

    /** Whether some view on the activity's screen shows text (a snackbar, say). */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static <T extends AVObject> List<T> all(Class<T> type) {
        return find(AVQuery.getQuery(type));
    }

    static <T extends AVObject> T stored(Class<T> type, String id) {
        AVQuery<T> query = AVQuery.getQuery(type);
        query.whereEqualTo("objectId", id);
        return find(query).get(0);
    }

    private static <T extends AVObject> List<T> find(AVQuery<T> query) {
        final List<T> found = new ArrayList<>();
        query.findInBackground(new FindCallback<T>() {
            @Override
            public void done(List<T> list, AVException e) {
                found.addAll(list);
            }
        });
        TestSupport.idle();
        return found;
    }

    /** Idles the main looper until done holds; work on background threads gets up to 10 s. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
