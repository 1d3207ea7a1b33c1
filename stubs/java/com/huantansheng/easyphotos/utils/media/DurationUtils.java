// Stand-in for EasyPhotos com.huantansheng.easyphotos.utils.media.DurationUtils (the library is not
// served): clock-time text for durations.
package com.huantansheng.easyphotos.utils.media;

import java.util.Locale;

public class DurationUtils {

    /**
     * Seconds as a clock time: "mm:ss" below one hour (65 gives "01:05"), "HH:mm:ss" from one hour
     * on (3725 gives "01:02:05").
     */
    public static String format3(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Milliseconds as the "HH:mm:ss" part of an SRT timestamp (the caller appends ",SSS");
     * 3723456 gives "01:02:03".
     */
    public static String format4(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
