/*
 * Covers MainActivity and the screens around it: the splash choosing between the first-run guide
 * and the main screen, drawer navigation, the add menu, and the first-run tip and auto-start
 * dialogs. It also checks the device channel service started without a push token and the unread
 * red points with the back-to-exit hint. launchMain builds the main screen the way the splash and
 * guide open it, and drawerItem finds a drawer row to tap; both are visible to the package. Flags
 * stored through ConfigUtil persist within a test, so a second splash sees what the first run
 * saved.
 */
package com.welletix.menling.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.content.Intent;
import android.os.Looper;
import android.support.design.internal.NavigationMenuItemView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.TestState;
import com.welletix.menling.common.App;
import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.index.Guide.GuideActivity;
import com.welletix.menling.mian.config.ConfigActivity_1;
import com.welletix.menling.mian.scan.CaptureActivity;
import com.welletix.menling.util.ConfigUtil;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainActivity> main;

    /** The shown MainActivity, as the splash or the guide start it. */
    static ActivityController<MainActivity> launchMain() {
        // MAIN_SHOW_DIALOG true is what the guide's next button sends, as the first test asserts.
        Intent intent = new Intent(App.context, MainActivity.class).putExtra("MAIN_SHOW_DIALOG", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs what the screen posted during setup, so each test starts on a settled main screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Before
    public void reset() throws Exception {
        TestState.reset();
    }

    @After
    public void pause() {
        // paused, MainActivity leaves the default EventBus; destroyed, it leaves ActivityStack
        if (main != null) main.pause().stop().destroy();
    }

    private static Intent splashLeadsTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 2,100 ms of main-looper time the splash must already have finished and started its
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartWalksTheGuideToTheMainScreenAndLaterStartsSkipIt() {
        Intent guide = splashLeadsTo();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = activity.findViewById(R.id.in_viewpager);
        LinearLayout dots = activity.findViewById(R.id.in_ll);
        // Four guide pages; the next button shows only on the last, index 3, reached here by
        // tapping its dot.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_next).getVisibility());
        dots.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_next).getVisibility());
        activity.findViewById(R.id.bt_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("MAIN_SHOW_DIALOG", false));
        // Leaving the guide stores GUIDE as false, so the second splash in this test goes straight
        // to MainActivity.
        assertFalse(ConfigUtil.getBoolean("GUIDE"));

        Intent later = splashLeadsTo();
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
    }

    @Test
    public void drawerSwitchesPagesAndTitles() {
        main = launchMain();
        MainActivity activity = main.get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        TextView title = activity.findViewById(R.id.tool_title);
        assertEquals("Home", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_add).getVisibility());
        // Pages are visited in this order, ending back on Home; each title and checked state is
        // read after the looper has run.
        int[] items = {R.id.nav_message, R.id.nav_help, R.id.nav_set, R.id.nav_file, R.id.nav_main};
        String[] titles = {"Messages", "Help", "Settings", "Files", "Home"};
        // Granted before the loop reaches Files, whose page works on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < items.length; i++) {
            drawerItem(nav, items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], title.getText().toString());
            assertTrue(nav.getMenu().findItem(items[i]).isChecked());
            if (items[i] == R.id.nav_message) {
                // selection mode, left through the drawer
                activity.findViewById(R.id.tool_choose).performClick();
            }
        }
        // Messages was left in selection mode through the drawer, yet the delete panel is hidden
        // and the normal menu button is back.
        assertEquals(View.GONE, activity.findViewById(R.id.tool_delete_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_menu).getVisibility());
        // All five visited pages stay added in the fragment manager.
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());
    }

    /** The drawer's row of the menu item id. */
    static View drawerItem(NavigationView nav, int id) {
        // The NavigationView's first child is the list of menu rows; only rows currently laid out
        // are its children, so an item outside the laid-out rows isn't found and the call throws.
        RecyclerView list = (RecyclerView) nav.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof NavigationMenuItemView && ((NavigationMenuItemView) row).getItemData().getItemId() == id) {
                return row;
            }
        }
        throw new AssertionError("no drawer row " + id);
    }

    @Test
    public void addMenuOffersAddDeviceAndQrCode() {
        main = launchMain();
        MainActivity activity = main.get();
        activity.findViewById(R.id.tool_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.trm_recyclerview);
        // The popup's list is measured and laid out by hand at 500 × 500, so its two rows exist as
        // children to read and click.
        rows.measure(0, 0);
        rows.layout(0, 0, 500, 500);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Add device", ((TextView) rows.getChildAt(0).findViewById(R.id.trm_menu_item_text)).getText().toString());
        assertEquals("QR code", ((TextView) rows.getChildAt(1).findViewById(R.id.trm_menu_item_text)).getText().toString());

        rows.getChildAt(0).performClick();
        // Picking a row closes the popup before the screen for it starts.
        assertFalse(popup.isShowing());
        assertEquals(ConfigActivity_1.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With CAMERA granted, the QR code row starts CaptureActivity directly; the same list
        // object is clicked again after the menu reopens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.tool_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(1).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartShowsTheTipAndTheAutoStartDialogs() {
        // a phone whose maker has an auto-start settings page
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        main = launchMain();
        MainActivity activity = main.get();
        // The tip button is looked up in the whole window; after one tap it is gone from it and
        // MAIN_GUIDE_TIP is stored as false.
        View tip = activity.getWindow().getDecorView().findViewById(R.id.main_tips_btn);
        tip.performClick();
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.main_tips_btn));
        assertFalse(ConfigUtil.getBoolean("MAIN_GUIDE_TIP"));

        // The latest dialog is the auto-start prompt titled Important; its positive button starts
        // that settings screen for a result.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Important", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.miui.securitycenter", settings.getComponent().getPackageName());
        // Returning RESULT_OK brings up a second dialog; confirming it stores
        // SELF_STARTING_PERMISSION as false.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConfigUtil.getBoolean("SELF_STARTING_PERMISSION"));
    }

    @Test
    public void withoutAPushTokenTheDeviceChannelStarts() {
        main = launchMain();
        // DPS_Service is expected as the next started service only after 3,100 ms of main-looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.dps.ppcs_api.DPS_Service", service.getComponent().getClassName());
    }

    @Test
    public void unreadEventShowsTheRedPoints() {
        main = launchMain();
        MainActivity activity = main.get();
        ActionEvent event = new ActionEvent(1);
        event.setShow(true);
        // Posted on the default bus from the main thread; both red points are visible as soon as
        // post returns, with no looper run.
        EventBus.getDefault().post(event);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_red_point).getVisibility());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(View.VISIBLE, nav.getMenu().findItem(R.id.nav_message).getActionView().findViewById(R.id.menu_red_point).getVisibility());

        // One back press only shows the exit hint toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
    }
}
