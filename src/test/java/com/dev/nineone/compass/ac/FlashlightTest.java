/*
 * Exercises the flashlight page of DevMainActivity and DevFlashLightCallService together. Taps on
 * the page queue service intents, which the test delivers to one service controller. It then reads
 * the torch mode of a fake camera "0", the broadcasts sent and the delays the service schedules on
 * the main looper. Blink timing is checked by advancing the looper clock one millisecond short of
 * each expected delay and then across it. Tests that expect the torch to work grant the camera
 * permission before opening the page.
 */
package com.dev.nineone.compass.ac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.dev.nineone.compass.ac.service.DevFlashLightCallService;
import com.dev918.compass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.List;

/** Flashlight jobs: the Flashlight page of DevMainActivity driving DevFlashLightCallService. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    /**
     * Delays in ms between torch toggles in SOS mode. The wait before tick t is SOS[t %
     * SOS.length], so after the first state the next wait is SOS[1], and entry 0 is reached only
     * when a cycle wraps.
     */
    private static final int[] SOS = {300, 300, 300, 300, 300, 900, 900, 300, 900, 300, 900, 900,
            300, 300, 300, 300, 300, 2100};

    private Application app;
    private CameraManager cameraManager;
    /**
     * Created on first use and then reused, so successive intents reach the same service instance,
     * as with a running service.
     */
    private ServiceController<DevFlashLightCallService> service;
    /**
     * Incremented for every command, so each startCommand gets a new id.
     */
    private int startId;
    private DevMainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The camera must report a flash unit; torch() reads the torch mode of id "0".
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
    }

    private void openFlashlightPage() {
        main = Robolectric.buildActivity(DevMainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idling lets the tab selection reach the pager before any control is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    /** Runs every intent the page started through one service, as the system would. */
    private void runStartedIntents() {
        Intent intent;
        // Drains the started-service queue until it returns null, and checks that each intent
        // targets the service before delivering it.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(DevFlashLightCallService.class.getName(), intent.getComponent().getClassName());
            start(intent);
        }
    }

    private void start(Intent intent) {
        if (service == null) service = Robolectric.buildService(DevFlashLightCallService.class).create();
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int drawableOf(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertSelected(int selectedIcon, float dial) {
        // Only the selected icon uses the selected drawable and the other four use unselect; the
        // dial rotation is checked alongside.
        int[] icons = {R.id.iv_sos, R.id.iv_zero, R.id.iv_one, R.id.iv_two, R.id.iv_three};
        for (int icon : icons) {
            assertEquals(icon == selectedIcon ? R.drawable.selected : R.drawable.unselect, drawableOf(icon));
        }
        assertEquals(dial, main.findViewById(R.id.iv_toggle_bg).getRotation(), 0.001f);
    }

    /**
     * Returns null when nothing was broadcast. Otherwise the last broadcast must carry the on/off
     * action, and its isOn extra is read with false as the default.
     */
    private Boolean lastBroadcastIsOn() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        if (sent.isEmpty()) return null;
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.light.on.off", last.getAction());
        return last.getBooleanExtra("isOn", false);
    }

    @Test
    public void toggleTurnsTorchOnAndOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openFlashlightPage();

        tap(R.id.iv_toggle);
        runStartedIntents();
        assertTrue(torch());
        assertEquals(R.drawable.toggle_open, drawableOf(R.id.iv_toggle));

        tap(R.id.iv_toggle);
        runStartedIntents();
        assertFalse(torch());
        assertEquals(R.drawable.toggle_close, drawableOf(R.id.iv_toggle));
        // Turning the torch off lands on the zero level, whose dial position is -22.5 degrees.
        assertSelected(R.id.iv_zero, -22.5f);
    }

    @Test
    public void blinkLevelsBlinkAtTheirPace() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openFlashlightPage();
        int[] levels = {R.id.ll_one, R.id.ll_two, R.id.ll_three};
        int[] icons = {R.id.iv_one, R.id.iv_two, R.id.iv_three};
        int[] paces = {1000, 600, 300};
        // Dial angles step by 22.5 degrees per position: SOS -45, zero -22.5, then 0, 22.5 and 45
        // for levels one to three.
        float[] dials = {0, 22.5f, 45};
        for (int level = 0; level < 3; level++) {
            tap(levels[level]);
            Intent sent = shadowOf(app).peekNextStartedService();
            // The level tap sends lightIsOn 1 with sos_state equal to the level index (0, 1 or 2),
            // not the label number.
            assertEquals(1, sent.getIntExtra("lightIsOn", -1));
            assertEquals(level, sent.getIntExtra("sos_state", -1));
            runStartedIntents();
            assertSelected(icons[level], dials[level]);

            // Idling runs the work already due, and the torch state afterwards is the baseline the
            // loop compares against.
            shadowOf(Looper.getMainLooper()).idle();
            boolean on = torch();
            assertEquals(on, lastBroadcastIsOn());
            for (int change = 0; change < 4; change++) {
                // The torch must hold for pace minus 1 ms and flip exactly at the pace (1000, 600
                // and 300 ms for the three levels), with a matching broadcast on each flip.
                idle(paces[level] - 1);
                assertEquals(on, torch());
                idle(1);
                on = !on;
                assertEquals(on, torch());
                assertEquals(on, lastBroadcastIsOn());
            }
        }
    }

    @Test
    public void sosFollowsItsDelays() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openFlashlightPage();
        tap(R.id.ll_sos);
        // SOS is sent as sos_state 5, apart from the blink levels 0 to 2.
        assertEquals(5, shadowOf(app).peekNextStartedService().getIntExtra("sos_state", -1));
        runStartedIntents();
        assertSelected(R.id.iv_sos, -45f);

        shadowOf(Looper.getMainLooper()).idle();
        boolean on = torch();
        // Two full cycles, 36 ticks, so the wrap back to index 0 is crossed twice.
        for (int tick = 1; tick <= 2 * SOS.length; tick++) {
            idle(SOS[tick % SOS.length] - 1);
            assertEquals("tick " + tick, on, torch());
            idle(1);
            on = !on;
            assertEquals("tick " + tick, on, torch());
        }
    }

    @Test
    public void zeroTurnsTheLightOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openFlashlightPage();
        tap(R.id.ll_three);
        runStartedIntents();
        shadowOf(Looper.getMainLooper()).idle();

        tap(R.id.ll_zero);
        // Zero sends lightIsOn 0, which turns the torch off and clears the service's static
        // camera.
        assertEquals(0, shadowOf(app).peekNextStartedService().getIntExtra("lightIsOn", -1));
        runStartedIntents();
        assertFalse(torch());
        assertNull(DevFlashLightCallService.camera);
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        // No toggle and no broadcast over the next 3000 ms show that the level-three blinking has
        // stopped.
        idle(3000);
        assertFalse(torch());
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        assertSelected(R.id.iv_zero, -22.5f);
    }

    @Test
    public void withoutCameraEveryControlAsksForIt() {
        openFlashlightPage();
        // Without the camera permission every control requests it with request code 2 and starts
        // no service.
        int[] controls = {R.id.iv_toggle, R.id.ll_sos, R.id.ll_zero, R.id.ll_one, R.id.ll_two, R.id.ll_three};
        for (int control : controls) {
            tap(control);
            assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                    shadowOf(main).getLastRequestedPermission().requestedPermissions);
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void notificationStartTogglesTheTorch() {
        // Sent straight to the service, lightIsOn 1 without sos_state lights the torch steadily.
        start(new Intent(app, DevFlashLightCallService.class).putExtra("lightIsOn", 1));
        assertTrue(torch());
        Intent fromNotification = new Intent(app, DevFlashLightCallService.class).putExtra("isNotifi", true);
        // An isNotifi start flips the torch each time it arrives.
        start(fromNotification);
        assertFalse(torch());
        start(fromNotification);
        assertTrue(torch());

        // With a blink running, the notification start is expected to leave the torch off for the
        // next 3000 ms rather than switch it on.
        start(new Intent(app, DevFlashLightCallService.class).putExtra("lightIsOn", 1).putExtra("sos_state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(torch());
        start(fromNotification);
        idle(3000);
        assertFalse(torch());
    }

    @Test
    public void eachModeWaitsItsOwnDelayAfterEveryTick() {
        // One-element patterns for modes 0 to 2. Mode 5 uses SOS, so delays is indexed only for
        // the first three modes.
        int[][] delays = {{1000}, {600}, {300}};
        int[] modes = {0, 1, 2, 5};
        for (int m = 0; m < modes.length; m++) {
            int[] pattern = modes[m] == 5 ? SOS : delays[m];
            // A fresh service per mode, started with id 1, separate from the shared controller
            // used by start().
            ServiceController<DevFlashLightCallService> blinking = Robolectric.buildService(DevFlashLightCallService.class,
                    new Intent(app, DevFlashLightCallService.class).putExtra("lightIsOn", 1).putExtra("sos_state", modes[m]))
                    .create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            for (int tick = 1; tick <= 2 * SOS.length; tick++) {
                // The delay is read as the time until the main looper's next scheduled task. The
                // clock is then advanced by exactly that much to reach the next tick.
                long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
                assertEquals("mode " + modes[m] + " tick " + tick, pattern[tick % pattern.length], delay);
                idle(delay);
            }
            // Destroyed before the next mode is built, because the delays are read from whatever
            // the looper runs next.
            blinking.destroy();
        }
    }
}
