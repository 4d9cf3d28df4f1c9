/*
 * Drives the permission center activity under Robolectric the way a host app would. Each test
 * builds the center from an intent that may carry a next-screen action, then reads its list rows
 * and taps rows and exit controls. It then checks which intents the shadow application recorded as
 * started. Grants are changed between steps through the shadow application and through Settings
 * values, so the order of steps decides each result. PermissionUtils rules and the two guide
 * popups are also checked directly.
 */
package com.norvomex.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.activity.PermissionCenterActivity;
import com.norvomex.activity.PermissionClickActivity;
import com.norvomex.activity.PermissionSwitchActivity;
import com.norvomex.ui.UiResources.DrawableRes;
import com.norvomex.ui.UiResources.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The permission center, its row taps and its popups, as a host app starts them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCenterTest {

    /**
     * Action the host passes as the "permission_intent_action" extra; the tests expect the center
     * to start an intent with this action when it leaves.
     */
    private static final String NEXT = "com.example.host.MAIN";

    private Application app;

    @Before
    public void setUp() {
        // The application the activities run in, so grants made through its shadow reach them and
        // the intents they start are recorded on it.
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs create, start, resume and makes the activity visible. A null action leaves the
     * extra out, which models a host with no next screen.
     */
    private ActivityController<PermissionCenterActivity> center(String action) {
        Intent intent = new Intent(app, PermissionCenterActivity.class);
        if (action != null) intent.putExtra("permission_intent_action", action);
        return Robolectric.buildActivity(PermissionCenterActivity.class, intent).setup();
    }

    /**
     * getChildAt indexes laid-out children only, so a position is valid only for rows the list has
     * already laid out.
     */
    private static View row(Activity center, int position) {
        return ((ListView) center.findViewById(IdRes.listview)).getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Drawables do not expose their source resource, so the Robolectric shadow is asked for the id
     * the drawable was created from.
     */
    private static int drawnFrom(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * A row's tick image and its number background must both switch together between the granted
     * and ungranted resources, and its description must be non-empty.
     */
    private static void assertRow(View row, String num, String title, boolean granted) {
        assertEquals(num, text(row, IdRes.permission_num));
        assertEquals(title, text(row, IdRes.permission_title));
        assertFalse(text(row, IdRes.permission_des).isEmpty());
        assertEquals(granted ? DrawableRes.permission_granted : DrawableRes.permission_ungranted,
                drawnFrom(((ImageView) row.findViewById(IdRes.img_permission_granted)).getDrawable()));
        assertEquals(granted ? DrawableRes.permission_num_bg : DrawableRes.permission_num_gray_bg,
                drawnFrom(row.findViewById(IdRes.layout_num).getBackground()));
    }

    @Test
    public void rowsShowEachRequestedPermissionAndOkWaitsForAll() {
        // Only CAMERA is granted before the center is built, so row 0 starts granted and row 1
        // does not.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<PermissionCenterActivity> controller = center(null);
        PermissionCenterActivity center = controller.get();
        ListView list = center.findViewById(IdRes.listview);
        // The adapter count includes the ListView's footer views, so two permission rows give 2
        // plus the footer count.
        assertEquals(2 + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertRow(row(center, 0), "1", "Camera", true);
        assertRow(row(center, 1), "2", "Location", false);
        // OK stays disabled while any listed permission is ungranted.
        assertFalse(center.findViewById(IdRes.permission_ok).isEnabled());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pausing and resuming models a return from the settings page; the center is expected to
        // recheck grants on resume, and idling runs any refresh it posted before the row is read.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertRow(row(center, 1), "2", "Location", true);
        assertTrue(center.findViewById(IdRes.permission_ok).isEnabled());
    }

    @Test
    public void leavingStartsTheHostsNextScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // 0 stands for the back key, and the other two ids are the skip and OK buttons; each exit
        // gets a fresh center.
        int[] exits = {IdRes.permission_skip, IdRes.permission_ok, 0};
        for (int exit : exits) {
            PermissionCenterActivity center = center(NEXT).get();
            if (exit == 0) center.onBackPressed();
            else center.findViewById(exit).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(NEXT, next.getAction());
            // The next screen must be started with FLAG_ACTIVITY_NEW_TASK set.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertTrue(center.isFinishing());
        }

        // Without an action the center only finishes, so nothing is recorded as started.
        PermissionCenterActivity alone = center(null).get();
        alone.findViewById(IdRes.permission_skip).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(alone.isFinishing());

        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. The center must still finish and log the failure under the
        // "PermissionCenter" tag.
        shadowOf(app).checkActivities(true);
        PermissionCenterActivity unanswered = center(NEXT).get();
        unanswered.findViewById(IdRes.permission_skip).performClick();
        assertTrue(unanswered.isFinishing());
        assertEquals("not found activity for intent action=" + NEXT,
                ShadowLog.getLogsForTag("PermissionCenter").get(0).msg);
    }

    @Test
    public void runtimeRowOpensAppSettingsThenTheClickGuide() {
        PermissionCenterActivity center = center(null).get();
        // Tapping the card of a runtime permission row opens the app details settings page for the
        // app's own package.
        row(center, 0).findViewById(IdRes.permission_card).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dev918.compass", settings.getDataString());
        // Nothing else starts at once; the click guide only comes after a delay.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advancing the main looper clock by 1000 ms runs the delayed start of
        // PermissionClickActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(PermissionClickActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchRowsOpenTheirSettingsThenTheSwitchGuide() {
        PermissionCenterActivity center = center(null).get();
        // These are the overlay, usage access and accessibility service names; pages holds, in the
        // same order, the settings action each row must open.
        String[] names = {Manifest.permission.SYSTEM_ALERT_WINDOW, "ivy.permission.USAGE_ACCESS_SETTINGS",
                "ivy.permission.access_service"};
        String[] pages = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_USAGE_ACCESS_SETTINGS,
                Settings.ACTION_ACCESSIBILITY_SETTINGS};
        List<PermissionItem> items = new ArrayList<>();
        for (String name : names) {
            PermissionItem item = new PermissionItem();
            item.permissionName = name;
            // loadPermissionInfo fills each item's texts from its name, so these items can be
            // shown without being requested in the manifest.
            center.loadPermissionInfo(item);
            items.add(item);
        }
        ListView list = center.findViewById(IdRes.listview);
        // Replacing the adapter makes the list show these three switch rows; idling lets the list
        // lay them out before they are tapped.
        list.setAdapter(new PermissionAdapter(items, center));
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < names.length; i++) {
            row(center, i).findViewById(IdRes.permission_card).performClick();
            assertEquals(pages[i], shadowOf(app).getNextStartedActivity().getAction());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Intent guide = shadowOf(app).getNextStartedActivity();
            assertEquals(PermissionSwitchActivity.class.getName(), guide.getComponent().getClassName());
            // The switch guide receives the item's description as its "des" extra.
            assertEquals(items.get(i).description, guide.getStringExtra("des"));
        }
        assertEquals("Allow Compass to read app usage.", items.get(1).description);
    }

    @Test
    public void permissionRules() {
        // Eight names are supported; WRITE_EXTERNAL_STORAGE is requested by the manifest but is
        // not among them, and null is rejected.
        assertEquals(8, PermissionUtils.supportedPermissions.length);
        assertTrue(PermissionUtils.isSupportedPermission(Manifest.permission.CAMERA));
        assertFalse(PermissionUtils.isSupportedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(PermissionUtils.isSupportedPermission(null));
        // getRequestedPermissions returns every manifest-requested permission in declaration
        // order, whether or not it is supported.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE},
                PermissionUtils.getRequestedPermissions(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionUtils.isPermissionGranted(activity, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.isPermissionGranted(activity, Manifest.permission.CAMERA));

        // SYSTEM_ALERT_WINDOW is judged by Settings.canDrawOverlays, not by a runtime grant.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(PermissionUtils.isPermissionGranted(activity, Manifest.permission.SYSTEM_ALERT_WINDOW));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionUtils.isPermissionGranted(activity, Manifest.permission.SYSTEM_ALERT_WINDOW));

        String service = "ivy.permission.access_service";
        assertFalse(PermissionUtils.isPermissionGranted(activity, service));
        // The accessibility check reads the colon-separated list of enabled services. An entry for
        // another package or a malformed entry does not count, but an entry for the app's own
        // package anywhere in the list does.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Reader:malformed");
        assertFalse(PermissionUtils.isPermissionGranted(activity, service));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Reader:malformed:com.dev918.compass/.Helper");
        assertTrue(PermissionUtils.isPermissionGranted(activity, service));

        String usage = "ivy.permission.USAGE_ACCESS_SETTINGS";
        assertTrue(PermissionUtils.isPermissionGranted(activity, usage));
        // Wraps the activity but reports a package name that is not installed, so the usage access
        // check returns false.
        Context notInstalled = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.example.absent";
            }
        };
        assertFalse(PermissionUtils.isPermissionGranted(notInstalled, usage));
    }

    @Test
    public void guidesShowTheAppAndCloseOnAnyTap() {
        // Either tap, on the root view or on the OK button, must close a fresh pair of guides.
        int[] taps = {IdRes.rootview, IdRes.permission_ok};
        for (int tap : taps) {
            // The switch guide shows its "des" extra as the description, under a fixed title and
            // the app name.
            Intent intent = new Intent(app, PermissionSwitchActivity.class).putExtra("des", "Turn it on.");
            PermissionSwitchActivity popup = Robolectric.buildActivity(PermissionSwitchActivity.class, intent).setup().get();
            View root = popup.findViewById(IdRes.rootview);
            assertEquals("Turn it on.", text(root, IdRes.permission_des));
            assertEquals("Find Compass and turn the switch on", text(root, IdRes.permission_title));
            assertEquals("Compass", text(root, IdRes.permission_app_name));
            popup.findViewById(tap).performClick();
            assertTrue(popup.isFinishing());

            // The click guide needs no extras and shows only the app name.
            PermissionClickActivity guide = Robolectric.buildActivity(PermissionClickActivity.class).setup().get();
            assertEquals("Compass", text(guide.findViewById(IdRes.rootview), IdRes.permission_app_name));
            guide.findViewById(tap).performClick();
            assertTrue(guide.isFinishing());
        }
    }
}
