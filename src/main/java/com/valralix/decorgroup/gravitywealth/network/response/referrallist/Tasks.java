/*
 * Carries one task read from JSON: Gson sets the private fields from their serialized keys, and
 * the getters expose them. switchStatus is the only field with a setter, so it is the only value
 * callers can change after parsing.
 */
package com.valralix.decorgroup.gravitywealth.network.response.referrallist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of a lead's "tasks".
 */
public class Tasks {

    /**
     * Boxed Long, so a missing or null id stays null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("task_name")
    @Expose
    private String taskName;

    @SerializedName("task_description")
    @Expose
    private String taskDescription;

    @SerializedName("switch_status")
    @Expose
    private String switchStatus;

    public Long getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }
}
