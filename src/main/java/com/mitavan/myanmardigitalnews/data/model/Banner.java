/*
 * Banner with a title, a description and an "absolute" string, filled by Gson and read-only
 * afterwards. The Expose marks matter only to a Gson built to skip unexposed fields.
 */
package com.mitavan.myanmardigitalnews.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("absolute")
    @Expose
    private String absolute;

    public String getAbsolute() {
        return absolute;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

}
