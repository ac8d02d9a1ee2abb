/*
 * Writes error logs only while enabled is true, and enabled defaults to false. Each tag has
 * tagPrefix prepended.
 */
package com.mitavan.myanmardigitalnews.utils;

import android.util.Log;

public class DebugLog {

    public static boolean enabled;

    public static String tagPrefix = "Harbor Feed ---->";

    public static void logError(String tag, String content) {
        if (enabled) {
            Log.e(tagPrefix + tag, content);
        }
    }
}
