/*
 * Compass screen that shows the heading from the orientation sensor and the latitude and longitude
 * of the last known fix. init runs from onCreateView after onCreate has cached the activity. It
 * binds the views, starts a 2-second poll that waits for Wi-Fi, mobile data or GPS to be on, picks
 * the first orientation sensor and fills in the coordinates. Sensor events update the heading only
 * between onResume and onPause, when the listener is registered. When no fix is found, the
 * coordinate views are handed to the shared application object. onDestroy takes them back only if
 * they still belong to this fragment.
 */
package com.dev.nineone.compass.ac.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dev.nineone.compass.ac.CompassView;
import com.dev.nineone.compass.ac.DevLocationApplication;
import com.dev918.compass.R;

import java.lang.reflect.Method;
import java.util.List;

public class CompassFragment extends Fragment implements View.OnClickListener{

    private String tag = "Compass";
    private DevLocationApplication app;
    private SensorManager sensorManager; // 管理器
    private Sensor sensor; // 感应器
    private Activity activity;
    private int versionCode;
    private int defaultVersion;

    private CompassView compassView;
    TextView latitudeText;
    TextView longitudeText;
    private TextView angleText;
    TextView northText;
    private TextView latitudeOrientationText;
    private TextView longitudeOrientationText;
    Button settingButton;
    TextView directionText;
    private View rootView;
    ImageView arrowView;
    private LottieAnimationView lottieView;
    FrameLayout calibrateLayout;
    Button calibrateButton;
    LinearLayout noLocationLayout;
    LinearLayout locationLayout;

    Handler handler;
    /**
     * Shows the coordinates layout once any of the three sources is on. Until then it shows the
     * no-location layout and reposts itself every 2000 ms. It stops reposting after the first
     * success, and onDestroy removes any pending run.
     */
    Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            if(isWifiEnabled(getContext()) || isMobileDataEnabled(getContext(),null) || isGpsEnabled(getContext())){
                locationLayout.setVisibility(View.VISIBLE);
                noLocationLayout.setVisibility(View.GONE);
            }else {
                locationLayout.setVisibility(View.GONE);
                noLocationLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(locationRunnable,2000);
            }
        }
    };

    private Callback callback;


    /**
     * Last heading, kept in [0, 360) by normalizeAzimuth.
     */
    private float azimuth;
    // 传感器监听者
    SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the orientation sensor, values[0] is the azimuth in degrees.
            azimuth = normalizeAzimuth(event.values[0]);
            updateAzimuth();
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
        }
    };

    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main,container,false);
        init();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host context is an Activity. setFullScreen, init and updateLocation all use
        // this field, so it must be set before onCreateView.
        activity = (Activity)getContext();
    }

    private void setFullScreen(boolean enabled) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Toggling only the translucent-status bit leaves the other window flags as they were.
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    private void init(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            setFullScreen(true);
        }
        app = DevLocationApplication.getInstance();
        handler = new Handler();
        // Clears any earlier post of the same runnable before posting it again, so only one poll
        // loop runs.
        handler.removeCallbacks(locationRunnable);
        handler.post(locationRunnable);
        versionCode = 1;
        defaultVersion = 1;

        try{
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(),0);
            versionCode = packageInfo.versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }

        bindViews();

        sensorManager = (SensorManager) (activity.getSystemService(Context.SENSOR_SERVICE));
        try {
            // get(0) throws when the list is empty. The catch then shows the plain north label and
            // hides the compass and arrow. sensor stays null, so onResume and onPause skip the
            // listener.
            sensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
        } catch (Exception e){
            northText.setVisibility(View.VISIBLE);
            compassView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }
        updateLocation();
    }

    public boolean isWifiEnabled(Context context){
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (manager.isWifiEnabled()){
            return true;
        }

        return false;
    }

    public boolean isMobileDataEnabled(Context context,Object[] params){

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looks up a no-argument getMobileDataEnabled when params is null. Any lookup, invoke
            // or cast failure reads as disabled.
            Method method = manager.getClass().getMethod("getMobileDataEnabled", params==null?null:new Class[]{params.getClass()});
            return (Boolean) method.invoke(manager,params);
        }catch (Exception e){
            return false;
        }
    }

    public boolean isGpsEnabled(Context context){
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            return true;
        }

        return false;
    }

    private void bindViews(){
        noLocationLayout = (LinearLayout) rootView.findViewById(R.id.ll_null_ll);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.ll_ll);
        compassView = (CompassView) rootView.findViewById(R.id.compass_pointer);
        latitudeText = (TextView) rootView.findViewById(R.id.tv_latitude);
        latitudeOrientationText = (TextView) rootView.findViewById(R.id.tv_latitude_orientation);
        longitudeText = (TextView) rootView.findViewById(R.id.tv_longitude);
        longitudeOrientationText = (TextView) rootView.findViewById(R.id.tv_longitude_orientation);
        directionText = (TextView) rootView.findViewById(R.id.tv_oriention);
        angleText = (TextView) rootView.findViewById(R.id.tv_angle);
        settingButton = (Button) rootView.findViewById(R.id.tv_setting);
        arrowView = (ImageView) rootView.findViewById(R.id.iv_jiantou);
        northText = (TextView) rootView.findViewById(R.id.tv_n);
        calibrateLayout = (FrameLayout) rootView.findViewById(R.id.fl_jiaozhun);
        calibrateButton = (Button) rootView.findViewById(R.id.bt_jiaozhun);

        settingButton.setOnClickListener(this);
        calibrateButton.setOnClickListener(this);

        lottieView = (LottieAnimationView) rootView.findViewById(R.id.small_lottie);
        // Tapping the animation only notifies the callback. If setCallback was never called, the
        // tap does nothing.
        lottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!=null){
                    callback.onFinished();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The listener is registered on resume and unregistered on pause, so readings stop while
        // the fragment is not in the foreground.
        if (sensor != null){
            sensorManager.registerListener(sensorListener,sensor,SensorManager.SENSOR_DELAY_GAME);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (sensor != null){
            sensorManager.unregisterListener(sensorListener);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(locationRunnable);
        // The views are cleared only if the application still holds this fragment's views. This
        // way a newer fragment that registered its own views keeps them.
        if (app.latitudeView == latitudeText) {
            app.latitudeView = null;
            app.longitudeView = null;
        }
        super.onDestroy();
    }

    private void updateAzimuth() {

        Log.e("aaa",azimuth+"方向");

        updateDirection(azimuth);
    }

    private void updateDirection(float direction) {

        // The compass is turned the opposite way to the heading, so north stays fixed. For
        // example, a heading of 90 gives 270.
        compassView.setAngle(360 - direction);
        // The cardinal directions each get a 6° band centred on them, and the diagonals fill the
        // rest. For example, 45 gives northeast and "45°", 88 gives east, and 358 or 2 fall to the
        // final branch as north.
        if (direction >= 3 && direction < 87) {
            directionText.setText(getString(R.string.northeast));
            angleText.setText((int) direction + "°");
        } else if (direction >= 87 && direction < 93) {
            directionText.setText(getString(R.string.east));
            angleText.setText((int) direction + "°");
        } else if (direction >= 93 && direction < 177) {
            directionText.setText(getString(R.string.southeast));
            angleText.setText((int) direction + "°");
        } else if (direction >= 177 && direction < 183) {
            directionText.setText(getString(R.string.south));
            angleText.setText((int) direction + "°");
        } else if (direction >= 183 && direction < 267) {
            directionText.setText(getString(R.string.southwest));
            angleText.setText((int) direction + "°");
        } else if (direction >= 267 && direction < 273) {
            directionText.setText(getString(R.string.west));
            angleText.setText((int) direction + "°");
        } else if (direction >= 273 && direction < 357) {
            directionText.setText(getString(R.string.northwest));
            angleText.setText((int) direction + "°");
        } else {
            directionText.setText(getString(R.string.north));
            angleText.setText((int) direction + "°");
        }

    }

    public void updateLocation() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        //位置信息
        //获取当前可用的位置控制器
        List<String> providerNames = locationManager.getProviders(true);
        // True only when both fine and coarse location are denied. Either one granted allows the
        // last-known lookups.
        boolean noLocationPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        // The network fix is tried first. The method returns early without touching the views if
        // neither location permission is granted, before either provider is asked.
        if (providerNames.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            Log.e("klt","如果是Network: ");
            if (noLocationPermission) {

                return;
            }
            location = locationManager.getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);

        }
        //获取GPS最后一次点位的位置
        if (providerNames.contains(LocationManager.GPS_PROVIDER) && (location == null || location.getLatitude()+location.getLongitude()==0)) {
            Log.e("klt","如果是GPS: ");
            if (noLocationPermission) {
                return;
            }
            location = locationManager.getLastKnownLocation(
                    LocationManager.GPS_PROVIDER);
        }
        Log.e("klt","getLocation: "+location);
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The hemisphere letter carries the sign, so the text shows the absolute value. For
            // example, -33.5 is shown as 33°30′0″ with "S".
            if (latitude >= 0) {
                latitudeText.setText(formatDegrees(latitude));
                latitudeOrientationText.setText("N");
            } else {
                latitudeText.setText(formatDegrees(Math.abs(latitude)));
                latitudeOrientationText.setText("S");
            }
            if (longitude >= 0) {
                longitudeText.setText(formatDegrees(longitude));
                longitudeOrientationText.setText("E");
            } else {
                longitudeOrientationText.setText("W");
                longitudeText.setText(formatDegrees(Math.abs(longitude)));
            }
        }else {
            Log.e("klt","location == null: "+latitudeText+"\n"+longitudeText);
            // With no fix, the application object receives these views, and any non-zero
            // coordinates it already holds are shown. A value of exactly 0 leaves the text as it
            // was.
            app.latitudeView = latitudeText;
            app.longitudeView = longitudeText;
            if (app.latitude != 0){
                if (app.latitude > 0){
                    latitudeText.setText(formatDegrees(app.latitude));
                    latitudeOrientationText.setText("N");
                }else {
                    latitudeText.setText(formatDegrees(Math.abs(app.latitude)));
                    latitudeOrientationText.setText("S");
                }
            }
            if (app.longitude != 0){
                if (app.longitude >= 0){
                    longitudeText.setText(formatDegrees(app.longitude));
                    longitudeOrientationText.setText("E");
                }else {
                    longitudeText.setText(formatDegrees(Math.abs(app.longitude)));
                    longitudeOrientationText.setText("W");
                }
            }
            app.locationClient.b();
        }
    }

    /**
     * Whole degrees come from truncation, and the fraction becomes whole seconds split into
     * minutes and seconds. For example, 12.5 gives 1800 seconds, which is "12°30′0″". Callers pass
     * non-negative values.
     */
    private String formatDegrees(double degree) {
        int iDegree = (int) degree;
        int iSecond = (int) ((degree - iDegree) * 3600);
        int minutes = iSecond / 60;
        int second = iSecond % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(iDegree)).append("°");
        sb.append(String.valueOf(minutes)).append("′");
        sb.append(String.valueOf(second)).append("″");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // The flags make the tap vibrate even when haptics are turned off globally or on the view.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        switch (v.getId()){
            case R.id.bt_jiaozhun:
                calibrateLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_setting:
                try {
                    // Opens the system settings screen. NEW_TASK is added, and any failure to
                    // start it is ignored.
                    Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = new ComponentName("com.android.settings",
                            "com.android.settings.Settings");
                    intent.setComponent(cn);
                    startActivity(intent);
                } catch (Exception e) {

                }

                break;
            default:
                break;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback{
        void onFinished();
    }


    /**
     * Adding 720 before the modulo keeps the result non-negative for inputs down to -720. For
     * example, -10 gives 350, and 370 gives 10.
     */
    private float normalizeAzimuth(float azimuth){
        return (azimuth + 720) % 360;
    }

}
