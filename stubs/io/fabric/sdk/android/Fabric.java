// Stand-in for Fabric (a crash-reporting service, not served): starting it with its kits does nothing here.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    /**
     * Returns a new Fabric on each call, not the library's shared instance.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
