/*
 * URL and connectivity helpers. isNetworkAvailable reads App.getAppContext, so App.onCreate must
 * have run first.
 */
package com.mitavan.myanmardigitalnews.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitavan.myanmardigitalnews.app.App;

public class NetworkUtils {
    /**
     * Takes the text after the last "=", or else after the last "/": "a/b?id=42" gives "42" and
     * "a/b/c" gives "c". Split drops trailing empty parts, so "a/b/" gives "b" and "x=" gives
     * "x=".
     */
    public static String getLastSegment(String url) {
        String lastSegment;
        String[] segs = url.split("=");
        if (segs.length > 1) {
            lastSegment = segs[segs.length - 1];
        } else {
            segs = url.split("/");
            lastSegment = segs[segs.length - 1];
        }
        return lastSegment;
    }

    //Check Network Status
    public static boolean isNetworkAvailable(){
        boolean haveConnectedWiFi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        assert cm != null;

        // Only mobile and Wi-Fi are checked, so a connection of any other type still yields false.
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        haveConnectedMobile = mobileNetwork != null && mobileNetwork.isConnected();

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        haveConnectedWiFi = wifiNetwork != null && wifiNetwork.isConnected();

        return (haveConnectedMobile || haveConnectedWiFi);
    }
}
