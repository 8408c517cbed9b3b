/*
 * Presses the settings screen's buttons in turn. It checks each intent they start through the
 * activity's shadow, the about screen and the way back from it, and that exit signs out and
 * restarts at the entrance.
 */
package com.zenrario.iphoto.ui.fragments;

import android.content.Intent;

import com.avos.avoscloud.AVUser;
import com.zenrario.iphoto.R;
import com.zenrario.iphoto.TestSupport;
import com.zenrario.iphoto.ui.activitys.EntranceActivity;
import com.zenrario.iphoto.ui.activitys.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen from the profile's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void settingsMailStoreUpgradeAboutAndExit() {
        Steps.join("me@mail.example");
        MainActivity main = TestSupport.startMain();
        ShadowActivity activity = shadowOf(main);
        // Steps.join makes this user current, so the feed's avatar opens the own profile, whose
        // menu holds settings.
        SettingFragment settings = (SettingFragment) Steps.menu(Steps.openProfile(main), R.id.menu_settings);

        settings.mContactBtn.performClick();
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does, so the
        // mail intent is read out of it.
        Intent mail = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        settings.mEvaluateBtn.performClick();
        // getNextStartedActivity hands out started intents in order, so this is the one the
        // evaluate button started.
        Intent store = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zenrario.iphoto", store.getDataString());

        settings.mVersionBtn.performClick();
        TestSupport.idle();

        assertTrue(Steps.tap(main, settings.mAboutBtn) instanceof AboutFragment);
        assertEquals(settings, Steps.back(main));

        settings.mExitBtn.performClick();
        TestSupport.idle();
        assertNull(AVUser.getCurrentUser());
        Intent entrance = activity.getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), entrance.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK means back from the entrance cannot return to the signed-out
        // main screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, entrance.getFlags());
    }
}
