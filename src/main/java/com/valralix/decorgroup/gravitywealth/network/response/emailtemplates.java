/*
 * Holds one email template as Gson fills it from the JSON keys id, name and template_text; the
 * three getters hand back those values, each null when its key is missing.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of the getemailtemplates response.
 */
public class emailtemplates {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("template_text")
    @Expose
    private String templateText;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTemplateText() {
        return templateText;
    }
}
