/*
 * Holds ad settings read from JSON by Gson, with each field filled from the key named in its
 * SerializedName annotation. There are no setters, so values come only from deserialization, and
 * absent keys leave fields null.
 */
package com.mitavan.myanmardigitalnews.data.model;

import com.google.gson.annotations.SerializedName;

public class AdConfig {

    @SerializedName("place_holder")
    private String placeHolder;

    @SerializedName("android_phone")
    private String androidPhone;

    @SerializedName("nid")
    private String nid;

    @SerializedName("ads_url")
    private String adsUrl;

    public String getNid() {
        return nid;
    }

    public String getAndroidPhone() {
        return androidPhone;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }
}
