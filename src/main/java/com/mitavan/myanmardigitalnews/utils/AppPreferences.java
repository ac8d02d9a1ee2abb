/*
 * Reads and writes app settings in the private "MDNPreference" file, which is separate from
 * App.preferences. One Editor created in the constructor serves every write, and each write is
 * committed synchronously.
 */
package com.mitavan.myanmardigitalnews.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    SharedPreferences preferences;
    Context context;
    SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("MDNPreference", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }


    /**
     * Returns def when the key is absent or the read throws, for example when the key holds a
     * non-string value.
     */
    public String getString(final String key, final String def) {
        try {
            return getPreferences().getString(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public void setLanguage(String language) {
        this.putString("LANG", language);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        this.getEditor().putBoolean("IsFirstTimeLaunch", isFirstTime);
        this.getEditor().commit();
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    /**
     * Any exception during the write is swallowed, so a failed write goes unreported.
     */
    public void putString(String key, String value) {
        try {
            getEditor().putString(key, value);
            getEditor().commit();
        } catch (Exception e) {
        }
    }

    /**
     * An unset language is stored as "my" and reported as MY. "en" in any case, such as "EN",
     * gives EN, and any other stored value, such as "fr", gives MY.
     */
    public Language getLanguage() {
        String lang = getString("LANG", null);

        if (lang == null) {
            putString("LANG", "my");
            return Language.MY;
        }

        if ("en".equalsIgnoreCase(lang)) {
            return Language.EN;
        }

        return Language.MY;
    }

    public String getLanguageCode() {
        return getLanguage() == Language.EN ? "en" : "my";
    }

    /**
     * Stays true until setFirstTimeLaunch(false) has been called.
     */
    public boolean isFirstTimeLaunch() {
        return getPreferences().getBoolean("IsFirstTimeLaunch", true);
    }
}
