/*
 * Exercises the home feed of MainActivity against photos created through TestSupport, reading the
 * RecyclerView, toolbar, navigation drawer, like buttons and delete buttons that HomeFragment
 * exposes. Helpers from Steps read row titles, load further pages, tap views and press back, while
 * the local helpers send raw touch events, compare the heart drawable and pick drawer items. The
 * first test follows one data set through paging, scroll-to-top, refresh and a category filter.
 * The others check likes and deletion with two users, drawer filtering along with toolbar
 * navigation, and the two-press exit.
 */
package com.zenrario.iphoto.ui.fragments;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;
import com.zenrario.iphoto.ui.widget.LikeImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.zenrario.iphoto.TestSupport.stored;
import static com.zenrario.iphoto.ui.fragments.Steps.back;
import static com.zenrario.iphoto.ui.fragments.Steps.loadMore;
import static com.zenrario.iphoto.ui.fragments.Steps.menu;
import static com.zenrario.iphoto.ui.fragments.Steps.row;
import static com.zenrario.iphoto.ui.fragments.Steps.tap;
import static com.zenrario.iphoto.ui.fragments.Steps.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home feed (HomeFragment, HomeAdapter). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

    /**
     * The same TestSupport rule applies to every test here.
     */
    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void feedShowsPublicPhotosNewestFirstWithPicturesAndPagesBy20() throws Exception {
        User me = TestSupport.signUp("ann@mail.example");
        // This photo is made with 3 as the last argument and never appears in any expected title
        // list, so both this feed and the category feed below must leave it out.
        TestSupport.photo(me, "hidden", 3);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            TestSupport.photo(me, "p" + i, 1);
            // Inserting at index 0 reverses the creation order, so all runs from p24 down to p0,
            // the newest-first order the feed must match.
            all.add(0, "p" + i);
        }
        MainActivity main = TestSupport.startMain();
        HomeFragment home = (HomeFragment) TestSupport.top(main);
        RecyclerView rv = home.mRecyclerView;
        // Before any further loading only the first 20 show, p24 through p5.
        assertEquals(all.subList(0, 20), titles(rv));

        // the first row's picture is decoded and shown
        GenericDraweeHierarchy picture = ((SimpleDraweeView) row(rv, 0).findViewById(R.id.photo)).getHierarchy();
        // Waits on the drawee hierarchy of row 0 until it holds an image.
        TestSupport.waitFor(picture::hasImage);

        // 25 page as 20 then 5, none skipped or repeated; an empty page ends paging
        loadMore(rv);
        assertEquals(all, titles(rv));
        // The second loadMore brings no photos, so the titles and the item count stay at 25 with
        // nothing appended twice.
        loadMore(rv);
        assertEquals(all, titles(rv));
        assertEquals(25, rv.getAdapter().getItemCount());

        // a double tap on the toolbar goes back to the top
        LinearLayoutManager layout = (LinearLayoutManager) rv.getLayoutManager();
        // After the page loads the list sits past item 8, so finding position 0 below proves that
        // the scroll back actually happened.
        assertTrue(layout.findFirstVisibleItemPosition() > 8);
        long t = SystemClock.uptimeMillis();
        // Two taps: down and up at t and t+50, then again at t+150 and t+200, so the second down
        // comes 150 ms after the first.
        touch(home.mToolbar, t, MotionEvent.ACTION_DOWN);
        touch(home.mToolbar, t + 50, MotionEvent.ACTION_UP);
        touch(home.mToolbar, t + 150, MotionEvent.ACTION_DOWN);
        touch(home.mToolbar, t + 200, MotionEvent.ACTION_UP);
        // Position 0 is read only after idleFor(3000), which gives the scroll back time to run.
        TestSupport.idleFor(3000);
        assertEquals(0, layout.findFirstVisibleItemPosition());

        // pull to refresh brings the first page back, with a new photo on top
        TestSupport.photo(me, "fresh", 1);
        // Calls the refresh callback directly instead of performing a swipe gesture.
        home.onRefresh();
        TestSupport.idleFor(600);
        List<String> shown = titles(rv);
        // A refresh replaces the list rather than appending to it: 20 rows and not 26, with
        // "fresh" first as the newest photo.
        assertEquals(20, shown.size());
        assertEquals("fresh", shown.get(0));

        // a category feed pages the same way: its 26 photos as 20 then 6, and an empty page ends it
        drawer(home, main.getString(R.string.category_landscape));
        assertEquals(20, titles(rv).size());
        loadMore(rv);
        loadMore(rv);
        // Adding "fresh" makes all hold the 26 photos made with 1, and because order is not
        // checked here the comparison uses sets.
        all.add("fresh");
        assertEquals(new HashSet<>(all), new HashSet<>(titles(rv)));
        assertEquals(26, rv.getAdapter().getItemCount());
    }

    @Test
    public void likeOncePerPhotoAndDeleteOnlyOwnPhotos() throws Exception {
        User bob = TestSupport.signUp("bob@mail.example");
        IPhotos his = TestSupport.photo(bob, "his", 1);
        User me = TestSupport.signUp("ann@mail.example");
        IPhotos mine = TestSupport.photo(me, "mine", 1);
        MainActivity main = TestSupport.startMain();
        RecyclerView rv = ((HomeFragment) TestSupport.top(main)).mRecyclerView;
        // The newest photo comes first, so "mine", made after "his", leads the list.
        assertEquals(Arrays.asList("mine", "his"), titles(rv));

        // another's photo: no delete; a like sets the other flag, adds me, raises both counts
        View hisRow = row(rv, 1);
        // Row 1 is bob's photo, so its delete button is GONE for the signed-in user.
        assertEquals(View.GONE, hisRow.findViewById(R.id.delete).getVisibility());
        LikeImageButton heart = (LikeImageButton) hisRow.findViewById(R.id.like);
        // The heart starts without the red drawable and turns red after the first click.
        assertFalse(red(heart));
        heart.performClick();
        TestSupport.idleFor(100);
        assertTrue(red(heart));
        // A second click on the same heart leaves every stored count below at 1, so a repeated
        // like is not counted again.
        heart.performClick();
        TestSupport.idleFor(100);
        // The assertions read stored(his) instead of the in-memory his object.
        IPhotos liked = stored(his);
        assertTrue(liked.isLikedOther());
        assertFalse(liked.isLikedMine());
        assertEquals(1, liked.getLikers().size());
        assertEquals(me.getObjectId(), liked.getLikers().get(0).getObjectId());
        assertEquals(1, liked.getLikeCount());
        // The like raises LikePhotoCount on bob, the photo's owner.
        assertEquals(1, stored(bob).getLikePhotoCount());

        // own photo: the like sets the owner flag
        View myRow = row(rv, 0);
        ((LikeImageButton) myRow.findViewById(R.id.like)).performClick();
        TestSupport.idleFor(100);
        // Liking my own photo sets isLikedMine and raises my own LikePhotoCount to 1.
        assertTrue(stored(mine).isLikedMine());
        assertEquals(1, stored(me).getLikePhotoCount());

        // delete own photo: confirm hides it (ShowAuth 6), lowers PhotoCount, drops the row
        int photoCount = stored(me).getPhotoCount();
        View delete = myRow.findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that confirms the deletion in this dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(100);
        assertEquals(6, stored(mine).getShowAuth());
        assertEquals(photoCount - 1, stored(me).getPhotoCount());
        // The row leaves the list at once, so only "his" remains.
        assertEquals(Arrays.asList("his"), titles(rv));
    }

    @Test
    public void drawerFiltersByCategoryAndToolbarOpensScreens() throws Exception {
        User me = TestSupport.signUp("ann@mail.example");
        TestSupport.photo(me, "hills", 1);
        IPhotos face = TestSupport.photo(me, "face", 1);
        // Setting JPEGPType to "人像" takes face out of the landscape category, and saving and
        // idling before MainActivity starts means the feed loads the new value.
        face.setJPEGPType("人像");
        face.saveInBackground();
        TestSupport.idle();
        MainActivity main = TestSupport.startMain();
        HomeFragment home = (HomeFragment) TestSupport.top(main);
        RecyclerView rv = home.mRecyclerView;
        assertEquals(Arrays.asList("face", "hills"), titles(rv));

        drawer(home, main.getString(R.string.category_landscape));
        // The landscape item keeps only hills, and popular lists both again, newest first.
        assertEquals(Arrays.asList("hills"), titles(rv));
        drawer(home, main.getString(R.string.popular));
        assertEquals(Arrays.asList("face", "hills"), titles(rv));

        // tap returns the fragment on top after the tap, so the avatar must lead to a
        // ProfileFragment.
        assertTrue(tap(main, home.mImageAvatar) instanceof ProfileFragment);
        back(main);
        assertTrue(menu(home, R.id.action_search) instanceof SearchFragment);
        back(main);
        assertTrue(menu(home, R.id.action_more) instanceof SettingFragment);
        // back returns the fragment left on top, which after Settings must be the same
        // HomeFragment instance.
        assertTrue(back(main) == home);
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeave() throws Exception {
        TestSupport.signUp("ann@mail.example");
        MainActivity main = TestSupport.startMain();
        // The first press only arms the exit, so the activity is not finishing yet.
        back(main);
        assertFalse(main.isFinishing());
        // the window is real time: a press after 2 s only starts it again
        Thread.sleep(2100);
        // A press after 2100 ms arms the exit again, and the press right after it finishes the
        // activity.
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * Gives the event the same down and event time, at (10, 10) with meta state 0, and recycles it
     * after the dispatch because the dispatch runs synchronously.
     */
    private static void touch(View view, long time, int action) {
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing them by
     * identity tells whether the heart currently shows the red resource.
     */
    private static boolean red(LikeImageButton heart) {
        return heart.getDrawable().getConstantState()
                == ContextCompat.getDrawable(heart.getContext(), R.drawable.ic_item_heart_red).getConstantState();
    }

    /** Picks the drawer item with this title, as a tap on it does. */
    private static void drawer(HomeFragment home, String title) {
        // The cast to MenuBuilder gives access to performItemAction, which runs the same selection
        // path that a tap on the item would.
        MenuBuilder menu = (MenuBuilder) home.mNavigationView.getMenu();
        // There is no break, so every item with a matching title is performed, and a title that
        // matches nothing only leads to the idle below.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(item.getTitle().toString())) {
                menu.performItemAction(item, 0);
            }
        }
        // Idling lets the filtered feed load before the caller reads the titles.
        TestSupport.idleFor(100);
    }
}
