/*
 * Gson model of the token reply, holding the access token, its type and lifetime, the client id,
 * and the user's name, id, role and school. Each field is filled from the JSON key in its
 * annotation.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the SchoolLineService token response.
 */
public class authtokenresponse {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    /**
     * The lifetime is an Integer, so it is null when absent; the separate .expires field gives it
     * as a string.
     */
    @SerializedName("expires_in")
    @Expose
    private Integer expiresIn;

    @SerializedName("client_id")
    @Expose
    private String clientId;

    @SerializedName("userName")
    @Expose
    private String userName;

    /**
     * The user, role and school ids are all kept as strings.
     */
    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("roleId")
    @Expose
    private String roleId;

    @SerializedName("schoolId")
    @Expose
    private String schoolId;

    /**
     * The key starts with a dot, which no Java name can, so the annotation maps it onto this
     * field.
     */
    @SerializedName(".expires")
    @Expose
    private String expires;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getExpires() {
        return expires;
    }
}
