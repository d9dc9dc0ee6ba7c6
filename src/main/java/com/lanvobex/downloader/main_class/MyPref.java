package com.lanvobex.downloader.main_class;

/**
 * SplashActivity's preference holder; the screens read their "instaSaver" preferences directly.
 */
public class MyPref {
}
