package com.lanvobex.downloader;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of screens that act once the permissions they asked for are granted.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);
}
