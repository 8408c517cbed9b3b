/*
 * Covers the profile edit screen: saving only changed fields, the address shown, the avatar pick,
 * crop and upload path, and the change-password dialog. Before each test a user is signed in and
 * the profile is opened in MainActivity; openEdit then reaches the edit screen from the profile
 * menu. Server state is read back through TestSupport.stored, and the user's updatedAt serves as
 * the sign of whether a save took place.
 */
package com.zenrario.iphoto.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.EntranceActivity;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile, the avatar, and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class EditInforTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    private User me;
    private MainActivity main;

    @Before
    public void signIn() {
        // me is the signed-in user whose stored record every test compares against.
        me = Steps.join("me@mail.example");
        main = TestSupport.startMain();
        Steps.openProfile(main);
    }

    /** From the profile's menu. */
    private EditInforFragment openEdit() {
        return (EditInforFragment) Steps.menu((ProfileFragment) TestSupport.top(main), R.id.menu_edit);
    }

    @Test
    public void changedFieldsAreSavedElseTheScreenJustCloses() {
        EditInforFragment edit = openEdit();
        assertEquals("me@mail.example", edit.mNicknameEdit.getText().toString());
        assertEquals("me@mail.example", edit.mEmailEdit.getText().toString());
        // the stored Location, not City and Country joined
        assertEquals("Beijing", edit.mAddressEdit.getText().toString());
        // updatedAt before the save; it stays equal when nothing was written.
        Date joined = TestSupport.stored(me).getUpdatedAt();
        Steps.menu(edit, R.id.action_save);
        assertTrue(TestSupport.top(main) instanceof ProfileFragment);
        // With nothing changed the screen closes straight back to the profile, and no dialog is
        // shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(joined, TestSupport.stored(me).getUpdatedAt());

        edit = openEdit();
        // The nickname is padded and is stored trimmed as Mei.
        edit.mNicknameEdit.setText(" Mei ");
        edit.mAboutEdit.setText("Hello");
        edit.mAddressEdit.setText("Hangzhou West Lake");
        Steps.menu(edit, R.id.action_save);
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        saved.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(TestSupport.top(main) instanceof ProfileFragment);
        User stored = TestSupport.stored(me);
        assertEquals("Mei", stored.getNickName());
        assertEquals("Hello", stored.getSummary());
        assertEquals("Hangzhou West Lake", stored.getLocation());

        edit = openEdit();
        assertEquals("Hangzhou West Lake", edit.mAddressEdit.getText().toString());
        Steps.menu(edit, R.id.action_save);
        assertTrue(TestSupport.top(main) instanceof ProfileFragment);
        // The second unchanged save shows no new dialog: the latest is still the one from the
        // earlier save.
        assertEquals(saved, ShadowDialog.getLatestDialog());
        assertEquals(stored.getUpdatedAt(), TestSupport.stored(me).getUpdatedAt());
    }

    @Test
    public void noStoredAddressCityOrCountryShowsAnEmptyAddress() {
        // signed up without the app's defaults, as a WeChat profile with no city or country leaves it
        TestSupport.signUp("wx@mail.example");
        main = TestSupport.startMain();
        Steps.openProfile(main);
        assertEquals("", openEdit().mAddressEdit.getText().toString());
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSaved() throws Exception {
        EditInforFragment edit = openEdit();
        ShadowActivity activity = shadowOf(main);
        edit.mImageAvatar.performClick();
        TestSupport.idle();
        Intent pick = activity.getNextStartedActivity();
        // The avatar tap starts a content pick; its result is handed back by hand through
        // receiveResult.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = TestSupport.jpeg("picked.jpg", 300, 200);
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.idle();

        Intent crop = activity.getNextStartedActivity();
        // The crop request asks for a 1:1 square.
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the crop screen writes the square picture where it was told
        File cropped = TestSupport.jpeg("cropped", 200, 200);
        // The test writes the 200 by 200 picture at the crop output path itself, standing in for
        // the crop screen.
        assertEquals(cropped.getAbsolutePath(), output.getPath());
        activity.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        TestSupport.idle();

        String avatar = TestSupport.stored(me).getAvatar();
        assertEquals(avatar, AVUser.getCurrentUser(User.class).getAvatar());
        File uploaded = new File(Uri.parse(avatar).getPath());
        // The stored avatar points to a file other than the cropped one, so the upload works on
        // its own copy.
        assertTrue(uploaded.isFile() && !uploaded.equals(cropped));
    }

    @Test
    public void changePasswordChecksItsFieldsThenSignsOutToTheEntrance() throws Exception {
        EditInforFragment edit = openEdit();
        edit.mPasswordEdit.performClick();
        TestSupport.idle();
        ChangePassFragment dialog = (ChangePassFragment) edit.getChildFragmentManager()
                .findFragmentByTag(ChangePassFragment.class.getName());

        // Empty old password: the old-password wrapper shows its error.
        dialog.mModifyButton.performClick();
        assertEquals(main.getString(R.string.oldpass_error), String.valueOf(dialog.mOldPassWrapper.getError()));
        // Each wait of 1.1 s lets the next click on the same button pass the button's one second
        // throttle.
        Thread.sleep(1100);
        dialog.mOldPassEdit.setText(TestSupport.PASSWORD);
        // A padded five-letter new password is refused with the new-password error.
        dialog.mNewPassEdit.setText(" abcde ");
        dialog.mModifyButton.performClick();
        assertEquals(main.getString(R.string.newpass_error), String.valueOf(dialog.mNewPassWrapper.getError()));
        Thread.sleep(1100);
        // New equal to old: a toast says no change is needed and the dialog closes.
        dialog.mNewPassEdit.setText(TestSupport.PASSWORD);
        dialog.mModifyButton.performClick();
        TestSupport.idle();
        assertEquals("你的密码似乎不需要修改！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());

        edit.mPasswordEdit.performClick();
        TestSupport.idle();
        dialog = (ChangePassFragment) edit.getChildFragmentManager().findFragmentByTag(ChangePassFragment.class.getName());
        dialog.mOldPassEdit.setText("wrong1");
        dialog.mNewPassEdit.setText("newpass1");
        dialog.mModifyButton.performClick();
        View form = dialog.mMultistateView.getChildAt(0);
        // The form is hidden while the request is open and shown again after the wrong old
        // password fails; the user stays signed in.
        assertEquals(View.GONE, form.getVisibility());
        TestSupport.idle();
        assertEquals(View.VISIBLE, form.getVisibility());
        assertNotNull(AVUser.getCurrentUser());
        Thread.sleep(1100);
        dialog.mOldPassEdit.setText(TestSupport.PASSWORD);
        dialog.mModifyButton.performClick();
        TestSupport.idle();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the success alert signs the user out and opens the entrance as a new, cleared
        // task.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();

        assertNull(AVUser.getCurrentUser());
        Intent entrance = shadowOf(main).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), entrance.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, entrance.getFlags());
        // The server now takes only the new password.
        assertFalse(signsIn(TestSupport.PASSWORD));
        assertTrue(signsIn("newpass1"));
    }

    @Test
    public void passwordDialogCancelledBeforeTheReplyClosesQuietly() {
        EditInforFragment edit = openEdit();
        edit.mPasswordEdit.performClick();
        TestSupport.idle();
        ChangePassFragment dialog = (ChangePassFragment) edit.getChildFragmentManager()
                .findFragmentByTag(ChangePassFragment.class.getName());
        dialog.mOldPassEdit.setText(TestSupport.PASSWORD);
        dialog.mNewPassEdit.setText("newpass1");
        dialog.mModifyButton.performClick();
        // the user closes the dialog (back cancels it) and it is gone before the server replies
        dialog.dismiss();
        edit.getChildFragmentManager().executePendingTransactions();
        TestSupport.idle();
        assertFalse(dialog.isAdded());
        // The late reply neither moves away from the edit screen nor signs out, yet the password
        // has still changed.
        assertEquals(edit, TestSupport.top(main));
        assertTrue(signsIn("newpass1"));
    }

    private boolean signsIn(String password) {
        // A one-element array lets the callback store its result; it stays false if the callback
        // never ran.
        final boolean[] in = new boolean[1];
        AVUser.logInInBackground("me@mail.example", password, new LogInCallback<User>() {
            @Override
            public void done(User user, AVException e) {
                in[0] = e == null;
            }
        }, User.class);
        TestSupport.idle();
        return in[0];
    }
}
