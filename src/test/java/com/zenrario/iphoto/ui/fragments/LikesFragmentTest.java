/*
 * Gives a photo two likers, opens it from the feed and opens its likers list from the like count.
 * The test then checks that the rows follow the stored likers in order and that tapping the second
 * row opens a user page carrying carl as JSON.
 */
package com.zenrario.iphoto.ui.fragments;

import com.avos.avoscloud.AVObject;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The users who liked a photo, opened from its like count. */
@RunWith(RobolectricTestRunner.class)
public class LikesFragmentTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void likersShowAndATapOpensThatUser() throws Exception {
        User bob = TestSupport.signUp("bob@mail.example");
        User carl = TestSupport.signUp("carl@mail.example");
        User ann = TestSupport.signUp("ann@mail.example");
        IPhotos photo = TestSupport.photo(ann, "Lake", 1);
        // The likers list and LikeCount are set separately here, to two users and an increment of
        // 2, and are saved before MainActivity starts.
        photo.setLikers(Arrays.asList(bob, carl));
        photo.increment("LikeCount", 2);
        photo.saveInBackground();
        TestSupport.idle();
        MainActivity main = TestSupport.startMain();
        PhotoFragment details = Steps.openFirstFromFeed(main);
        assertEquals("2", details.mBtnLike.getText().toString());
        LikesFragment likes = (LikesFragment) Steps.tap(main, details.mBtnLike);
        // The rows come in the order given to setLikers: bob, then carl.
        assertEquals(Arrays.asList(bob, carl), Steps.rows(likes.mRecyclerView));
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("carl@mail.example"));

        // Row 1 is carl, and the UserFragment that opens carries that user as JSON under
        // KEY_USER_JSON, which is parsed back for the comparison.
        Steps.tapRow(likes.mRecyclerView, 1);
        UserFragment page = (UserFragment) TestSupport.top(main);
        assertEquals(carl, AVObject.parseAVObject(page.getRequest().getStringExtra(UserFragment.KEY_USER_JSON)));
    }
}
