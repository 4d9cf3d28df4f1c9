/*
 * Opens an app's store page, or any other web link, through a view intent. openMarket turns the
 * link into a store id or a direct URL and passes it to startIntentSafely, which sets the data and
 * starts the activity.
 */
package com.dev.nineone.compass.ac.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class MarketUtils {

    public static void openMarket(Context ctx, String url){

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        String uriPrefix = "https://play.google.com/store/apps/details?id=";

        if (url.startsWith("http")) {

            url = url.replace(uriPrefix, "");

            if (url.startsWith("http")) {
                // Not a Play Store link: open it directly
                startIntentSafely(ctx, url, intent);
                return;
            }
        }
        try {
            // The market scheme and the store package are used only when the store app's enabled
            // state is the default. A thrown lookup, such as for an absent package, keeps the
            // https prefix.
            if(ctx.getPackageManager().getApplicationEnabledSetting("com.android.vending") == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                uriPrefix = "market://details?id=";
                intent.setPackage("com.android.vending");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        startIntentSafely(ctx, uriPrefix+url, intent);
    }

    public static void startIntentSafely(Context ctx, String url, Intent intent) {
        intent.setData(Uri.parse(url));
        try {
            // A non-Activity context has no task to join, so NEW_TASK is added. A failed start
            // shows its message in a toast instead of throwing.
            if (ctx instanceof Activity)
                ctx.startActivity(intent);
            else
                ctx.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
