/*
 * Robolectric test of the settings screen that is reached through the main activity's navigation
 * drawer. The test builds the activity and chooses the settings item from the drawer menu. It then
 * checks that both switches start on, that one click writes false to each switch's store
 * (ConfigUtil and a Tray AppPreferences), and what the version label shows. Last, it checks that
 * the network-test entry asks for a browser view intent. After each test the activity built in it
 * is paused, stopped and destroyed.
 */
package com.welletix.menling.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.Switch;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.TestState;
import com.welletix.menling.common.App;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.util.ConfigUtil;

import net.grandcentrix.tray.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainSetUpTest {
    private ActivityController<MainActivity> main;

    @Before
    public void reset() throws Exception {
        TestState.reset();
    }

    @After
    public void pause() {
        // main is set only inside the test, so this teardown assumes the test got far enough to
        // build the activity.
        main.pause().stop().destroy();
    }

    @Test
    public void switchesPersistVersionShowsAndSpeedTestOpensTheBrowser() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_set, 0);
        // Runs whatever the menu action posted to the main looper, so the settings views looked up
        // below exist.
        shadowOf(Looper.getMainLooper()).idle();

        Switch remind = activity.findViewById(R.id.switch_moblie_remind);
        Switch push = activity.findViewById(R.id.switch_push_message);
        assertTrue(remind.isChecked());
        assertTrue(push.isChecked());
        remind.performClick();
        push.performClick();
        assertFalse(ConfigUtil.getBoolean("mobile_network_remind"));
        // The default passed here is true, so this assertion holds only if the click really stored
        // false.
        assertFalse(new AppPreferences(App.context).getBoolean("push_message", true));

        // versionName 1.0.0 without its first part
        assertEquals("0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.text_test_wifi).performClick();
        // Robolectric records the started intent instead of launching it, so its action and data
        // can be inspected.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.bandwidthplace.com/", browser.getDataString());
    }
}
