/*
 * Fills a popup from the "des" extra and the app's label, then waits for a tap on either the root
 * view or the OK button; both simply finish the activity.
 */
package com.norvomex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvomex.ui.UiResources.IdRes;
import com.norvomex.ui.UiResources.LayoutRes;
import com.norvomex.ui.UiResources.StringRes;

/**
 * popup describing a permission switch, closed by any tap
 * 
 */
public class PermissionSwitchActivity extends Activity {

	private Button okButton;
	private TextView titleText;
	private TextView descText;
	private TextView appNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.permission_switch_activity);
		// If the extra is missing, des is null, which setText displays as empty text.
		String des = getIntent().getStringExtra("des");
		okButton = (Button)findViewById(IdRes.permission_ok);
		titleText = (TextView)findViewById(IdRes.permission_title);
		descText = (TextView)findViewById(IdRes.permission_des);
		appNameText = (TextView)findViewById(IdRes.permission_app_name);
		descText.setText(des);

		String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
		// "%s" in the title resource is swapped for the app label by plain string replacement
		// rather than by format arguments, so every occurrence is replaced.
		titleText.setText(getString(StringRes.ivy_permission_switch_dialog_title)
				.replace("%s", appName));
		appNameText.setText(appName);

		// The root view covers the layout, so a tap anywhere outside a view that consumes clicks
		// also closes the popup.
		findViewById(IdRes.rootview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
