package com.zenrario.iphoto;

import android.content.Intent;

import com.zenrario.iphoto.data.model.User;
import com.zenrario.iphoto.ui.activitys.EntranceActivity;
import com.zenrario.iphoto.ui.activitys.MainActivity;
import com.zenrario.iphoto.ui.fragments.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app starts, and a signed-in user goes from the entrance straight to the feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final TestRule io = TestSupport.ioOnCaller();

    @Test
    public void signedInUserGoesFromEntranceToFeed() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EventApplication);
        User user = TestSupport.signUp("ann@mail.example");
        TestSupport.photo(user, "first", 1);

        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        TestSupport.idle();
        Intent next = shadowOf(entrance).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idleFor(1000);
        assertTrue(TestSupport.top(main) instanceof HomeFragment);
    }
}
