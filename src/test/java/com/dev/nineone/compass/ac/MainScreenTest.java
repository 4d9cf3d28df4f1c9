/*
 * Covers DevMainActivity's own behaviour: tab colours and paging, the dialog chosen by the launch
 * counter kept in the "share_data" preferences, store links built by MarketUtils, the update
 * dialog driven by a remote config string, the grouped permission request, the quit dialog and the
 * gift animation. Dialogs are found through ShadowDialog's latest dialog. Timed behaviour is
 * checked by reading and advancing the main looper's clock. The remote config is a static string,
 * so it is reset after each test.
 */
package com.dev.nineone.compass.ac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dev.nineone.compass.ac.Utils.MarketUtils;
import com.dev918.compass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Main screen jobs: tabs, launch dialogs, update, permissions, quit and the gift animation. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The store-app link form that openMarket is expected to produce when the store package is
     * installed.
     */
    private static final String STORE_APP = "market://details?id=com.dev918.compass";
    /**
     * The web form, expected when no store package exists.
     */
    private static final String STORE_WEB = "https://play.google.com/store/apps/details?id=com.dev918.compass";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void resetRemoteConfig() {
        // Reset to an empty JSON object so a version set by one test cannot carry into the next.
        com.android.client.b.remoteConfig = "{}";
    }

    /** Starts the main screen as the splash does. */
    private DevMainActivity start() {
        return Robolectric.buildActivity(DevMainActivity.class, new Intent(app, DevMainActivity.class)).setup().get();
    }

    private int enterCount() {
        // Reads the launch counter; 0 means the screen has not started yet in this test.
        return app.getSharedPreferences("share_data", Context.MODE_PRIVATE).getInt("enter_count", 0);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever created and when the latest one has been
        // dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The word on the dialog's confirm view: "OK" check, "Rate us" praise, "Update", "Quit". */
    private static String confirmWord(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_yes)).getText().toString();
    }

    private void grantAll() {
        // WRITE_EXTERNAL_STORAGE plus both location permissions; with all three granted, the
        // screen asks for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Installing a package under the store's name is what makes openMarket switch to the app link
     * and set the package.
     */
    private static void installStore(Application app) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    private static String tabText(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString();
    }

    private static int tabColor(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchPagesAndColours() {
        DevMainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The selected tab's text uses A1 and the other tab's uses A1_30; the colours swap when
        // the selection moves.
        int selected = ContextCompat.getColor(main, R.color.A1);
        int other = ContextCompat.getColor(main, R.color.A1_30);

        assertEquals("Compass", tabText(tabs, 0));
        assertEquals("Flashlight", tabText(tabs, 1));
        Typeface font = ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getTypeface();
        assertNotNull(font);
        // The tab text uses a custom typeface, not the default one.
        assertNotSame(Typeface.DEFAULT, font);
        assertEquals(selected, tabColor(tabs, 0));
        assertEquals(other, tabColor(tabs, 1));

        tabs.getTabAt(1).select();
        // Idling lets the selection reach the pager, which then shows page 1 with the toggle.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.vp);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.iv_toggle));
        assertEquals(other, tabColor(tabs, 0));
        assertEquals(selected, tabColor(tabs, 1));
    }

    @Test
    public void launchCountPicksTheLaunchDialog() {
        grantAll();
        installStore(app);
        DevMainActivity first = start();
        // Each start raises the counter first, so the first start reads 1 and shows the check
        // dialog with OK.
        assertEquals(1, enterCount());
        Dialog check = shownDialog();
        assertEquals("OK", confirmWord(check));
        check.findViewById(R.id.tv_yes).performClick();
        assertFalse(check.isShowing());

        // Launches 2 and 3 show the praise dialog. Cancel and close both dismiss it without
        // starting any activity.
        start();
        Dialog praise = shownDialog();
        assertEquals("Rate us", confirmWord(praise));
        praise.findViewById(R.id.tv_cancel).performClick();
        assertFalse(praise.isShowing());

        DevMainActivity third = start();
        assertEquals(3, enterCount());
        praise = shownDialog();
        assertEquals("Rate us", confirmWord(praise));
        praise.findViewById(R.id.iv_close).performClick();
        assertFalse(praise.isShowing());
        assertNull(shadowOf(third).getNextStartedActivity());

        // By launch 4 no dialog is shown.
        start();
        assertEquals(4, enterCount());
        assertNull(shownDialog());
    }

    @Test
    public void praiseConfirmOpensStoreAndEndsThePraise() {
        grantAll();
        installStore(app);
        start();
        DevMainActivity second = start();
        // Confirming praise opens the store and sets the counter to 5, so the next start reads 6
        // and shows no dialog.
        shownDialog().findViewById(R.id.tv_yes).performClick();
        assertNull(shownDialog());
        assertEquals(5, enterCount());
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_APP, store.getDataString());
        // Because the store package is installed, the intent is the app link aimed at the store
        // package.
        assertEquals("com.android.vending", store.getPackage());

        start();
        assertEquals(6, enterCount());
        assertNull(shownDialog());
    }

    @Test
    public void marketLinksByKind() {
        DevMainActivity main = start();
        // With no store package, the web link is opened as given and without a package.
        MarketUtils.openMarket(main, STORE_WEB);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(STORE_WEB, web.getDataString());
        assertNull(web.getPackage());

        // A link that is not a store link passes through unchanged.
        MarketUtils.openMarket(main, "http://example.org/app");
        assertEquals("http://example.org/app", shadowOf(main).getNextStartedActivity().getDataString());

        installStore(app);
        MarketUtils.openMarket(main, STORE_WEB);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(STORE_APP, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Given only the package id and an application context, openMarket builds the app link and
        // adds FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside an
        // activity.
        MarketUtils.openMarket(app, "com.dev918.compass");
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertEquals(STORE_APP, fromApp.getDataString());
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void newerVersionInConfigShowsUpdateInsteadOfPraise() {
        grantAll();
        // A remote version of 2 makes the second launch show the update dialog where praise would
        // appear. Confirming opens the web link because no store package is installed here, and
        // the counter stays at 2.
        com.android.client.b.remoteConfig = "{\"version\": 2}";
        start();
        DevMainActivity second = start();
        Dialog update = shownDialog();
        assertEquals("Update", confirmWord(update));
        update.findViewById(R.id.tv_yes).performClick();
        assertFalse(update.isShowing());
        assertEquals(STORE_WEB, shadowOf(second).getNextStartedActivity().getDataString());
        assertEquals(2, enterCount());
    }

    @Test
    public void configWithoutNewerVersionShowsNoUpdate() {
        String[] configs = {"{}", "{\"version\": 1}"};
        for (String config : configs) {
            // Presetting 4 makes each start read 5, past the launch dialogs, so only an update
            // could appear. An empty config and version 1 both show none.
            app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putInt("enter_count", 4).commit();
            com.android.client.b.remoteConfig = config;
            start();
            assertNull(config, shownDialog());
        }
    }

    @Test
    public void missingPermissionsAreAskedTogether() {
        // Even with both location permissions already granted, the request lists all three
        // together under code 2.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DevMainActivity main = start();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        grantAll();
        // With everything granted, no request is made.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void backAsksBeforeQuitting() {
        DevMainActivity main = start();
        // The launch dialog is dismissed first, so the next dialog shown is the quit one.
        shownDialog().dismiss();

        // Back opens the quit dialog. Cancel and close keep the activity; only confirm finishes
        // it.
        main.onBackPressed();
        Dialog quit = shownDialog();
        assertEquals("Quit", confirmWord(quit));
        quit.findViewById(R.id.tv_cancel).performClick();
        assertFalse(quit.isShowing());

        main.onBackPressed();
        shownDialog().findViewById(R.id.iv_close).performClick();
        assertNull(shownDialog());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        shownDialog().findViewById(R.id.tv_yes).performClick();
        assertNull(shownDialog());
        assertTrue(main.isFinishing());
    }

    private static LottieAnimationView loaded(DevMainActivity main, int id) throws InterruptedException {
        LottieAnimationView view = main.findViewById(id);
        // Polls for up to 10 s of real time, sleeping 10 ms and idling the looper each round,
        // because the composition loads asynchronously and posts its result to the main thread.
        long until = System.nanoTime() + 10_000_000_000L;
        while (view.getComposition() == null && System.nanoTime() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getComposition());
        return view;
    }

    @Test
    public void giftShowsTheLargeAnimationForAWhile() throws InterruptedException {
        DevMainActivity main = start();
        shownDialog().dismiss();
        LottieAnimationView large = loaded(main, R.id.large_lottie);

        main.findViewById(R.id.small_lottie).performClick();
        assertEquals(View.VISIBLE, large.getVisibility());
        assertTrue(large.isAnimating());
        // The last scheduled task is the hide, due 1600 ms after the tap.
        long hideAt = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis();
        assertEquals(1600, hideAt - SystemClock.uptimeMillis());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, large.getVisibility());
        assertFalse(large.isAnimating());
    }

    @Test
    public void backWhileGiftShowsOnlyHidesIt() throws InterruptedException {
        DevMainActivity main = start();
        Dialog launchDialog = shownDialog();
        launchDialog.dismiss();
        LottieAnimationView large = loaded(main, R.id.large_lottie);

        // Back while the gift shows hides and stops it without opening the quit dialog; the latest
        // dialog is still the dismissed launch one.
        main.findViewById(R.id.small_lottie).performClick();
        main.onBackPressed();
        assertEquals(View.GONE, large.getVisibility());
        assertFalse(large.isAnimating());
        assertSame(launchDialog, ShadowDialog.getLatestDialog());
        assertNull(shownDialog());

        // Making the view visible again and waiting 2000 ms shows that the hide scheduled by the
        // tap no longer runs after back.
        large.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, large.getVisibility());
    }
}
