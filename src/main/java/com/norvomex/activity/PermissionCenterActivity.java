/*
 * Lists the app's requested permissions that PermissionUtils supports, each with a title and
 * description, and lets the user carry on. onCreate collects the supported names and builds the
 * items. onResume rechecks every grant each time the screen returns, enables OK only when all are
 * granted, and creates or refreshes the list adapter. Leaving by skip, OK or back starts the
 * activity named by the "permission_intent_action" extra, if present, in a new task.
 */
package com.norvomex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.permission.PermissionAdapter;
import com.norvomex.permission.PermissionItem;
import com.norvomex.permission.PermissionUtils;
import com.norvomex.ui.UiResources;
import com.norvomex.ui.UiResources.IdRes;
import com.norvomex.ui.UiResources.LayoutRes;
import com.norvomex.ui.UiResources.StringRes;

import java.util.ArrayList;

public class PermissionCenterActivity extends FragmentActivity implements View.OnClickListener {

	/** description of the permissions request by the application **/
	private ArrayList<PermissionItem> permissions = new ArrayList<>();
	/**
	 * Created in the first onResume, which always follows onCreate; later resumes only notify it
	 * of changes.
	 */
	private PermissionAdapter adapter;
	private ListView listView;
	private TextView skipView;
	private Button okButton;

	private String intentAction;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideStatusBar();
		setContentView(UiResources.LayoutRes.permission_center_activity);
		initViews();
		intentAction = getIntent().getStringExtra("permission_intent_action");
		skipView.setOnClickListener(this);
		okButton.setOnClickListener(this);

		String[] permissionArray = PermissionUtils.getRequestedPermissions(this);
		for (String permission : permissionArray) {
			// Only permissions that PermissionUtils reports as supported get a row.
			if (PermissionUtils.isSupportedPermission(permission))
				permissions.add(createPermissionInfo(permission));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean allGranted = true;
		// Grants are rechecked on every resume because the user may change them in system settings
		// while this screen is paused.
		for (PermissionItem item : permissions) {
			item.granted = PermissionUtils.isPermissionGranted(this, item.permissionName);
			if (!item.granted) allGranted = false;
		}
		// With an empty list allGranted stays true, so OK is enabled.
		okButton.setEnabled(allGranted);
		if (adapter == null) {
			adapter = new PermissionAdapter(permissions, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private PermissionItem createPermissionInfo(String permissionName) {
		PermissionItem item = new PermissionItem();
		item.permissionName = permissionName;
		loadPermissionInfo(item);
		return item;
	}

	public void loadPermissionInfo(PermissionItem item){
		item.granted = PermissionUtils.isPermissionGranted(this, item.permissionName);

		// The app label replaces "%s" in the two descriptions that mention the app.
		String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();

		// Two custom names starting with "ivy.permission." are matched as plain strings alongside
		// platform permissions. A name that matches no branch gets no title or description here.
		if (TextUtils.equals(item.permissionName, "ivy.permission.USAGE_ACCESS_SETTINGS")) {
			item.title = getString(StringRes.ivy_permission_usage_access_settings_title);
			item.description = getString(StringRes.ivy_permission_usage_access_settings_des)
					.replace("%s", appName);
		} else if (TextUtils.equals(item.permissionName, Manifest.permission.RECORD_AUDIO)) {
			item.title = getString(StringRes.ivy_permission_record_audio_title);
			item.description = getString(StringRes.ivy_permission_record_audio_des);
		} else if (TextUtils.equals(item.permissionName, Manifest.permission.READ_CONTACTS)) {
			item.title = getString(StringRes.ivy_permission_read_contacts_title);
			item.description = getString(StringRes.ivy_permission_read_contacts_des);
		} else if (TextUtils.equals(item.permissionName, Manifest.permission.ACCESS_FINE_LOCATION)) {
			item.title = getString(StringRes.ivy_permission_access_fine_location_title);
			item.description = getString(StringRes.ivy_permission_access_fine_location_des);
		} else if (TextUtils.equals(item.permissionName, Manifest.permission.BIND_DEVICE_ADMIN)) {
			item.title = getString(StringRes.ivy_permission_bind_device_admin_title);
			item.description = getString(StringRes.ivy_permission_bind_device_admin_des)
					.replace("%s", appName);
		} else if (TextUtils.equals(item.permissionName, Manifest.permission.CAMERA)) {
			item.title = getString(StringRes.ivy_permission_camera_title);
			item.description = getString(StringRes.ivy_permission_camera_des);
		} else if (TextUtils.equals(item.permissionName, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
			item.title = getString(StringRes.ivy_permission_system_alert_window_title);
			item.description = getString(StringRes.ivy_permission_system_alert_window_des);
		}  else if (TextUtils.equals(item.permissionName, "ivy.permission.access_service")) {
			item.title = getString(StringRes.ivy_permission_access_service_title);
			item.description = getString(StringRes.ivy_permission_access_service_des);
		}
	}

	public void hideStatusBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void initViews() {
		listView = (ListView) findViewById(IdRes.listview);
		// The footer is inflated without a parent and added before any adapter is set on the list.
		View footView = LayoutInflater.from(this).inflate(LayoutRes.permission_footview, null);
		listView.addFooterView(footView);
		okButton = (Button) findViewById(IdRes.permission_ok);
		skipView = (TextView) findViewById(IdRes.permission_skip);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int v_id = v.getId();
		// Skip and OK act the same way; OK can only be clicked once every permission is granted.
		if (v_id == IdRes.permission_skip) {
			launchAction();
			finish();
		} else if (v_id == IdRes.permission_ok) {
			launchAction();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back also launches the follow-up action before the activity closes.
		launchAction();
		super.onBackPressed();
	}

	private void launchAction() {
		// With no action extra the screen simply closes.
		if (TextUtils.isEmpty(intentAction)){
			return;
		}
		Intent intent = new Intent(intentAction);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any failure to start the intent, such as no matching activity, is only logged, and the
		// caller still finishes.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.e("PermissionCenter","not found activity for intent action=" + intentAction);
		}
	}

}
