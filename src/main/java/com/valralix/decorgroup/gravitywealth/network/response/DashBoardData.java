/*
 * Gson model of one dashboard entry, holding its id, its name and a list of status names.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one entry of the getDashBoadrData response.
 */
public class DashBoardData {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The list stays null when the reply has no status_names key.
     */
    @SerializedName("status_names")
    @Expose
    private List<String> statusNames;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getStatusNames() {
        return statusNames;
    }
}
