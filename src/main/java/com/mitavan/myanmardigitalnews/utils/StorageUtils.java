/*
 * Reports whether external storage is mounted. A read-only mount counts as not mounted, since only
 * MEDIA_MOUNTED passes the check.
 */
package com.mitavan.myanmardigitalnews.utils;

import android.os.Environment;

public class StorageUtils {

    /**
     * Test if the external storage is available.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }

        return true;
    }



}
