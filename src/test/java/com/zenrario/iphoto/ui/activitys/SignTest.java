/*
 * Drives SignActivity under Robolectric: it fills the email and password fields, taps the sign
 * button, then checks the user record, the dialogs, the snackbar and the next started activity.
 * The tap helper keeps the last tapped view and its time in two fields, so repeated taps on one
 * button wait past the button's one second throttle. Each step is followed by TestSupport.idle()
 * before its results are read, so replies and dialogs are in place when the asserts run. Every
 * test after the first reaches the form through startSign, which first closes the help dialog that
 * opens by itself.
 */
package com.zenrario.iphoto.ui.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.data.DataManager;
import com.zenrario.iphoto.data.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Email sign-in and sign-up in SignActivity, its field checks and server errors. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    /**
     * The view last passed to tap and the System.currentTimeMillis() time of that tap; lastTap
     * starts at 0, so the first tap never waits.
     */
    private View lastTapped;
    private long lastTap;

    @Test
    public void unknownEmailIsCreatedAndOpensFeed() throws Exception {
        // Walks the real path from the entrance: the start button opens the sign bottom sheet,
        // found by its class-name tag, and its email button starts SignActivity with the intent
        // passed on below.
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        entrance.findViewById(R.id.started_btn).performClick();
        TestSupport.idle();
        Dialog sheet = ((EntranceActivity.SignBottomSheetDialog) entrance.getSupportFragmentManager()
                .findFragmentByTag(EntranceActivity.SignBottomSheetDialog.class.getName())).getDialog();
        sheet.findViewById(R.id.email_sign_btn).performClick();
        TestSupport.idle();
        Intent next = shadowOf(entrance).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());

        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        // The help dialog shows by itself the first time.
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();

        // The email is padded with spaces, and the user fields checked later hold it trimmed, so
        // the screen trims before sending.
        type(sign, R.id.email_edit, "  new@mail.example ");
        type(sign, R.id.password_edit, TestSupport.PASSWORD);
        tap(sign.findViewById(R.id.do_sign));
        AlertDialog offer = alert();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // peek leaves the started intent in place, so the following getNextStartedActivity still
        // returns the same intent to check its target.
        assertNotNull(shadowOf(sign).peekNextStartedActivity());

        assertEquals(MainActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        User user = AVUser.getCurrentUser(User.class);
        // Username, email and nickname all take the trimmed email, and city, country and location
        // take Beijing and China, the defaults a new account gets.
        assertEquals("new@mail.example", user.getUsername());
        assertEquals("new@mail.example", user.getEmail());
        assertEquals("new@mail.example", user.getNickName());
        assertEquals("Beijing", user.getCity());
        assertEquals("China", user.getCountry());
        assertEquals("Beijing", user.getLocation());
        assertEquals("", user.getSummary());
        // One sum checks all four counters of the new user together.
        assertEquals(0, user.getPhotoCount() + user.getFansCount() + user.getFollowCount() + user.getLikePhotoCount());
        // The last dialog shown, whichever it is, must be closed once the feed has opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fieldChecksStopAtFirstBadField() throws Exception {
        SignActivity sign = startSign();
        TextInputLayout email = (TextInputLayout) sign.findViewById(R.id.email_wrapper);
        TextInputLayout password = (TextInputLayout) sign.findViewById(R.id.password_wrapper);
        View doSign = sign.findViewById(R.id.do_sign);
        // Captured after startSign closed the help dialog; if a request started, a new progress
        // dialog would replace it as the latest.
        Dialog before = ShadowDialog.getLatestDialog();

        // A password alone is not enough: the empty email is reported first, and focus moves to
        // the email field.
        type(sign, R.id.password_edit, TestSupport.PASSWORD);
        tap(doSign);
        assertEquals(sign.getString(R.string.email_error), String.valueOf(email.getError()));
        assertTrue(sign.findViewById(R.id.email_edit).hasFocus());

        // "new@mail" has no dot after the @ and gets the invalid-email error, not the
        // missing-email one.
        type(sign, R.id.email_edit, "new@mail");
        tap(doSign);
        assertEquals(sign.getString(R.string.invalid_email_error), String.valueOf(email.getError()));

        type(sign, R.id.email_edit, "new@mail.example");
        // A password of only spaces counts as missing and gets the missing-password error on the
        // password wrapper.
        type(sign, R.id.password_edit, "   ");
        tap(doSign);
        assertEquals(sign.getString(R.string.password_error), String.valueOf(password.getError()));
        assertTrue(sign.findViewById(R.id.password_edit).hasFocus());

        // No request went out: no progress dialog, no account, no next screen.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(AVUser.getCurrentUser());
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndRetryKeepsEmail() throws Exception {
        // Creates ann on the server, then signs out so no current user is left before the sign
        // attempt.
        TestSupport.signUp("ann@mail.example");
        AVUser.logOut();
        SignActivity sign = startSign();
        View doSign = sign.findViewById(R.id.do_sign);

        type(sign, R.id.email_edit, "ann@mail.example");
        type(sign, R.id.password_edit, "wrong-pass");
        tap(doSign);
        // The snackbar shows the server's own mismatch text, and the progress dialog is closed.
        assertEquals("The username and password mismatch.", TestSupport.snackbar(sign.getWindow()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // 211 offers to create the account; "重输" keeps the email and clears the password.
        type(sign, R.id.email_edit, "bob@mail.example");
        // bob has no account, so the same password sign-in offers to create one.
        tap(doSign);
        AlertDialog offer = alert();
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertFalse(offer.isShowing());
        assertEquals("bob@mail.example", ((EditText) sign.findViewById(R.id.email_edit)).getText().toString());
        assertEquals("", ((EditText) sign.findViewById(R.id.password_edit)).getText().toString());
        assertTrue(sign.findViewById(R.id.email_edit).hasFocus());
        // Choosing to retype creates no account and starts no activity.
        assertNull(AVUser.getCurrentUser());
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void helpShowsOnceByItselfThenFromButton() {
        startSign();
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // A second SignActivity in the same test shows no dialog by itself: the latest dialog is
        // still the first one.
        SignActivity again = Robolectric.buildActivity(SignActivity.class).setup().get();
        assertSame(first, ShadowDialog.getLatestDialog());

        // The help button shows a new dialog on demand, and its message names the app.
        again.findViewById(R.id.help_btn).performClick();
        TestSupport.idle();
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotSame(first, help);
        assertTrue(help.isShowing());
        assertTrue(((TextView) help.findViewById(android.R.id.message)).getText().toString()
                .contains(again.getString(R.string.app_name)));
    }

    @Test
    public void plainTextFailureIsShownAsItIs() throws Exception {
        SignActivity sign = startSign();
        // A network failure whose message is plain text, not the server's JSON error.
        ReflectionHelpers.setField(sign, "mDataManager", new DataManager() {
            @Override
            public Flowable<User> onSignIn(String email, String pass) {
                return Flowable.error(new IOException("Connection lost"));
            }
        });
        type(sign, R.id.email_edit, "ann@mail.example");
        type(sign, R.id.password_edit, TestSupport.PASSWORD);
        tap(sign.findViewById(R.id.do_sign));
        // A message that is not the server's JSON error reaches the snackbar unchanged.
        assertEquals("Connection lost", TestSupport.snackbar(sign.getWindow()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closedScreenUnregistersItsExitReceiver() {
        // Reads the broadcast manager's private receiver map, so the change in its size counts
        // what SignActivity registers.
        Map<?, ?> receivers = ReflectionHelpers.getField(
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers");
        int before = receivers.size();
        ActivityController<SignActivity> sign = Robolectric.buildActivity(SignActivity.class).setup();
        // Setup registers one receiver; finishing and running pause, stop and destroy must remove
        // it, bringing the size back.
        assertEquals(before + 1, receivers.size());
        sign.get().finish();
        sign.pause().stop().destroy();
        assertEquals(before, receivers.size());
    }

    /** SignActivity with its first help dialog closed. */
    private static SignActivity startSign() {
        // The help dialog opened by setup is the latest dialog, so dismissing it clears the way
        // for the form.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.idle();
        return sign;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps, waiting out the 1 s throttle when the same view was just tapped. */
    private void tap(View view) throws InterruptedException {
        // Example: a tap on the same view at 1000 ms and a call at 1400 ms give 1000 + 1050 - 1400
        // = 650, so it sleeps 650 ms; for a different view it does not wait.
        long wait = lastTap + 1050 - System.currentTimeMillis();
        if (view == lastTapped && wait > 0) Thread.sleep(wait);
        view.performClick();
        lastTapped = view;
        lastTap = System.currentTimeMillis();
        // Runs pending work after the click, so dialogs and snackbars raised by the request exist
        // when the caller asserts.
        TestSupport.idle();
    }

    /** The alert the sign-in request left showing. */
    private static AlertDialog alert() {
        // Fails right here, not at a later cast, when the latest dialog is not a showing
        // AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
