/*
 * Links one member id to a group id. group_id is a primitive int and reads as 0 when absent;
 * member_id is kept as a string and stays null.
 */
package com.valralix.decorgroup.gravitywealth.network.response.leadstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "groupmembers".
 */
public class groupmembers {

    @SerializedName("group_id")
    @Expose
    private int group_id;

    @SerializedName("member_id")
    @Expose
    private String member_id;

    public int getGroup_id() {
        return group_id;
    }

    public String getMember_id() {
        return member_id;
    }
}
