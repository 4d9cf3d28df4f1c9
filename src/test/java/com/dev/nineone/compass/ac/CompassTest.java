/*
 * Drives the compass screens under Robolectric. The orientation sensor is fed headings through the
 * shadow sensor manager, and the test reads back the dial angle, the direction name and the degree
 * text. Location is set up through the shadow location manager and granted permissions, then the
 * coordinate views are read on DevMainActivity and DevFirstActivity. The connectivity gate and the
 * calibration hint are checked by toggling wifi and GPS and advancing the main looper clock. Every
 * test starts with both location providers disabled, so each one enables what it needs before
 * starting an activity.
 */
package com.dev.nineone.compass.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dev918.compass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Compass jobs, on DevMainActivity's Compass page and on DevFirstActivity. */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers start off, so the connectivity gate and the last-known-fix lookups see
        // nothing until a test turns a provider on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** Records the rotation CompassView draws with. */
    static class RotationCanvas extends Canvas {
        /**
         * Holds the angle of the last rotate(float) call and stays 0 if onDraw never rotates.
         */
        float degrees;

        @Override
        public void rotate(float degrees) {
            this.degrees = degrees;
        }
    }

    /**
     * Calls onDraw directly on a recording canvas instead of rendering, so the result is the
     * rotation of the most recent draw. The cast throws ClassCastException if the view is not a
     * CompassView.
     */
    static float drawnAngle(View dial) {
        RotationCanvas canvas = new RotationCanvas();
        ((CompassView) dial).onDraw(canvas);
        return canvas.degrees;
    }

    private SensorManager sensorManager() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Tests that need the sensor register it before the activity is built.
     * withoutOrientationSensorPlainNorthShows expects no listener at all when the sensor is
     * absent.
     */
    private Sensor addOrientationSensor() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    private void turn(Sensor sensor, float heading) {
        // Puts the heading in values[0], with the other two axes at zero, and hands the event to
        // every listener registered with the shadow manager at that moment.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{heading, 0, 0}).build());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Advances the main looper's clock and runs any task due within the span; this is how the
     * periodic gate checks are reached.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static DevMainActivity startMain() {
        return Robolectric.buildActivity(DevMainActivity.class).setup().get();
    }

    @Test
    public void headingTurnsDialAndNamesDirection() {
        Sensor sensor = addOrientationSensor();
        DevMainActivity main = startMain();
        View dial = main.findViewById(R.id.compass_pointer);

        // The dial angle is 360 minus the heading normalised into 0..360: 90 gives 270 and 200
        // gives 160. -30 is first normalised to 330, which gives 30 and the text "330°".
        float[] headings = {90, 200, -30};
        float[] angles = {270, 160, 30};
        String[] names = {"East", "Southwest", "Northwest"};
        String[] degrees = {"90°", "200°", "330°"};
        for (int i = 0; i < headings.length; i++) {
            turn(sensor, headings[i]);
            assertEquals(angles[i], drawnAngle(dial), 0.001f);
            assertEquals(names[i], text(main, R.id.tv_oriention));
            assertEquals(degrees[i], text(main, R.id.tv_angle));
        }
    }

    @Test
    public void sectorEdgesOpenTheNextSectorAndHeadingsAreNormalised() {
        Sensor sensor = addOrientationSensor();
        DevMainActivity main = startMain();
        // Each pair around a boundary shows that a heading exactly on an edge already belongs to
        // the next sector clockwise: 2.9 is North but 3 is Northeast, and 87 is already East while
        // 93 is already Southeast. The degree text drops the fraction, so 2.9 shows "2°".
        // Out-of-range headings wrap: -90 becomes 270, 365 becomes 5 and 719 becomes 359.
        float[] headings = {2.9f, 3, 87, 93, 177, 183, 267, 273, 357, -90, 365, 719};
        String[] names = {"North", "Northeast", "East", "Southeast", "South", "Southwest", "West",
                "Northwest", "North", "West", "Northeast", "North"};
        String[] degrees = {"2°", "3°", "87°", "93°", "177°", "183°", "267°", "273°", "357°", "270°",
                "5°", "359°"};
        for (int i = 0; i < headings.length; i++) {
            turn(sensor, headings[i]);
            assertEquals("heading " + headings[i], names[i], text(main, R.id.tv_oriention));
            assertEquals("heading " + headings[i], degrees[i], text(main, R.id.tv_angle));
        }
    }

    @Test
    public void withoutOrientationSensorPlainNorthShows() {
        // No sensor is added, so the activity falls back to a plain north marker and hides the
        // dial and its arrow.
        ActivityController<DevMainActivity> controller = Robolectric.buildActivity(DevMainActivity.class).setup();
        DevMainActivity main = controller.get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_n).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.compass_pointer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_jiantou).getVisibility());
        // No listener is registered at start, and the pause/resume cycle that follows checks that
        // resuming does not register one either.
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        controller.pause().resume();
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
    }

    /**
     * The provider must be enabled as well as given a fix, because setUp leaves every provider
     * disabled.
     */
    private void lastKnown(String provider, double latitude, double longitude) {
        shadowOf(locationManager).setProviderEnabled(provider, true);
        shadowOf(locationManager).setLastKnownLocation(provider, fix(provider, latitude, longitude));
    }

    /**
     * Texts are given in view order: latitude, its N/S letter, longitude, its E/W letter.
     */
    private static void assertCoordinates(Activity page, String... texts) {
        int[] views = {R.id.tv_latitude, R.id.tv_latitude_orientation, R.id.tv_longitude, R.id.tv_longitude_orientation};
        for (int i = 0; i < views.length; i++) assertEquals(texts[i], text(page, views[i]));
    }

    @Test
    public void coordinatesFromLastKnownFix() {
        // With no location permission the fix is ignored and all four views stay empty.
        lastKnown(LocationManager.GPS_PROVIDER, 33.5, 122.25);
        assertCoordinates(startMain(), "", "", "", "");
        // Starting DevFirstActivity repoints the application's latitudeView at its own view; the
        // later client test shows DevMainActivity doing the same.
        DevFirstActivity first = Robolectric.buildActivity(DevFirstActivity.class).setup().get();
        assertSame(first.findViewById(R.id.tv_latitude), DevLocationApplication.getInstance().latitudeView);
        lastKnown(LocationManager.NETWORK_PROVIDER, 12.5078125, -33.5);
        assertCoordinates(startMain(), "", "", "", "");

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // When both fixes are present the network one is shown. 12.5078125 degrees is 12 degrees
        // and 30.46875 minutes, and 0.46875 minutes is 28.125 seconds, truncated to 12°30′28″. The
        // negative longitude shows as its absolute value with W.
        assertCoordinates(startMain(), "12°30′28″", "N", "33°30′0″", "W");

        // Clearing the network fix makes GPS the source, and 122.25 gives 122°15′0″ E.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        lastKnown(LocationManager.GPS_PROVIDER, 33.5, 122.25);
        assertCoordinates(startMain(), "33°30′0″", "N", "122°15′0″", "E");
    }

    @Test
    public void coordinatesFromLocationClientWhenNoFixOnStart() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DevMainActivity main = startMain();
        DevLocationApplication application = DevLocationApplication.getInstance();
        assertSame(main.findViewById(R.id.tv_latitude), application.latitudeView);
        assertSame(main.findViewById(R.id.tv_longitude), application.longitudeView);
        // No fix exists at start, so the latitude view stays empty until a fix is set and b() is
        // called below.
        assertEquals("", text(main, R.id.tv_latitude));

        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, -12.5078125, 33.5));
        // After b() runs with a fix available, the views are expected to carry the direction
        // letter in the same text. A negative latitude shows as S with its absolute value.
        application.locationClient.b();
        assertEquals("12°30′28″S", text(main, R.id.tv_latitude));
        assertEquals("33°30′0″E", text(main, R.id.tv_longitude));

        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, 0, 0));
        // A fix at exactly 0,0 is expected to leave the earlier text unchanged rather than write
        // zeros.
        application.locationClient.b();
        assertEquals("12°30′28″S", text(main, R.id.tv_latitude));
        assertEquals("33°30′0″E", text(main, R.id.tv_longitude));
    }

    @Test
    public void connectivityGateWaitsForWifiOrGps() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi off, plus both providers off from setUp, means no connectivity, so the gate view
        // covers the content.
        wifi.setWifiEnabled(false);
        DevMainActivity main = startMain();
        View content = main.findViewById(R.id.ll_ll);
        View gate = main.findViewById(R.id.ll_null_ll);
        assertEquals(View.VISIBLE, gate.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The gate is rechecked on the main looper, and within 2000 ms of GPS coming on the
        // content is shown.
        idle(2000);
        assertEquals(View.GONE, gate.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Once shown, the content stays visible even after GPS is turned off again and 4000 ms
        // pass.
        idle(4000);
        assertEquals(View.VISIBLE, content.getVisibility());

        // The gate's settings button starts the system Settings activity by explicit component.
        main.findViewById(R.id.tv_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.settings", settings.getComponent().getPackageName());
        assertEquals("com.android.settings.Settings", settings.getComponent().getClassName());
    }

    @Test
    public void connectivityGateOpensOnWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        DevMainActivity main = startMain();
        // Two seconds with wifi still off keep the gate closed; only the later wifi change opens
        // it.
        idle(2000);
        assertEquals(View.GONE, main.findViewById(R.id.ll_ll).getVisibility());
        wifi.setWifiEnabled(true);
        idle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_null_ll).getVisibility());
    }

    @Test
    public void calibrationHintClosesOnItsButton() {
        DevMainActivity main = startMain();
        View hint = main.findViewById(R.id.fl_jiaozhun);
        // The calibration hint is visible right after start, and its button hides it.
        assertEquals(View.VISIBLE, hint.getVisibility());
        main.findViewById(R.id.bt_jiaozhun).performClick();
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void standaloneCompassScreen() {
        Sensor sensor = addOrientationSensor();
        // Coarse location permission alone is enough here for DevFirstActivity to fill the
        // coordinates from the network fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        lastKnown(LocationManager.NETWORK_PROVIDER, 12.5078125, -33.5);
        // The intent names the activity by class string rather than by class object.
        Intent byName = new Intent().setClassName(app, "com.dev.nineone.compass.ac.DevFirstActivity");
        DevFirstActivity first = Robolectric.buildActivity(DevFirstActivity.class, byName).setup().get();

        assertEquals("12°30′28″N", text(first, R.id.tv_latitude));
        assertEquals("33°30′0″W", text(first, R.id.tv_longitude));
        turn(sensor, 200);
        assertEquals(160, drawnAngle(first.findViewById(R.id.compass_pointer)), 0.001f);
        assertEquals("Southwest", text(first, R.id.tv_oriention));
        assertEquals("200°", text(first, R.id.tv_angle));

        first.findViewById(R.id.bt_jiaozhun).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.fl_jiaozhun).getVisibility());

        // The first back press opens a confirm dialog instead of finishing. tv_right only
        // dismisses the dialog, while tv_left dismisses it and finishes the activity.
        first.onBackPressed();
        assertFalse(first.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(first.isFinishing());

        first.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(first.isFinishing());
    }
}
