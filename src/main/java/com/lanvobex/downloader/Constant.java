/*
 * Holds the app's display name and store link as public static, non-final strings.
 */
package com.lanvobex.downloader;

public class Constant {

    public static String app_name="SmartSaver - Save Posts And Stories";
    public static String app_link="https://play.google.com/store/apps/details?id=com.lanvobex.downloader";
}
