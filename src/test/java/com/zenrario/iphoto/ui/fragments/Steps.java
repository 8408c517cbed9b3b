package com.zenrario.iphoto.ui.fragments;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;

/** Steps the screen tests share: an account made as sign-up makes it, list rows, paging, moving between screens. */
final class Steps {

    private Steps() {
    }

    /** Joins email through DataManager.onJoin (the defaults the app gives); it becomes the current user. */
    static User join(String email) {
        final User[] joined = new User[1];
        new DataManager().onJoin(null, email, TestSupport.PASSWORD).subscribe(user -> joined[0] = user);
        TestSupport.idle();
        return joined[0];
    }

    /** The list's data rows. */
    static List<?> rows(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The view of the data row at position, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        int adapterPosition = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount() + position;
        rv.scrollToPosition(adapterPosition);
        TestSupport.idleFor(50); // the next frame lays the rows out
        return rv.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    /** Taps the data row at position, as a user's finger would: a touch on the list at the row's centre. */
    static void tapRow(RecyclerView rv, int position) {
        View row = row(rv, position);
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            rv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        TestSupport.idle();
    }

    /** Scrolls so the load-more row binds, then lets the request's delay pass and the page arrive. */
    static void loadMore(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TestSupport.idleFor(50);
        TestSupport.idleFor(1100);
    }

    /** The titles of a photo list's rows, in order. */
    static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (Object photo : rows(rv)) {
            titles.add(((IPhotos) photo).getTitleStr());
        }
        return titles;
    }

    /** The objectIds of a photo list's rows, in order. */
    static List<String> ids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (Object photo : rows(rv)) {
            ids.add(((IPhotos) photo).getObjectId());
        }
        return ids;
    }

    /** Opens the details of the feed's first photo. */
    static PhotoFragment openFirstFromFeed(MainActivity main) {
        RecyclerView feed = ((HomeFragment) TestSupport.top(main)).mRecyclerView;
        assertFalse(rows(feed).isEmpty());
        tapRow(feed, 0);
        return (PhotoFragment) TestSupport.top(main);
    }

    /** Opens the own profile from the feed's avatar. */
    static ProfileFragment openProfile(MainActivity main) {
        return (ProfileFragment) tap(main, ((HomeFragment) TestSupport.top(main)).mImageAvatar);
    }

    /** Taps view and lets the screen it opens load (screens fetch after 600 ms); gives the fragment then on top. */
    static Fragment tap(MainActivity main, View view) {
        view.performClick();
        TestSupport.idleFor(700);
        return TestSupport.top(main);
    }

    /** Picks the menu item itemId of fragment; gives the fragment then on top. */
    static Fragment menu(Fragment fragment, int itemId) {
        FragmentActivity activity = fragment.getActivity();
        fragment.onOptionsItemSelected(new RoboMenuItem(itemId));
        TestSupport.idle();
        return TestSupport.top(activity);
    }

    /** Presses back; gives the fragment then on top. */
    static Fragment back(MainActivity main) {
        main.onBackPressed();
        TestSupport.idle();
        return TestSupport.top(main);
    }
}
