/*
 * Holds one sign-off as parsed from JSON, readable through its two getters and unchanged after
 * parsing.
 */
package com.valralix.decorgroup.gravitywealth.network.response.referrallist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of a lead's "signoffs".
 */
public class signoffs {

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Kept as the raw string the server sends; this class neither loads nor checks it.
     */
    @SerializedName("client_sign_picture")
    @Expose
    private String clientSignPicture;

    public Integer getId() {
        return id;
    }

    public String getClientSignPicture() {
        return clientSignPicture;
    }
}
