/*
 * Holds one school user as Gson reads it: id, name, email and role name, read-only once parsed.
 */
package com.valralix.decorgroup.gravitywealth.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one user of the getschoolusers response.
 */
public class schoolusers {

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
     * Only the role name is carried, not its id, unlike staffdetails, which has both.
     */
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

    public String getRoleName() {
        return roleName;
    }
}
