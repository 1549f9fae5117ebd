/*
 * Pairs a role id with its display name, both strings set by Gson and read-only afterwards.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one role of the getallrole response.
 */
public class roledata {

    /**
     * The key is "RoleId" with capitals, and Gson matches keys by exact case.
     */
    @SerializedName("RoleId")
    @Expose
    private String roleId;

    @SerializedName("RoleName")
    @Expose
    private String roleName;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
