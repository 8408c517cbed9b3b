/*
 * Posts or creates photos, opens the first feed item as a PhotoFragment through Steps, and checks
 * its details both as the owner and as another user. Two tests post through SubmitService with a
 * Bundle of fields and run the started service through TestSupport, while the other two create the
 * photo directly with TestSupport.photo. The owner tests cover the edit form, stored counters, the
 * image load and deletion, including a delete whose save fails. The other-user test covers
 * reporting, sharing, toggling the sheet and following links. The local menu helper rebuilds the
 * activity's options menu before it is read.
 */
package com.zenrario.iphoto.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.SubmitService;
import com.zenrario.iphoto.data.model.IPhotos;
import com.zenrario.iphoto.data.model.Report;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.CreatedActivity;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.List;

import static com.zenrario.iphoto.TestSupport.find;
import static com.zenrario.iphoto.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details page opened from the feed, as the owner and as another user. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {

    /**
     * A JSON list of tagName and description pairs, passed as the "ExifInterface" bundle field, of
     * which the details text later shows only the model, F-number and ISO.
     */
    private static final String EXIF = "[{\"tagName\":\"Model\",\"description\":\"Canon EOS 5D\"},"
            + "{\"tagName\":\"F-Number\",\"description\":\"f/2.8\"},"
            + "{\"tagName\":\"ISO Speed Ratings\",\"description\":\"100\"},"
            + "{\"tagName\":\"Image Width\",\"description\":\"1200 pixels\"},"
            + "{\"tagName\":\"Image Height\",\"description\":\"900 pixels\"}]";

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void postWithoutMetadataOpensFully() throws Exception {
        // A shared image is posted without an EXIF list; its details still get the edit button.
        TestSupport.signUp("ann@mail.example");
        // This bundle has no Describe or ExifInterface key.
        Bundle bundle = new Bundle();
        bundle.putString("Title", "Shared");
        bundle.putString("Category", "风光");
        bundle.putString("Tags", "[\"sky\"]");
        SubmitService.startAction(RuntimeEnvironment.getApplication(),
                TestSupport.jpeg("shared.jpg", 1200, 900).getPath(), bundle);
        // The service that startAction started is taken from the application's shadow and run by
        // TestSupport.
        TestSupport.runSubmitService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        MainActivity main = TestSupport.startMain();
        PhotoFragment details = Steps.openFirstFromFeed(main);
        // For the poster, mBtnReport acts as the edit button, so clicking it starts
        // CreatedActivity.
        details.mBtnReport.performClick();
        assertEquals(CreatedActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownerOpensPostedPhotoSeesItAllAndDeletesIt() throws Exception {
        User owner = TestSupport.signUp("ann@mail.example");
        File jpeg = TestSupport.jpeg("lake.jpg", 1200, 900);
        Bundle bundle = new Bundle();
        bundle.putString("Title", "Lake");
        bundle.putString("Describe", "Calm water");
        bundle.putString("Category", "风光");
        bundle.putString("ExifInterface", EXIF);
        bundle.putString("Tags", "[\"sky\",\"lake\"]");
        SubmitService.startAction(RuntimeEnvironment.getApplication(), jpeg.getPath(), bundle);
        TestSupport.runSubmitService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The single stored IPhotos after posting, kept so its counters can be compared with their
        // values after the photo is opened.
        IPhotos posted = find(AVQuery.getQuery(IPhotos.class)).get(0);

        MainActivity main = TestSupport.startMain();
        HomeFragment home = (HomeFragment) TestSupport.top(main);
        PhotoFragment details = Steps.openFirstFromFeed(main);
        assertEquals("ann@mail.example", details.mTextUser.getText().toString());
        assertEquals("Lake", details.mTextTitle.getText().toString());
        assertEquals("Calm water", details.mTextContent.getText().toString());
        // The browse count of 1 comes from this single opening of the details.
        assertEquals("1 浏览", details.mTextBrowse.getText().toString());
        assertEquals("0 喜欢", details.mTextLike.getText().toString());
        assertEquals("0", details.mBtnComment.getText().toString());
        assertEquals("5.3 热度", details.mTextHeat.getText().toString());
        // The model takes the first line, then the F-number and "ISO" joined to "100" follow, each
        // after four spaces.
        assertEquals("Canon EOS 5D\n    f/2.8    ISO100", details.mTextExif.getText().toString());
        assertTrue(details.mTextDateTaken.getText().toString().startsWith("拍摄于 "));
        assertTrue(details.mTextDateUpdate.getText().length() > "更新于 ".length());
        // There is one tag view for each entry in Tags, which gives two.
        assertEquals(2, details.mTagGroup.getChildCount());
        assertEquals("编辑照片", details.mBtnReport.getText().toString());
        // Opening counted a preview and ranked the photo again.
        IPhotos opened = stored(posted);
        assertEquals(1, opened.getPreviewCount());
        // The rank number has to differ from the posted value by more than 1e-3.
        assertNotEquals(posted.getRanknumber(), opened.getRanknumber(), 1e-3);
        // The picture: the posted file, decrypted from its stored URL, reaches the zooming view.
        final SubsamplingScaleImageView image = (SubsamplingScaleImageView) details.mZoomableImage.getChildAt(0);
        // Waits until the zooming view's source width equals the 1200 px of the posted jpeg.
        TestSupport.waitFor(() -> image.getSWidth() == 1200);
        // The delete item is visible for the owner, with the menu rebuilt first by menu(main).
        assertTrue(menu(main).findItem(R.id.action_delete).isVisible());

        // Own avatar opens the profile.
        assertTrue(Steps.tap(main, details.mImageAvatar) instanceof ProfileFragment);
        Steps.back(main);

        // Edit opens the post form filled with this photo.
        details.mBtnReport.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatedActivity.class.getName(), edit.getComponent().getClassName());
        // The form is built from the captured intent so that it receives this photo's extras, and
        // it is finished after the title check.
        CreatedActivity form = Robolectric.buildActivity(CreatedActivity.class, edit).setup().get();
        assertEquals("Lake", ((TextView) form.findViewById(R.id.created_title)).getText().toString());
        form.finish();

        Steps.menu(details, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.top(main) instanceof HomeFragment);
        // The feed is back on top with no rows, and PhotoCount drops from the single post to 0.
        assertEquals(0, Steps.rows(home.mRecyclerView).size());
        assertEquals(6, stored(posted).getShowAuth());
        assertEquals(0, stored(owner).getPhotoCount());
    }

    @Test
    public void failedDeleteClosesItsProgressDialog() throws Exception {
        IPhotos photo = TestSupport.photo(TestSupport.signUp("ann@mail.example"), "Lake", 1);
        MainActivity main = TestSupport.startMain();
        PhotoFragment details = Steps.openFirstFromFeed(main);
        // the photo is gone from the server, so the save that hides it fails
        ReflectionHelpers.callStaticMethod(AVOSCloud.class, "delete", ClassParameter.from(String.class, "IPhotos"),
                ClassParameter.from(String.class, photo.getObjectId()));
        Steps.menu(details, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // The failure appears as a dialog whose message starts with "Delete failed: ", while the
        // details fragment stays on top and reports isShowing as false.
        TextView error = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(error.getText().toString().startsWith("Delete failed: "));
        assertFalse(details.isShowing());
        assertEquals(details, TestSupport.top(main));
    }

    @Test
    public void otherUserReportsSharesTogglesAndFollowsLinks() throws Exception {
        User owner = TestSupport.signUp("ann@mail.example");
        IPhotos photo = TestSupport.photo(owner, "Lake", 1);
        User bob = TestSupport.signUp("bob@mail.example");
        MainActivity main = TestSupport.startMain();
        PhotoFragment details = Steps.openFirstFromFeed(main);
        // For a user other than the owner the button reads "举报照片" instead of the owner's "编辑照片",
        // and the delete item is hidden.
        assertEquals("举报照片", details.mBtnReport.getText().toString());
        assertFalse(menu(main).findItem(R.id.action_delete).isVisible());

        // The Details item hides the collapsed sheet and brings it back.
        BottomSheetBehavior sheet = BottomSheetBehavior.from(details.mBottomSheet);
        // The same menu_detail item is sent twice through a RoboMenuItem, and each time the sheet
        // state is read only after idleFor(1000).
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_detail));
        TestSupport.idleFor(1000);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_detail));
        TestSupport.idleFor(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        Steps.menu(details, R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing starts a chooser intent and raises the stored share count by 1.
        assertEquals(1, stored(photo).getShareCount());

        details.mBtnReport.performClick();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks position 1 of the reasons list, whose stored report text must be "广告骚扰".
        reasons.getListView().performItemClick(null, 1, 1);
        TestSupport.idle();
        assertEquals(1, stored(photo).getReportCount());
        List<Report> reports = find(AVQuery.getQuery(Report.class));
        assertEquals(1, reports.size());
        assertEquals("广告骚扰", reports.get(0).getReportContent());
        assertEquals(bob, reports.get(0).getReportUser());
        // The one Report links bob as the reporter and the photo as its souvenir.
        assertEquals(photo, reports.get(0).getSouvenir());

        // Avatar, comment count, like count and tag open their pages; back returns to the details.
        Fragment user = Steps.tap(main, details.mImageAvatar);
        assertTrue(user instanceof UserFragment);
        // The user page receives the owner as JSON, compared by objectId.
        assertEquals(owner.getObjectId(), AVObject.parseAVObject(((UserFragment) user).getRequest()
                .getStringExtra(UserFragment.KEY_USER_JSON)).getObjectId());
        assertEquals(details, Steps.back(main));
        assertTrue(Steps.tap(main, details.mBtnComment) instanceof CommentFragment);
        assertEquals(details, Steps.back(main));
        assertTrue(Steps.tap(main, details.mBtnLike) instanceof LikesFragment);
        assertEquals(details, Steps.back(main));
        TagFragment tag = (TagFragment) Steps.tap(main, details.mTagGroup.getChildAt(0));
        // The tag's text is passed to TagFragment under BUNDLE_TAG_STR.
        assertEquals("sky", tag.getRequest().getStringExtra(TagFragment.BUNDLE_TAG_STR));
    }

    /**
     * Invalidating the menu and idling lets the activity rebuild its options menu before the
     * shadow's menu is returned, so item visibility reflects the loaded photo.
     */
    private static Menu menu(MainActivity main) {
        main.invalidateOptionsMenu();
        TestSupport.idle();
        return shadowOf(main).getOptionsMenu();
    }
}
