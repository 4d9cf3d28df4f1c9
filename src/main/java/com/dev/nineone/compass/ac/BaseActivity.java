/*
 * Base activity that, on Lollipop and later, lets content draw under the status bar and tints that
 * bar with color A4. It passes each lifecycle step to static calls on b: a(this) on create,
 * b(this) on resume, c() on pause, a() on start and b() on stop.
 */
package com.dev.nineone.compass.ac;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.client.b;
import com.dev918.compass.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE puts content under the status bar and keeps the
            // insets steady when bars show or hide. setStatusBarColor needs API 21, hence the
            // version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.A4));
        }
        b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.c();
    }

    @Override
    protected void onStart() {
        super.onStart();
        b.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        b.b();
    }
}
