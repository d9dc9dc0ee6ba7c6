/*
 * Turns a timestamp string of epoch seconds into a rough "minutes ago" or "hour ago" label.
 */
package com.lanvobex.downloader.main_class;

public class TimestampHelper {
    public static String convertToReadableTime(String timestamp) {
        long storyTime = Long.parseLong(timestamp);
        long currentSeconds = System.currentTimeMillis() / 1000;
        // Rounds up, so a 61 s gap gives 2 minutes; a 3600 s gap gives 60, which falls through to
        // "1 hour ago".
        int minutesAgo = (int) Math.ceil(((double) (currentSeconds - storyTime)) / 60.0d);
        if (minutesAgo < 60) {
            return minutesAgo + " minutes ago";
        }
        return (minutesAgo / 60) + " hour ago";
    }
}
