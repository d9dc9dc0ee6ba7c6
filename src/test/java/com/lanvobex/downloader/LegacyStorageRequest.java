package com.lanvobex.downloader;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * setDestinationInExternalPublicDir as Android runs it for this app (targetSdk 25: legacy
 * storage), where any folder name is allowed. Robolectric's shadow always checks the SDK 29+
 * rule that only standard folders (Pictures, Download...) are, so DownloadHelper's "SmartSaver"
 * would fail. Set for every test in robolectric.properties.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Unable to create directory: " + dir);
        }
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
