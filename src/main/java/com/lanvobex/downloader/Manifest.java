/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.lanvobex.downloader;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanvobex.downloader.permission.C2D_MESSAGE";
    }
}
