package com.lanvobex.downloader.main_class;

import android.text.format.DateUtils;

public class TimestampHelper {
    /**
     * timestamp must be epoch seconds as a numeric string, otherwise parseLong throws
     * NumberFormatException. Minutes round up: 90 s gives "2 minutes ago", and 125 minutes gives
     * "2 hour ago".
     */
    public static String convertToReadableTime(String timestamp) {
        long nowTime = Long.parseLong(timestamp);
        long currentSeconds = System.currentTimeMillis() / 1000;
        String relativeTime = (String) DateUtils.getRelativeTimeSpanString(nowTime, currentSeconds, 0);
        int timex = (int) Math.ceil(((double) (currentSeconds - nowTime)) / 60.0d);
        if (timex < 60) {
            return timex + " minutes ago";
        }
        return (timex / 60) + " hour ago";
    }
}
