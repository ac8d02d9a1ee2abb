/*
 * Base activity that, on creation, switches the app's resources to the language stored in
 * AppPreferences: English when it is Language.EN, and the "my" locale for any other value. A
 * subclass must call super.onCreate before setContentView so that its layouts and strings resolve
 * in that locale.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.mitavan.myanmardigitalnews.utils.AppPreferences;
import com.mitavan.myanmardigitalnews.utils.Language;

import java.util.Locale;

public class BaseLocaleActivity extends AppCompatActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // apply the language saved in the app preferences
    AppPreferences appPreferences = new AppPreferences(this);
    Configuration configuration = getResources().getConfiguration();
    Locale locale =
        (appPreferences.getLanguage() == Language.EN) ? new Locale(Locale.ENGLISH.getLanguage().toLowerCase())
            : new Locale("my");
    configuration.setLocale(locale);
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Writes the changed configuration back into the Resources object, so later lookups through
    // getResources() use the chosen locale.
    getResources().updateConfiguration(configuration, displayMetrics);
  }
}
