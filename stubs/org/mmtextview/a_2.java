// Stand-in for the init call of the MMTextView library (not served); no file names it more fully.
// The plain TextView stand-in needs no set-up, so it only records the context it was given.
package org.mmtextview;

import android.content.Context;

public class a_2 {
    private static Context context;

    public static void a(Context c) {
        context = c.getApplicationContext();
    }
}
