/*
 * Sets up process-wide state when the application starts: a static application Context and a
 * static SharedPreferences. Both are null until onCreate runs, and other code such as NetworkUtils
 * reads them through static access.
 */
package com.mitavan.myanmardigitalnews.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.prefs.EncryptedPreferences;

public class App extends Application {

    public static SharedPreferences preferences;


    private static Context appContext;
    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        //preference code
        preferences = new EncryptedPreferences(App.this.getApplicationContext(), "PREFS_PASSWORD_PLACEHOLDER", "my_prefs.xml");
    }
}
