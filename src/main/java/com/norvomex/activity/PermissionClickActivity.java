/*
 * Shows the app's label over its details settings page, then waits for a tap on either the root
 * view or the OK button; both simply finish the activity.
 */
package com.norvomex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvomex.ui.UiResources.IdRes;
import com.norvomex.ui.UiResources.LayoutRes;

/**
 * popup pointing at the app's permission switches, closed by any tap
 */
public class PermissionClickActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.permission_click_activity);

		String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		((TextView) findViewById(IdRes.permission_app_name)).setText(appName);

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(IdRes.rootview).setOnClickListener(close);
		findViewById(IdRes.permission_ok).setOnClickListener(close);
	}

}
