/*
 * Defines download status codes 0 through 7 and turns the current code into display text. The
 * status sits in a static field, so setStatus and getStatus act on one value shared by the whole
 * process, and getStatusText reads that same value from any instance.
 */
package com.lanvobex.downloader;

public class DownloadFileInfo {

    public static final int STATUS_NOT_DOWNLOAD = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECT_ERROR = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_DOWNLOAD_ERROR = 5;
    public static final int STATUS_COMPLETE = 6;
    public static final int STATUS_INSTALLED = 7;
    /**
     * Starts at 0, STATUS_NOT_DOWNLOAD, until setStatus is called.
     */
    private static int mStatus;

    public static int getStatus() {
        return mStatus;
    }

    public String getStatusText() {
        switch (mStatus) {
            case STATUS_NOT_DOWNLOAD:
                return "Not Download";
            case STATUS_CONNECTING:
                return "Connecting";
            case STATUS_CONNECT_ERROR:
                return "Connect Error";
            case STATUS_DOWNLOADING:
                return "Downloading";
            case STATUS_PAUSED:
                return "Pause";
            case STATUS_DOWNLOAD_ERROR:
                return "Download Error";
            case STATUS_COMPLETE:
                return "Complete";
            case STATUS_INSTALLED:
                return "Installed";
            // Any code outside 0 to 7 reads as not downloaded; for example, after setStatus(9),
            // getStatusText returns "Not Download".
            default:
                return "Not Download";
        }
    }

    public static void setStatus(int status) {
        mStatus = status;
    }
}
