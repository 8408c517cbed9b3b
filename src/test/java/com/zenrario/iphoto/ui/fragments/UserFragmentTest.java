/*
 * Checks another user's page, opened from that user's photo in the feed: its header, its public
 * photos and the follow button in both directions. people() joins bo, then me, so me is the
 * signed-in user, and sets the starting counts. Each test then opens bo through openBo and reads
 * both users back through TestSupport.stored to see how the counts moved.
 */
package com.zenrario.iphoto.ui.fragments;

import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FollowCallback;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.zenrario.iphoto.ui.fragments.Steps.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Another user's page, reached from their photo in the feed, and its follow button. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    /**
     * Filled by people(); boPhoto is the objectId of bo's one public photo.
     */
    private User bo;
    private User me;
    private String boPhoto;

    /** Bo with a summary, a fan, a public and a hidden photo; then me, signed in, with counts of 1. */
    private void people() throws Exception {
        bo = Steps.join("bo@mail.example");
        bo.setSummary("Street shots");
        bo.setPhotoCount(1);
        bo.setFansCount(1);
        // Bo's save is flushed by the idle at the end, after me has joined as the current user.
        bo.saveInBackground();
        // Made with 6, so bo's page is expected to list only street.
        TestSupport.photo(bo, "hidden", 6);
        boPhoto = TestSupport.photo(bo, "street", 1).getObjectId();
        me = Steps.join("me@mail.example");
        me.setFollowCount(1);
        me.setFansCount(1);
        me.saveInBackground();
        TestSupport.idle();
    }

    /** Feed -> bo's photo -> its author's avatar. */
    private UserFragment openBo() {
        MainActivity main = TestSupport.startMain();
        // Me has no photos and bo's hidden one stays out of the feed, so the feed's first photo is
        // street and its avatar opens bo's page.
        return (UserFragment) Steps.tap(main, Steps.openFirstFromFeed(main).mImageAvatar);
    }

    /** Asks as UserFragment does whether the signed-in user follows bo. */
    private boolean meFollowsBo() {
        // A one-element array lets the subscriber lambda hand the answer back; it is read after
        // idling.
        final boolean[] follows = new boolean[1];
        new DataManager().fetchFollowByUser(bo.getObjectId()).subscribe(users -> follows[0] = !users.isEmpty());
        TestSupport.idle();
        return follows[0];
    }

    @Test
    public void pageShowsHeaderAndPhotosAndFollowsWhenNotFollowing() throws Exception {
        people();
        UserFragment page = openBo();

        assertEquals("Street shots", page.mSummary.getText().toString());
        assertEquals("Beijing", page.mCity.getText().toString());
        assertEquals("1\nPHOTOS", page.mPhotoCount.getText().toString());
        assertEquals(Arrays.asList(boPhoto), ids(page.mRecyclerView));
        assertEquals(View.VISIBLE, page.mFollowBtn.getVisibility());
        assertEquals("FOLLOW", page.mFollowBtn.getText().toString());

        page.mFollowBtn.performClick();
        TestSupport.idle();
        assertTrue(meFollowsBo());
        // Following adds one on each side: me's follow count goes from 1 to 2 and bo's fans from 1
        // to 2, while me's own fans stay at 1.
        assertEquals(2, TestSupport.stored(me).getFollowCount());
        assertEquals(1, TestSupport.stored(me).getFansCount());
        assertEquals(2, TestSupport.stored(bo).getFansCount());
        assertEquals("FOLLOWING", page.mFollowBtn.getText().toString());
    }

    @Test
    public void followingUserIsUnfollowedThenFollowedAgainWithCounts() throws Exception {
        people();
        // Following straight through the SDK leaves the stored counts as people() set them: me
        // follows 1 and bo has 1 fan.
        me.followInBackground(bo.getObjectId(), new FollowCallback() {
            @Override
            public void done(AVObject object, AVException e) {
            }
        });
        TestSupport.idle();
        UserFragment page = openBo();
        assertEquals(View.VISIBLE, page.mFollowBtn.getVisibility());
        assertEquals("FOLLOWING", page.mFollowBtn.getText().toString());

        page.mFollowBtn.performClick();
        TestSupport.idle();
        assertFalse(meFollowsBo());
        // Unfollowing takes one off each side: me's follow count goes from 1 to 0 and bo's fans
        // from 1 to 0.
        assertEquals(0, TestSupport.stored(me).getFollowCount());
        assertEquals(1, TestSupport.stored(me).getFansCount());
        assertEquals(0, TestSupport.stored(bo).getFansCount());
        assertEquals("FOLLOW", page.mFollowBtn.getText().toString());
        // Unfollowing also leaves a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        page.mFollowBtn.performClick();
        TestSupport.idle();
        assertTrue(meFollowsBo());
        // Following again brings both counts back from 0 to 1.
        assertEquals(1, TestSupport.stored(me).getFollowCount());
        assertEquals(1, TestSupport.stored(bo).getFansCount());
        assertEquals("FOLLOWING", page.mFollowBtn.getText().toString());
    }
}
