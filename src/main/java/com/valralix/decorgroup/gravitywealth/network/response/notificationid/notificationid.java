/*
 * Holds the single notification_menu_id value that Gson reads from or writes to JSON, reached
 * through a plain getter and setter with no checks.
 */
package com.valralix.decorgroup.gravitywealth.network.response.notificationid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class notificationid
{
    @SerializedName("notification_menu_id")
    @Expose
    private String notificationMenuId;

    public String getNotificationMenuId() {
        return notificationMenuId;
    }

    public void setNotificationMenuId(String notificationMenuId) {
        this.notificationMenuId = notificationMenuId;
    }
}
