/*
 * Holds one staff member as Gson parses it: id, name, email and role. Every value is a string, and
 * the class has only getters, so it cannot change after parsing.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one staff user of the getallstaff response.
 */
public class staffdetails {

    @SerializedName("UserId")
    @Expose
    private String userId;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Email")
    @Expose
    private String email;

    /**
     * RoleId and RoleName use the same keys as roledata, so a staff member's role can be matched
     * against the role list by id.
     */
    @SerializedName("RoleId")
    @Expose
    private String roleId;

    @SerializedName("RoleName")
    @Expose
    private String roleName;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
