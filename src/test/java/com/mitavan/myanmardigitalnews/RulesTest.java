/*
 * Checks three small app rules under Robolectric: the stored language preference and its
 * fallbacks, how a video key is taken from a YouTube URL, and the network check on a device whose
 * connectivity service has wifi but no mobile entry.
 */
package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mitavan.myanmardigitalnews.utils.AppPreferences;
import com.mitavan.myanmardigitalnews.utils.Language;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class RulesTest extends AppTestBase {

    @Test
    public void languageDefaultsToMyanmarAndReadsEnglishInAnyCase() {
        AppPreferences preferences = new AppPreferences(context());
        assertEquals(Language.MY, preferences.getLanguage());
        // The raw "LANG" string is already "my" before anything is set, so the default is stored
        // in preferences and not only returned by getLanguage.
        assertEquals("my", preferences.getString("LANG", null));
        // Upper-case "EN" still reads back as Language.EN, so the stored code is matched without
        // regard to case.
        preferences.setLanguage("EN");
        assertEquals(Language.EN, preferences.getLanguage());
        // An unknown code such as "fr" is not kept: the language code falls back to "my".
        preferences.setLanguage("fr");
        assertEquals("my", preferences.getLanguageCode());
    }

    @Test
    public void videoKeyIsTheLastQueryValueOrPathSegment() {
        assertEquals("abc", NetworkUtils.getLastSegment("https://www.youtube.com/watch?v=abc"));
        assertEquals("abc", NetworkUtils.getLastSegment("https://www.youtube.com/embed/abc"));
        // With a trailing slash, the empty piece after it is skipped and the segment before it,
        // "embed", is returned.
        assertEquals("embed", NetworkUtils.getLastSegment("https://www.youtube.com/embed/"));
    }

    @Test
    public void networkCheckCountsWifiOnADeviceWithoutMobileRadio() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry for TYPE_MOBILE stands for a device with no mobile radio, so the check must
        // not fail on the missing mobile info before it looks at wifi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkAvailable());
    }
}
