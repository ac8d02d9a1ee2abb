/*
 * Holds one video menu entry that Gson fills from the JSON key named in each SerializedName.
 * Nothing here sets a field, so the getters are read-only and return null for any key that is
 * missing.
 */
package com.mitavan.myanmardigitalnews.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one video menu section; section and subsection together form the section's list
 * path, "section/subsection".
 */
public class VideoMenuItem {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("section")
    @Expose
    private String section;

    @SerializedName("subsection")
    @Expose
    private String subsection;

    public String getTitle() {
        return title;
    }

    public String getSection() {
        return section;
    }

    public String getSubsection() {
        return subsection;
    }
}
