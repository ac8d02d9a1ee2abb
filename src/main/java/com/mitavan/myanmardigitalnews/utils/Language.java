/*
 * AppPreferences maps a stored "en" to EN and anything else to MY.
 */
package com.mitavan.myanmardigitalnews.utils;

public enum Language {

    EN, MY;

}
