/*
 * Binds a list of PermissionItem rows to list views and sends a tapped row to the system screen
 * where that permission is switched on. Each row shows its 1-based position, its title and
 * description, and a granted or ungranted icon with a matching number background. A tap chooses a
 * settings intent by permissionName and starts it. In most branches it then posts a 1000 ms
 * delayed start of PermissionSwitchActivity, with the description as the "des" extra, on the row's
 * card view. Names that no branch matches open this app's details page and, after the same delay,
 * PermissionClickActivity.
 */
package com.norvomex.permission;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.adapter.BaseListAdapter;
import com.norvomex.activity.PermissionClickActivity;
import com.norvomex.activity.PermissionSwitchActivity;
import com.norvomex.ui.UiResources;

import java.util.List;

public class PermissionAdapter extends BaseListAdapter<PermissionItem> {

    public PermissionAdapter(List<PermissionItem> data, Context context) {
        super(data, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made only for a fresh row and stored as the view's tag. A recycled row
        // keeps the holder already in its tag, and the tag is read back below in both cases.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the list attaches the returned view itself.
            convertView = inflater.inflate(UiResources.LayoutRes.permission_item, null);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // The child views are found again on every bind, recycled or not, so the holder always
        // points at the current row's children.
        holder.layoutNum = convertView.findViewById(UiResources.IdRes.layout_num);
        holder.grantedImage = (ImageView) convertView.findViewById(UiResources.IdRes.img_permission_granted);
        holder.permissionNum = (TextView) convertView.findViewById(UiResources.IdRes.permission_num);
        holder.permissionTitle = (TextView) convertView.findViewById(UiResources.IdRes.permission_title);
        holder.permissionDes = (TextView) convertView.findViewById(UiResources.IdRes.permission_des);
        holder.permissionCard = convertView.findViewById(UiResources.IdRes.permission_card);

        // The anonymous click listener can only capture effectively final locals, so the holder is
        // copied into a final variable.
        final ViewHolder finalHolder = holder;

        final PermissionItem item = getItem(position);
        // Evaluated left to right, so position 0 gives (0 + 1) + "" = "1". Passing a String also
        // keeps setText from treating the number as a resource id.
        holder.permissionNum.setText(position + 1 + "");
        // An empty or null title clears the text, so a recycled row does not keep the previous
        // item's title. The description below follows the same rule.
        if (!TextUtils.isEmpty(item.title)) {
            holder.permissionTitle.setText(item.title);
        } else {
            holder.permissionTitle.setText("");
        }

        if (!TextUtils.isEmpty(item.description)) {
            holder.permissionDes.setText(item.description);
        } else {
            holder.permissionDes.setText("");
        }

        // The granted flag sets the icon and the number background together, so the two always
        // agree for a row.
        if (item.granted) {
            holder.grantedImage.setImageResource(UiResources.DrawableRes.permission_granted);
            holder.layoutNum.setBackgroundResource(UiResources.DrawableRes.permission_num_bg);
        } else {
            holder.grantedImage.setImageResource(UiResources.DrawableRes.permission_ungranted);
            holder.layoutNum.setBackgroundResource(UiResources.DrawableRes.permission_num_gray_bg);
        }

        // A new listener is set on each bind and captures this position's item, so a recycled card
        // acts on the item it shows now.
        holder.permissionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This key is an app-defined string, not a platform permission. It opens the
                // system usage access list, where the user enables the app by hand.
                if (TextUtils.equals(item.permissionName, "ivy.permission.USAGE_ACCESS_SETTINGS")) {

                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    context.startActivity(intent);

                    showSwitchActivity(finalHolder.permissionCard, item.description);
                } else if (TextUtils.equals(item.permissionName, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    // The package: URI points the overlay settings screen at this app instead of
                    // the full list.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                    showSwitchActivity(finalHolder.permissionCard, item.description);
                } else if (TextUtils.equals(item.permissionName, Manifest.permission.BIND_DEVICE_ADMIN)) {
                    // When the item is already granted, this branch starts the add-admin request
                    // for the DAM component and shows no switch screen afterwards. Otherwise it
                    // opens the system device admin settings screen by explicit component and then
                    // shows the switch screen.
                    if (item.granted) {
                        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                                new ComponentName(getContext(), DAM.class));
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        // 启动设备管理(安全)
                        intent.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.DeviceAdminSettings"));
                        intent.setAction("android.intent.action.VIEW");
                        context.startActivity(intent);

                        showSwitchActivity(finalHolder.permissionCard, item.description);
                    }
                } else if (TextUtils.equals(item.permissionName, "ivy.permission.access_service")) {
                    // 开启辅助服务
                    Intent intent = new Intent(
                            Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    context.startActivity(intent);

                    showSwitchActivity(finalHolder.permissionCard, item.description);
                } else {
                    // Every other name, including ordinary runtime permissions such as CAMERA,
                    // goes to this app's details page.
                    PermissionUtils.openAppSettings(context);
                    finalHolder.permissionCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, PermissionClickActivity.class);
                            context.startActivity(intent);
                        }
                    }, 1000);

                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views; the fields are filled on each bind in getView.
     */
    private class ViewHolder {
        View layoutNum;
        ImageView grantedImage;
        TextView permissionNum;
        TextView permissionTitle;
        TextView permissionDes;
        View permissionCard;
    }

    /**
     * Posting with a 1000 ms delay on the row view's queue runs the start on the UI thread after
     * the settings screen has been launched, so PermissionSwitchActivity opens on top of it. The
     * description travels as the "des" extra.
     */
    private void showSwitchActivity(View rootView, final String description) {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, PermissionSwitchActivity.class);
                intent.putExtra("des", description);
                context.startActivity(intent);
            }
        }, 1000);
    }
}
