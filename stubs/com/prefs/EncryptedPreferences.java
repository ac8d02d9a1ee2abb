// Stand-in for com.prefs.EncryptedPreferences (not served): hands on to the served SecurePreferences.
package com.prefs;

import android.content.Context;

import com.securepreferences.SecurePreferences;

public class EncryptedPreferences extends SecurePreferences {
    public EncryptedPreferences(Context context, String password, String fileName) {
        super(context, password, fileName);
    }
}
