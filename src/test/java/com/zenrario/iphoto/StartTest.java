/*
 * Checks that the app starts and that a signed-in user reaches the feed. The test signs up a user,
 * saves one public photo, starts EntranceActivity and checks that it launches MainActivity. It
 * then builds MainActivity from that intent and checks that the feed fragment is on top. Finally
 * it reads the LocalBroadcastManager's receiver map by reflection and checks that opening the
 * profile adds exactly one receiver and that going back removes it.
 */
package com.zenrario.iphoto;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.EntranceActivity;
import com.zenrario.iphoto.ui.activitys.MainActivity;
import com.zenrario.iphoto.ui.fragments.HomeFragment;
import com.zenrario.iphoto.ui.fragments.ProfileFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts, and a signed-in user goes from the entrance straight to the feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void signedInUserGoesFromEntranceToFeed() throws Exception {
        // Confirms that the manifest's application class is the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EventApplication);
        User user = TestSupport.signUp("ann@mail.example");
        TestSupport.photo(user, "first", 1);

        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        TestSupport.idle();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back here and built by hand on the next lines.
        Intent next = shadowOf(entrance).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // One second of looper time lets delayed work, such as the feed's first page, run before
        // the fragment check.
        TestSupport.idleFor(1000);
        assertTrue(TestSupport.top(main) instanceof HomeFragment);

        // A screen opened from the feed and closed by back lets go of its exit receiver.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(main), "mReceivers");
        // Baseline taken while only the feed is showing. getField returns the manager's own map,
        // so later size() calls see live changes.
        int feed = receivers.size();
        main.findViewById(R.id.image_avatar).performClick();
        TestSupport.idleFor(700);
        assertTrue(TestSupport.top(main) instanceof ProfileFragment);
        // The profile screen adds exactly one receiver on top of the feed's.
        assertEquals(feed + 1, receivers.size());
        main.onBackPressed();
        TestSupport.idle();
        assertTrue(TestSupport.top(main) instanceof HomeFragment);
        // After back, the count returns to the baseline, which shows the profile's receiver was
        // unregistered.
        assertEquals(feed, receivers.size());
    }
}
