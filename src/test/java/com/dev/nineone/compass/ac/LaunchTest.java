/*
 * Checks the cold-start path. The Robolectric application is the DevLocationApplication singleton
 * with its location client already set, and the package's launch intent opens DevSplashActivity.
 * After 2000 ms on the main looper, the splash starts DevMainActivity and finishes. The main
 * activity, built from that intent, must have exactly two tabs with custom views labelled Compass
 * and Flashlight, and its compass page views must exist.
 */
package com.dev.nineone.compass.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.dev918.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashThenMainScreenWithBothTabs() {
        DevLocationApplication app = (DevLocationApplication) RuntimeEnvironment.getApplication();
        assertSame(app, DevLocationApplication.getInstance());
        assertNotNull(app.locationClient);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(DevSplashActivity.class.getName(), launch.getComponent().getClassName());
        DevSplashActivity splash = Robolectric.buildActivity(DevSplashActivity.class, launch).setup().get();

        // Advancing the looper by 2000 ms is what lets the splash's delayed hand-off run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DevMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the intent the splash started, so it receives the same extras a real launch
        // would.
        DevMainActivity main = Robolectric.buildActivity(DevMainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Compass", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        assertEquals("Flashlight", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        assertNotNull(main.findViewById(R.id.compass_pointer));
        assertNotNull(main.findViewById(R.id.tv_latitude));
    }
}
