/*
 * Drives the device torch from start intents: it switches the torch steadily on or off, or blinks
 * it on a repeating timing pattern and broadcasts each blink state under the action
 * "com.light.on.off". onStartCommand reads the extras lightIsOn, sos_state and isNotifi, opens the
 * camera, applies the steady state, and hands a given mode to startBlink, which posts flashToggler
 * on the handler. flashToggler reposts itself after every toggle, so blinking continues until the
 * off path or onDestroy removes it. On versions newer than M the torch is driven through
 * CameraManager and a camera id, and on older ones through a legacy Camera and its Parameters.
 * Both handles are static fields that setTorch reads, so openCamera must run before setTorch has
 * any effect.
 */
package com.dev.nineone.compass.ac.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class DevFlashLightCallService extends Service {
    public boolean notificationEnabled;
    private SharedPreferences prefs;

    private Handler handler;

    private boolean isNotifi;
    private boolean isBlinking;
    private int mode;
    /**
     * Steady state requested by the start intent: 1 means on, 0 means off, and -1 (extra absent)
     * leaves the torch untouched.
     */
    private int lightState = -1;
    /**
     * Delays in ms between toggles for modes 0, 1 and 2. Equal entries give an even blink; mode 1,
     * for example, gives 600 ms on and then 600 ms off.
     */
    private int[] pattern1000 = new int[]{1000, 1000, 1000, 1000};
    private int[] pattern600 = new int[]{600, 600, 600, 600};
    private int[] pattern300 = new int[]{300, 300, 300, 300};
    // SOS delays in ms, one entry per on/off toggle
    private int[] sosPattern = new int[]{300, 300, 300, 300, 300, 900,
            900, 300, 900, 300, 900,
            900, 300, 300, 300, 300,
            300, 2100};

    /**
     * Blink mode from the sos_state extra. Any value other than -1 is copied into mode and starts
     * blinking.
     */
    private int sosState = -1;//未设置 如果设置的闪光灯为sos 则次变量变为实际状态
    private Runnable flashToggler = new Runnable() {
        public void run() {
            // An exception anywhere in the toggle skips the repost below, which ends the blinking.
            try {
                // tickCount starts at 0, so the first run makes it 1 and switches the light off,
                // and the second run turns it on.
                tickCount++;
                // Even ticks turn the light on, odd ticks turn it off
                if (tickCount % 2 == 0) {
                    setTorch(true);
                    broadcastIntent.putExtra("isOn", true);
                    sendBroadcast(broadcastIntent);
                } else {
                    setTorch(false);
                    broadcastIntent.putExtra("isOn", false);
                    sendBroadcast(broadcastIntent);

                }

                // The delay is picked by the new tickCount. In mode 5 with tickCount 6, for
                // example, the light turns on and the next toggle follows after sosPattern[6] =
                // 900 ms. A mode with no branch here, such as 6, posts nothing, so the toggler
                // runs once and stops.
                if (mode == 0) {
                    handler.postDelayed(flashToggler, pattern1000[tickCount % 4]);
                } else if (mode == 1) {
                    handler.postDelayed(flashToggler, pattern600[tickCount % 4]);
                } else if (mode == 5) {//sos模式
                    handler.postDelayed(flashToggler, sosPattern[tickCount % 18]);
                } else if (mode == 2) {
                    handler.postDelayed(flashToggler, pattern300[tickCount % 4]);
                }
            } catch (Exception e) {

            }

        }
    };
    private int sosCounter = 0;
    private Runnable sosTimeout = new Runnable() {

        @Override
        public void run() {
            sosCounter++;

            // The repost comes before the check so that the removeCallbacks below cancels this
            // very repost. On the second run (counter 2) the timeout stops the toggler, turns the
            // torch off and resets the counter.
            handler.postDelayed(sosTimeout, 1000L);
            if (sosCounter > 1) {

                // Stop the toggler
                handler.removeCallbacks(flashToggler);
                setTorch(false);
                sosCounter = 0;
                handler.removeCallbacks(sosTimeout);
            }
        }
    };
    /**
     * These are static so the static setTorch can reach them; openCamera sets them and every
     * instance shares them.
     */
    public static CameraManager cameraManager;
    public static Camera camera;
    public static String cameraId;
    public static Camera.Parameters cameraParameters;

    public DevFlashLightCallService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // prefs and lightPrefs open the same preferences file in private mode.
        prefs = getSharedPreferences("call_sos_setting", Context.MODE_PRIVATE);
        notificationEnabled = prefs.getBoolean("isNotifiOpen", true);

        lightPrefs = getSharedPreferences("call_sos_setting", Context.MODE_PRIVATE);
        // Seeds isLightOn from the stored flag, with a default of true. After that, setTorch keeps
        // it in step with each torch change it makes.
        isLightOn = lightPrefs.getBoolean("lightIsOn", true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is rebuilt on every start so that flashToggler always has an intent to
        // broadcast; the toggler must not run before the first start.
        broadcastIntent = new Intent("com.light.on.off");
        if (intent != null) {
            // If the intent is null, the values from the previous start are kept.
            lightState = intent.getIntExtra("lightIsOn", -1);
            sosState = intent.getIntExtra("sos_state", -1);
            isNotifi = intent.getBooleanExtra("isNotifi", false);
        }
        time = prefs.getString("time", "0");
        Log.e("hhm", "灯光的...isOn = " + lightState);
        Log.e("hhm", "=====time = " + time);
        if (handler == null) {
            handler = new Handler();
        }

        // The camera is opened only when a steady state is requested, so a start that carries only
        // sos_state relies on handles from an earlier start.
        if (lightState != -1) {
            openCamera();
        }
        if (isNotifi) {//表示通知栏中点击的 则取反闪灯开关状态
            // For example, isLightOn true gives 0, which turns the torch off and stops any
            // blinking; while blinking, the tap always turns it off, even in an off phase.
            lightState = !isLightOn && !isBlinking ? 1 : 0;
        }
        if (lightState == 1) {//开或者关

            setTorch(true);

        } else if (lightState == 0) {

            setTorch(false);

            // Turning off also stops blinking and frees the legacy camera, so a later start needs
            // lightIsOn again to reopen it.
            handler.removeCallbacks(flashToggler);
            isBlinking = false;
            releaseCamera();

        }
        if (sosState != -1) {
            mode = sosState;
            isBlinking = true;
            startBlink();
        }
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Only the legacy Camera is released; the CameraManager path holds no handle to free.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void openCamera() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                // Uses the first id in the camera list. If access fails, a toast is shown and
                // cameraId keeps its previous value.
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (CameraAccessException e1) {
                Toast.makeText(this, "The flashlight is occupied", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // If Camera.open fails, camera stays null, and setTorch then returns without doing
                // anything.
                camera = Camera.open();
                cameraParameters = camera.getParameters();
            } catch (Exception e1) {
                Toast.makeText(this, "The flashlight is occupied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Intent broadcastIntent;
    private String time;
    private int tickCount;
    public static boolean isLightOn;
    private SharedPreferences lightPrefs;

    /**
     * Returns early when the handle for this version is missing or the torch switch fails, and in
     * that case isLightOn is left unchanged. Otherwise it switches the torch and records the new
     * state in isLightOn.
     */
    public static void setTorch(boolean enable) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (cameraId == null) {
                return;
            }
        } else {
            if (camera == null) return;
            if (cameraParameters == null) {
                cameraParameters = camera.getParameters();
            }
        }
        if (enable) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraId, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            } else {
                Log.e("hhm", "打开了...");
                // The legacy path starts the preview and then sets the flash mode to torch.
                camera.startPreview();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
            }

            isLightOn = true;
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
            }
            isLightOn = false;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts the blink loop once openCamera has run and mode is set. On versions newer than M,
     * camera is never set, so this method posts the toggler, applies isLightOn and then returns at
     * the camera check. On legacy devices the toggler restarts unless mode is 6; in that case only
     * the steady state is applied.
     */
    private void startBlink() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Removing before posting keeps two toggler chains from running at once.
            handler.removeCallbacks(flashToggler);
            //开始
            handler.post(flashToggler);
            Log.e("hhm", "Build.VERSION_CODES.M.....lightIsOn = " + isLightOn);
            if (isLightOn) {
                setTorch(true);
            } else {
                setTorch(false);
            }
        }
        Log.e("hhm", "mCameraDevices = " + camera);

        if (camera == null) return;//不为空，则安卓手机 不存在setTorchMode 方法
        handler.removeCallbacks(flashToggler);
        if (mode != 6) {
            handler.post(flashToggler);
        }
        if (isLightOn) {
            setTorch(true);
        } else {
            setTorch(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels pending toggles so the handler no longer touches the torch after the service
        // ends. The torch itself is not switched off here.
        handler.removeCallbacks(flashToggler);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
