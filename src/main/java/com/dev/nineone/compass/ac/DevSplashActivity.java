package com.dev.nineone.compass.ac;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dev918.compass.R;

public class DevSplashActivity extends BaseActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startMainDelayed();
    }


    /**
     * After 2000 ms the main screen opens. finish() removes the splash from the back stack, so
     * Back from the main screen does not return here. onDestroy drops the task if the splash is
     * left first.
     */
    private void startMainDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(DevSplashActivity.this, DevMainActivity.class));
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
