/*
 * Gson model of one setting entry, carrying only its value as text.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one skap_school_setting entry.
 */
public class SkapSchoolSetting {

    @SerializedName("setting_value")
    @Expose
    private String settingValue;

    public String getSettingValue() {
        return settingValue;
    }
}
