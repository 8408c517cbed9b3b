/*
 * Checks the signed-in user's own profile screen: its header fields, its paged photo list, the
 * screens its counters and menu open, and what a failed next-page request leaves behind. Each test
 * first calls myPublicPhotos, which fills the other and me fields and signs me in, then starts
 * MainActivity and opens the profile through Steps. assertPaged serves every list check and
 * expects a first page of 20 rows, then one more page holding the rest.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Flowable;

import static com.zenrario.iphoto.ui.fragments.Steps.back;
import static com.zenrario.iphoto.ui.fragments.Steps.ids;
import static com.zenrario.iphoto.ui.fragments.Steps.loadMore;
import static com.zenrario.iphoto.ui.fragments.Steps.menu;
import static com.zenrario.iphoto.ui.fragments.Steps.openProfile;
import static com.zenrario.iphoto.ui.fragments.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The own profile from the feed's avatar, and the user's photos and liked photos. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    /**
     * Both stay null until myPublicPhotos runs; me is the signed-in user because the account
     * Steps.join made last is the current one.
     */
    private User other;
    private User me;

    /** Another user with a photo; then me, signed in, with 21 public photos and a hidden one. */
    private List<String> myPublicPhotos() throws Exception {
        // Other joins first so that me, joining second, ends up current; other's photo gives the
        // lists a row that must not show up.
        other = Steps.join("other@mail.example");
        TestSupport.photo(other, "not mine", 1);
        me = Steps.join("me@mail.example");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            ids.add(TestSupport.photo(me, "mine " + i, 1).getObjectId());
        }
        // Made with 6 rather than 1 and left out of the returned ids, so every list check below
        // also proves this photo is not shown.
        TestSupport.photo(me, "hidden", 6);
        return ids;
    }

    /** The first page shows 20 rows, the next the rest; together they are exactly the expected ones. */
    private void assertPaged(RecyclerView list, List<String> expected) {
        // With 21 expected ids the first page holds 20 and the second adds the last one; comparing
        // as sets ignores row order.
        assertEquals(20, ids(list).size());
        loadMore(list);
        assertEquals(expected.size(), ids(list).size());
        assertEquals(new HashSet<>(expected), new HashSet<>(ids(list)));
    }

    @Test
    public void profileShowsHeaderPagesOwnPhotosAndOpensItsScreens() throws Exception {
        List<String> mine = myPublicPhotos();
        me.setSummary("Light chaser");
        me.setAvatar("file:///avatar.jpg");
        // The header shows these stored counts, not a count of rows: 22 here, while the list pages
        // only 21 photos.
        me.setPhotoCount(22);
        me.setLikePhotoCount(3);
        me.setFollowCount(4);
        me.saveInBackground();
        TestSupport.idle();
        MainActivity main = TestSupport.startMain();
        ProfileFragment profile = openProfile(main);

        assertEquals("Light chaser", profile.mSummary.getText().toString());
        // Beijing is never set in this test, so it comes from the defaults the sign-up in
        // Steps.join gives.
        assertEquals("Beijing", profile.mCity.getText().toString());
        assertNotNull(profile.mUserAvatar.getController());
        assertEquals("22\nPHOTOS", profile.mPhotoCount.getText().toString());
        assertEquals("3\nLIKES", profile.mLikesCount.getText().toString());
        assertEquals("4\nFOLLOWER", profile.mFollowerCount.getText().toString());
        assertEquals(View.GONE, profile.mFollowBtn.getVisibility());
        assertPaged(profile.mRecyclerView, mine);

        assertTrue(tap(main, profile.mPhotoCount) instanceof UserPhotosFragment);
        back(main);
        assertTrue(tap(main, profile.mLikesCount) instanceof UserLikersFragment);
        back(main);
        assertTrue(menu(profile, R.id.menu_edit) instanceof EditInforFragment);
        back(main);
        assertTrue(menu(profile, R.id.menu_settings) instanceof SettingFragment);
    }

    @Test
    public void userPhotosAndLikedPhotosArePagedAndPublicOnly() throws Exception {
        List<String> mine = myPublicPhotos();
        List<String> liked = new ArrayList<>();
        DataManager data = new DataManager();
        for (int i = 0; i < 22; i++) {
            // i < 21 gives 21 photos made with 1 and a last one made with 6; all 22 are liked, but
            // only the first 21 ids are expected on the liked list.
            IPhotos photo = TestSupport.photo(other, "theirs " + i, i < 21 ? 1 : 6);
            data.onSaveLikes(photo).subscribe();
            TestSupport.idle();
            if (i < 21) {
                liked.add(photo.getObjectId());
            }
        }
        // A photo of other's that me never liked, so the liked list must leave it out.
        TestSupport.photo(other, "not liked", 1);
        MainActivity main = TestSupport.startMain();
        ProfileFragment profile = openProfile(main);

        assertPaged(((UserPhotosFragment) tap(main, profile.mPhotoCount)).mRecyclerView, mine);
        back(main);
        assertPaged(((UserLikersFragment) tap(main, profile.mLikesCount)).mRecyclerView, liked);
    }

    @Test
    public void failedLoadMoreLeavesPullToRefreshOn() throws Exception {
        myPublicPhotos();
        ProfileFragment profile = openProfile(TestSupport.startMain());
        // the next page's request fails, as with no network
        ReflectionHelpers.setField(profile, "mDataManager", new DataManager() {
            @Override
            public Flowable<List<IPhotos>> fetchPhotosByUser(User user, boolean loadMore, int skipCount) {
                return Flowable.error(new Exception("no network"));
            }
        });
        RecyclerView list = profile.mRecyclerView;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idleFor(1100); // the load-more row asks once for the next page, which fails
        // The failed page adds nothing, so the list keeps its first 20 rows, and pull-to-refresh
        // must be enabled again.
        assertEquals(20, ids(list).size());
        assertTrue(profile.mSwipeRefreshLayout.isEnabled());
    }
}
