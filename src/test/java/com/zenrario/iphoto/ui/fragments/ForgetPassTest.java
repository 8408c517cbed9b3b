/*
 * Drives the forgotten-password dialog of SignActivity under Robolectric, and every test reaches
 * it through open(). open() builds SignActivity, dismisses the first dialog it shows, taps the
 * forgotten-password button and checks that the fragment's own dialog is the one on screen. One
 * test signs a user up, logs out and submits that email, then expects a confirmation alert whose
 * neutral button removes the fragment. The other test submits an empty, a malformed and an
 * unregistered email through the same button and checks the error that each one leaves.
 */
package com.zenrario.iphoto.ui.fragments;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.ui.activitys.SignActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The forgotten-password dialog opened from SignActivity. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {

    /**
     * This rule from TestSupport applies to every test in the class, and each click below is
     * followed by TestSupport.idle() before anything is asserted.
     */
    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void knownEmailIsToldMailIsOnItsWay() {
        TestSupport.signUp("ann@mail.example");
        // Logging out leaves no current user, so the dialog is used as it would be from the
        // sign-in screen.
        AVUser.logOut();
        ForgetPassFragment forget = open();
        View root = forget.getView();

        ((EditText) root.findViewById(R.id.email_edit)).setText("ann@mail.example");
        root.findViewById(R.id.forget_button).performClick();
        TestSupport.idle();
        // The confirmation is the newest dialog, shown over the fragment's own dialog, which is
        // why it is fetched with getLatestDialog.
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sent.isShowing());
        assertEquals(forget.getString(R.string.reset_mail_sent),
                ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        // The neutral button closes the alert, and the false isAdded after idling shows that the
        // whole fragment went away with it, not just the alert.
        sent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertFalse(forget.isAdded());
    }

    @Test
    public void badOrUnknownEmailShowsItsError() throws Exception {
        ForgetPassFragment forget = open();
        View root = forget.getView();
        EditText email = (EditText) root.findViewById(R.id.email_edit);
        TextInputLayout wrapper = (TextInputLayout) root.findViewById(R.id.email_wrapper);
        View button = root.findViewById(R.id.forget_button);

        // An empty field is submitted first and must give email_error.
        button.performClick();
        TestSupport.idle();
        assertEquals(forget.getString(R.string.email_error), String.valueOf(wrapper.getError()));

        // A malformed address must give invalid_email_error, a different message from the one for
        // the empty case.
        email.setText("ann@mail");
        // Thread.sleep pauses real wall-clock time, which the Robolectric scheduler clock does not
        // follow, so the clicks end up just over a second apart in real time.
        Thread.sleep(1050);
        button.performClick();
        TestSupport.idle();
        assertEquals(forget.getString(R.string.invalid_email_error), String.valueOf(wrapper.getError()));

        email.setText("nobody@mail.example");
        Thread.sleep(1050);
        button.performClick();
        // The content child is read before idling, while the lookup is still pending, so GONE here
        // and VISIBLE after idle() show it is hidden only during the request.
        View content = ((ViewGroup) root).getChildAt(0);
        assertEquals(View.GONE, content.getVisibility());
        TestSupport.idle();
        assertEquals(View.VISIBLE, content.getVisibility());
        // A well-formed but unregistered email clears the field error, the server message goes to
        // a snackbar in the dialog's window, and the fragment stays added.
        assertNull(wrapper.getError());
        assertEquals("No user is registered with this email.", TestSupport.snackbar(forget.getDialog().getWindow()));
        assertTrue(forget.isAdded());
    }

    /** SignActivity's forgotten-password button, with the help dialog closed. */
    private static ForgetPassFragment open() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // Dismissing it here leaves the fragment's dialog as the only newer dialog, so the
        // assertSame check below compares against the right one.
        ShadowDialog.getLatestDialog().dismiss();
        sign.findViewById(R.id.forget_password_button).performClick();
        TestSupport.idle();
        ForgetPassFragment forget = (ForgetPassFragment) sign.getSupportFragmentManager()
                .findFragmentByTag(ForgetPassFragment.class.getName());
        // Confirms that the fragment shows as a dialog and that this dialog was the latest one
        // created.
        assertSame(forget.getDialog(), ShadowDialog.getLatestDialog());
        assertTrue(forget.getDialog().isShowing());
        return forget;
    }
}
