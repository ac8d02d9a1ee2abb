package com.mitavan.myanmardigitalnews;

import static org.junit.Assert.assertEquals;

import com.mitavan.myanmardigitalnews.utils.AppPreferences;
import com.mitavan.myanmardigitalnews.utils.Language;
import com.mitavan.myanmardigitalnews.utils.NetworkUtils;

import org.junit.Test;

public class RulesTest extends AppTestBase {

    @Test
    public void languageDefaultsToMyanmarAndReadsEnglishInAnyCase() {
        AppPreferences preferences = new AppPreferences(context());
        assertEquals(Language.MY, preferences.getLanguage());
        assertEquals("my", preferences.getString2("LANG", null));
        preferences.setLanguage("EN");
        assertEquals(Language.EN, preferences.getLanguage());
        preferences.setLanguage("fr");
        assertEquals("my", preferences.getLanguageCode());
    }

    @Test
    public void videoKeyIsTheLastQueryValueOrPathSegment() {
        assertEquals("abc", NetworkUtils.getLastSegment("https://www.youtube.com/watch?v=abc"));
        assertEquals("abc", NetworkUtils.getLastSegment("https://www.youtube.com/embed/abc"));
        assertEquals("embed", NetworkUtils.getLastSegment("https://www.youtube.com/embed/"));
    }
}
