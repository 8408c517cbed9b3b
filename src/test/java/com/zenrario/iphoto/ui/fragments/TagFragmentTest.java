/*
 * Checks a tag's page, reached from the details page of the feed's first photo: its header texts
 * and image, and that it pages exactly the 21 Sky photos, 20 and then 1. It then signs in a WeChat
 * user, refreshes and pages again, expecting the same set.
 */
package com.zenrario.iphoto.ui.fragments;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tag's page, opened from a tag on the details page. */
@RunWith(RobolectricTestRunner.class)
public class TagFragmentTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void tagPageShowsHeaderAndPagesThePublicPhotosWithTheTag() throws Exception {
        User ann = TestSupport.signUp("ann@mail.example");
        IPhotos sea = TestSupport.photo(ann, "Sea", 1);
        // Sea's labels are replaced by sea alone, and Hidden is made with 3, so neither may appear
        // on the sky page.
        sea.setLabels("[\"sea\"]");
        sea.saveInBackground();
        TestSupport.photo(ann, "Hidden", 3);
        Set<String> tagged = new HashSet<>();
        for (int i = 0; i < 21; i++) {
            tagged.add(TestSupport.photo(ann, "Sky " + i, 1).getObjectId());
        }
        MainActivity main = TestSupport.startMain();
        PhotoFragment details = Steps.openFirstFromFeed(main);
        // The first child of the details page's tag group is expected to be the sky tag.
        TagFragment page = (TagFragment) Steps.tap(main, details.mTagGroup.getChildAt(0));
        assertEquals("sky", page.mTagTitle.getText().toString());
        assertEquals("带有 sky 标签的照片", page.mTagSub.getText().toString());
        assertTrue(page.mHeaderImage.isShown());
        assertEquals(20, Steps.ids(page.mRecyclerView).size());
        Steps.loadMore(page.mRecyclerView);
        List<String> shown = Steps.ids(page.mRecyclerView);
        assertEquals(21, shown.size());
        assertEquals(tagged, new HashSet<>(shown));

        // a user signed in with WeChat has no email and pages it too
        AVUser.loginWithAuthData(new AVUser.AVThirdPartyUserAuth("token", "7200", "weixin", "wx-ann"),
                new LogInCallback<AVUser>() {
                    @Override
                    public void done(AVUser user, AVException e) {
                    }
                });
        // Refreshing reloads the first page for the new user; idling 600 ms covers the screen's
        // fetch delay before the next page is asked for.
        page.onRefresh();
        TestSupport.idleFor(600);
        Steps.loadMore(page.mRecyclerView);
        // Compared as sets, so the order of rows after the refresh does not matter.
        assertEquals(tagged, new HashSet<>(Steps.ids(page.mRecyclerView)));
    }
}
