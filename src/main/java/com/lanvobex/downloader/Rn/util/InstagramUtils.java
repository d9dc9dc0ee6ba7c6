/*
 * Routes sharing and profile viewing to the Instagram app, falling back to the store listing or a
 * plain link when the app is absent. send shares a Uri through ACTION_SEND pinned to Instagram's
 * package, and calls sendToMarket when no launch intent exists. sendToMarket checks for a store
 * app through hasAndroidMarket and shows a toast if none is found.
 */
package com.lanvobex.downloader.Rn.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.lanvobex.downloader.R;

import java.util.List;

public final class InstagramUtils {
    public final static String instagram_reset_password_url = "instagram.com/accounts/password/reset";
    public final static String instagram_login_url = "https://www.instagram.com/accounts/login/";
    public final static String instagram_download_url = "play.google.com/store/apps/details?id=com.instagram.android";

    /**
     * type is the MIME type of the shared stream. A package with no launcher activity counts as
     * absent here, so the call goes to the store instead.
     */
    public static void send(Context context, String type, Uri uri) {
        if (context.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.instagram.android");
            try {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setType(type);
            // NEW_TASK lets the share start even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } else {
            sendToMarket(context);
        }

    }

    /**
     * If Instagram is not installed, getPackageInfo throws NameNotFoundException. The intent then
     * keeps the same _u profile URL but has no package, so any app that handles the link may open
     * it. Starting the intent is left to the caller.
     */
    public static Intent createInstagramProfileIntent(PackageManager
                                                              packageManager, String username) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (packageManager.getPackageInfo("com.instagram.android", 0) != null) {
                intent.setData(Uri.parse("https://instagram.com/_u/" + username));
                intent.setPackage("com.instagram.android");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            intent.setData(Uri.parse("https://instagram.com/_u/" + username));
        }
        return intent;
    }

    /**
     * send to market
     * @param context The context
     */
    public static void sendToMarket(Context context) {
        if (InstagramUtils.hasAndroidMarket(context)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="
                    + "com.instagram.android"));
            context.startActivity(intent);
        } else {
            Toast.makeText(context.getApplicationContext(),
                    R.string.text_have_no_market, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when at least one activity answers the action "com.google.vending" under
     * MATCH_DEFAULT_ONLY. An empty result makes sendToMarket show the toast instead of opening the
     * store.
     */
    private static boolean hasAndroidMarket(Context context) {
        Intent intent = new Intent("com.google.vending");
        List<?> list = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
