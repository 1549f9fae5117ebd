/*
 * Gson model of one menu tab: its key, an active flag and an app type.
 */
package com.valralix.decorgroup.gravitywealth.network.response.Schoolappmenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tab of the app menu.
 */
public class SchoolTab {

    @SerializedName("tab_key")
    @Expose
    private String tabKey;

    /**
     * This is a boxed Integer, so it is null when the key is absent; unboxing it then would throw.
     */
    @SerializedName("is_active")
    @Expose
    private Integer isActive;

    @SerializedName("app_type")
    @Expose
    private String appType;

    public String getTabKey() {
        return tabKey;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public String getAppType() {
        return appType;
    }
}
