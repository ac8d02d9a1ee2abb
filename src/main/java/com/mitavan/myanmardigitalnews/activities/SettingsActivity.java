/*
 * Shows and changes the app language between Myanmar and English. onCreate sets up the toolbar and
 * logs a screen-view event to Firebase Analytics. It then reads the stored language code from
 * AppPreferences to set the switch and the label, and registers a listener that writes the new
 * code to the preferences and to the locale of the resources configuration. Both back and the up
 * arrow open MainActivity and close this screen.
 */
package com.mitavan.myanmardigitalnews.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mitavan.myanmardigitalnews.R;
import com.mitavan.myanmardigitalnews.utils.AppPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class SettingsActivity extends BaseLocaleActivity {

    AppPreferences languagePrefs;
    Configuration configuration;

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; MainActivity is still started
        // afterwards and finish is called again.
        super.onBackPressed();
        Intent i = new Intent(SettingsActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Fabric.with(this, new Crashlytics());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.title_activity_settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_settings));


        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "Setting_Screen_View", null);
        Bundle settingScreenBl = new Bundle();
        settingScreenBl.putString("Setting_Screen_View", "Setting_Screen_View");
        mFirebaseAnalytics.logEvent("Setting_Screen_View", settingScreenBl);

        final TextView selectLangTextView = (TextView) findViewById(R.id.text_active_lang);
        final SwitchCompat langToggle = (SwitchCompat) findViewById(R.id.switch_lang);

        languagePrefs = new AppPreferences(this);
        // The configuration object from the resources is kept in a field so the switch listener
        // can change its locale later.
        configuration = getResources().getConfiguration();

        // Only the code "my", in any case, counts as Myanmar; any other stored code shows English
        // with the switch off.
        if(languagePrefs.getLanguageCode().equalsIgnoreCase("my")) {
            selectLangTextView.setText("Myanmar");
            langToggle.setChecked(true);
        }
        else {
            selectLangTextView.setText("English");
            langToggle.setChecked(false);
        }

        // Checked selects "my" and unchecked selects "en"; the preference and the configuration
        // locale change at once, and the label shows the language's English name.
        langToggle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            String language;
            if (isChecked) {
                language = "Myanmar";
                configuration.setLocale(new Locale("my"));
                languagePrefs.setLanguage("my");
            } else {
                language = "English";
                configuration.setLocale(new Locale("en"));
                languagePrefs.setLanguage("en");
            }
            selectLangTextView.setText(language);
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to MainActivity the same way back does; other items are passed to the
                // superclass.
                Intent i = new Intent(SettingsActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
