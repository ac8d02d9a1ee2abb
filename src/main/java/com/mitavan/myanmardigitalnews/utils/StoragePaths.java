/*
 * Path of the "mdn" folder under external storage, fixed when the class loads.
 */
package com.mitavan.myanmardigitalnews.utils;

import android.os.Environment;

public class StoragePaths {

    public static final String mdnDirectory = Environment.getExternalStorageDirectory() + "/mdn";

}
