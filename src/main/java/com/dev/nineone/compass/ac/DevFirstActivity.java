/*
 * Main compass screen that shows a heading from the orientation sensor and coordinates from the
 * last known location or from the application's location updates. onCreate sets up the window and
 * posts a connectivity check, which hides the content until Wi-Fi, mobile data or GPS is on. It
 * then binds views, picks the sensor and fills the coordinates. Between onResume and onPause, each
 * sensor event is normalized and then passed through refreshHeading to updateHeading, which
 * rotates the CompassView and sets the direction and angle text. Back opens a confirm dialog, and
 * onClick handles the dialog and settings buttons.
 */
package com.dev.nineone.compass.ac;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.b;
import com.dev918.compass.R;

import java.lang.reflect.Method;
import java.util.List;

public class DevFirstActivity extends AppCompatActivity implements View.OnClickListener {

    private SensorManager sensorManager; //传感管理器
    private Sensor compassSensor; //方向传感器
    private CompassView compassView; //指南针视图
    private int startCount;
    private int versionCode;
    Handler handler;
    private Dialog backDialog;

    LinearLayout llNull;
    private String tag = "Compass";
    LinearLayout llContent;
    ImageView arrowImage;
    FrameLayout calibrateLayout;
    Button calibrateButton;
    Button settingButton;
    private DevLocationApplication app;
    TextView tvLatitude, tvLongitude, tvOrientation, tvNorth;
    private TextView tvAngle; //角度
    /**
     * Latest heading in degrees, always in [0, 360) after normalizeAzimuth.
     */
    private float azimuth;
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];

    /**
     * Reposts itself every 2 seconds while Wi-Fi, mobile data and GPS are all off, showing llNull
     * in place of llContent. Once any one is on, it shows the content and stops reposting.
     * onDestroy removes a pending run.
     */
    Runnable locationCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!isWifiEnabled(DevFirstActivity.this) && !isMobileDataEnabled(DevFirstActivity.this, null) && !isGpsEnabled(DevFirstActivity.this)) {
                llContent.setVisibility(View.GONE);
                llNull.setVisibility(View.VISIBLE);
                handler.postDelayed(locationCheckTask,2000);
            } else {
                llContent.setVisibility(View.VISIBLE);
                llNull.setVisibility(View.GONE);
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean isOn) {
        // The flag is OR-ed in or masked out so other window flags keep their values. The change
        // only takes effect when setAttributes writes the attributes back.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (isOn) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // KitKat and later get a translucent status bar. Older versions let the window extend past
        // the screen limits instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        b.a(this);
        app = DevLocationApplication.getInstance();
        setContentView(R.layout.activity_main);

        b.a(this);

        handler = new Handler();
        // Removing first keeps at most one pending run of the check. The posted run executes on a
        // later main-loop pass, after initViews below has assigned llContent and llNull.
        handler.removeCallbacks(locationCheckTask);

        handler.post(locationCheckTask);
        // Both stay 1 if the package lookup throws.
        versionCode = 1;
        startCount = 1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        b.a("default");

        initViews();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        try {
            // With no orientation sensor the list is empty, so get(0) throws. The catch then shows
            // the plain north label in place of the dial and arrow. compassSensor stays null,
            // which onResume and onPause check.
            compassSensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
        } catch (Exception e) {
            tvNorth.setVisibility(View.VISIBLE);
            compassView.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);

        }


        updateLocation();

        b.a("主页面", "启动次数", "", 1);


    }


    /**
     * Reports only whether the Wi-Fi radio is switched on, not whether a network is connected.
     */
    public boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return manager.isWifiEnabled();
    }

    public boolean isMobileDataEnabled(Context context, Object[] args) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The method is looked up by reflection. When args is null, the no-argument form is
            // found and invoked with no arguments. Any failure, such as the method being absent,
            // returns false, so the caller treats mobile data as off.
            Method method = connectivity.getClass().getMethod("getMobileDataEnabled", args != null ? new Class[]{args.getClass()} : null);
            return (Boolean) method.invoke(connectivity, args);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when the GPS provider is enabled in system settings, whether or not a fix exists.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    private void initViews() {
        // Must run after setContentView, since every lookup is against activity_main.
        llNull = (LinearLayout) findViewById(R.id.ll_null_ll);
        llContent = (LinearLayout) findViewById(R.id.ll_ll);

        compassView = (CompassView) findViewById(R.id.compass_pointer);
        tvLatitude = (TextView) findViewById(R.id.tv_latitude); //纬度
        tvLongitude = (TextView) findViewById(R.id.tv_longitude); //经度
        tvOrientation = (TextView) findViewById(R.id.tv_oriention); //方向
        tvAngle = (TextView) findViewById(R.id.tv_angle); //角度
        settingButton = (Button) findViewById(R.id.tv_setting); //设置
        arrowImage = (ImageView) findViewById(R.id.iv_jiantou);
        tvNorth = (TextView) findViewById(R.id.tv_n);
        calibrateLayout = (FrameLayout) findViewById(R.id.fl_jiaozhun);
        calibrateButton = (Button) findViewById(R.id.bt_jiaozhun);
        settingButton.setOnClickListener(this);
        calibrateButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Listening runs only while a sensor was found, and stops again in onPause, so the sensor
        // is not read while the activity is paused.
        if (compassSensor != null) {
            sensorManager.registerListener(sensorListener, compassSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        super.onResume();

        b.b(this);
    }

    @Override
    protected void onPause() {
        if (compassSensor != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the 2-second repost loop from touching views after the activity is gone.
        handler.removeCallbacks(locationCheckTask);
        if (app.latitudeView == tvLatitude) {
            app.latitudeView = null;
            app.longitudeView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. In the dialog, tv_left cancels it and finishes the
        // activity, and tv_right only closes it.
        showBackDialog();
    }

    private LinearLayout adLayout;

    private void showBackDialog() {
        // A new view and dialog are built on every call, with both buttons routed to onClick.
        View backView = getLayoutInflater().inflate(R.layout.layout_dialog_back, null);
        backView.findViewById(R.id.tv_left).setOnClickListener(this);
        backView.findViewById(R.id.tv_right).setOnClickListener(this);
        adLayout = (LinearLayout) backView.findViewById(R.id.ll_ad);
        backDialog = new Dialog(this, R.style.show_dia);
        backDialog.setContentView(backView);
        // Touching outside does not close the dialog.
        backDialog.setCanceledOnTouchOutside(false);
        backDialog.show();

    }


    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the orientation sensor, values[0] is the azimuth in degrees.
            azimuth = event.values[0];
            azimuth = normalizeAzimuth(azimuth);
            // 刷新罗盘
            refreshHeading();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private float normalizeAzimuth(float azimuth) {
        // Java's % keeps the dividend's sign, so adding 720 keeps the result non-negative for
        // inputs down to -720. For example, -30 gives 690 % 360 = 330, and 365 gives 1085 % 360 =
        // 5.
        return (azimuth + 720) % 360;
    }


    private void refreshHeading() {
        Log.e("aaa", azimuth + "方向");
        updateHeading(azimuth);
    }

    private void updateHeading(float heading) {
        // The image turns by the opposite of the heading. For example, heading 90 rotates it 270
        // degrees clockwise.
        compassView.setAngle(360 - heading);
        // Each main point gets a band of ±3 degrees (87 to 93 is east), and the spans between are
        // the diagonals. Anything from 357 up or below 3 falls to the final else as north. The
        // angle text truncates, so 89.9 shows 89°.
        if (heading >= 3 && heading < 87) {
            tvOrientation.setText(getString(R.string.northeast));
            tvAngle.setText((int) (heading) + "°");
        } else if (heading >= 87 && heading < 93) {
            tvOrientation.setText(getString(R.string.east));
            tvAngle.setText((int) (heading) + "°");
        } else if (heading >= 93 && heading < 177) {
            tvOrientation.setText(getString(R.string.southeast));
            tvAngle.setText((int) (heading) + "°");
        } else if (heading >= 177 && heading < 183) {
            tvOrientation.setText(getString(R.string.south));
            tvAngle.setText((int) (heading) + "°");
        } else if (heading >= 183 && heading < 267) {
            tvOrientation.setText(getString(R.string.southwest));
            tvAngle.setText((int) (heading) + "°");
        } else if (heading >= 267 && heading < 273) {
            tvOrientation.setText(getString(R.string.west));
            tvAngle.setText((int) (heading) + "°");
        } else if (heading >= 273 && heading < 357) {
            tvOrientation.setText(getString(R.string.northwest));
            tvAngle.setText((int) (heading) + "°");
        } else {
            tvOrientation.setText(getString(R.string.north));
            tvAngle.setText((int) (heading) + "°");
        }
    }

    /**
     * 更新定位显示
     * 如果没有位置数据，等待Location定位结果
     */
    public void updateLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Passing true lists only enabled providers, so a disabled network or GPS provider is
        // never queried.
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        boolean hasLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (providers.contains( // 现在通过网络定位
                LocationManager.NETWORK_PROVIDER)) { //是否为网络位置控制器
            // 如果是网络定位，且有定位权限
            if (hasLocationPermission) {
                // The network provider is tried first, and only when fine or coarse location
                // permission is granted.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        // GPS is the fallback when the network gave no fix or a fix whose latitude plus longitude
        // is exactly 0, which counts as no fix; it too needs fine or coarse location permission.
        if (providers.contains(LocationManager.GPS_PROVIDER) && // 现在通过GPS芯片定位  //是否为GPS位置控制器
                (location == null || location.getLatitude() + location.getLongitude() == 0)
                && hasLocationPermission) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        double latitude;
        double longitude;

        if (location != null) {
            latitude = location.getLatitude(); //纬度
            longitude = location.getLongitude(); //经度

            // 更新界面
            if (latitude >= 0) {
                // Here 0 counts as north or east. Negative values print as magnitudes with S or W,
                // so -33.5 shows 33°30′0″S.
                tvLatitude.setText(
                        formatDegrees(latitude) + "N");
            } else {
                tvLatitude.setText(formatDegrees(Math.abs(latitude)) + "S");
            }
            if (longitude >= 0) {
                tvLongitude.setText(formatDegrees(longitude) + "E");
            } else {
                tvLongitude.setText(formatDegrees(Math.abs(longitude)) + "W");
            }
        } else {
            // With no last known fix, both text views go to the application so its listener can
            // fill them later. Coordinates it already holds are shown at once, and a value of
            // exactly 0 counts as not yet known.
            app.latitudeView = tvLatitude;
            app.longitudeView = tvLongitude;
            if (app.latitude != 0.0) {
                if (app.latitude > 0) {
                    tvLatitude.setText(formatDegrees(app.latitude) + "N");
                } else {
                    tvLatitude.setText(formatDegrees(Math.abs(app.latitude)) + "S");
                }
            }
            if (app.longitude != 0.0) {
                if (app.longitude >= 0) {
                    tvLongitude.setText(formatDegrees(app.longitude) + "E");
                } else {
                    tvLongitude.setText(formatDegrees(Math.abs(app.longitude)) + "W");
                }
            }
            app.locationClient.b();
        }
    }

    /**
     * 经度、纬度格式化（度、分、秒）
     */
    private String formatDegrees(double degree) {
        // Truncates rather than rounds, and callers pass absolute values, so no sign reaches the
        // minutes or seconds. For example, 12.5078125 gives 12 degrees and 1828.125 seconds, which
        // truncates to 1828: 30′28″, so 12°30′28″.
        int du = (int) degree;
        int f = (int) ((degree - du) * 3600);
        int fen = f / 60;
        int miao = f % 60;
        return String.valueOf(du) + "°" + String.valueOf(fen) + "′" + String.valueOf(miao) + "″";
    }


    @Override
    public void onClick(View v) {
        // Every click forces a virtual-key haptic pulse, ignoring both the global and the view
        // haptic settings.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

        switch (v.getId()) {


            case R.id.tv_setting:
                // 进入系统设置  
                try {
                    // 跳转到系统设置页面 
                    Intent intent = new Intent()
                    		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the system Settings app by explicit component name in a new task. Any
                    // failure to start it is ignored and the click does nothing more.
                    ComponentName cn = new ComponentName("com.android.settings",
                            "com.android.settings.Settings");
                    intent.setComponent(cn);
                    startActivity(intent);
                } catch (Exception e) {

                }

                break;
            case R.id.bt_jiaozhun:
                calibrateLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_left:
                // cancel closes the dialog before finish ends the activity.
                backDialog.cancel();
                finish();
                break;
            case R.id.tv_right:
                backDialog.cancel();
                break;
        }
    }
}
