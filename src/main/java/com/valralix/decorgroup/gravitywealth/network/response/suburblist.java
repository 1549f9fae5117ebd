/*
 * Pairs a suburb name with its postcode as Gson reads them; it has no setters, so it cannot change
 * after parsing.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of the get_aba_zip_lookup response.
 */
public class suburblist {

    @SerializedName("suburb")
    @Expose
    private String suburb;

    /**
     * Kept as a string, so leading zeros in a postcode survive parsing.
     */
    @SerializedName("zipcode")
    @Expose
    private String zipcode;

    public String getSuburb() {
        return suburb;
    }

    public String getZipcode() {
        return zipcode;
    }
}
