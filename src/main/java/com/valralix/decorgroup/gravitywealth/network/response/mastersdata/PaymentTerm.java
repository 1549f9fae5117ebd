/*
 * Holds one payment term: id, name and a default marker. is_default is a primitive int, so a
 * missing value reads as 0, the same as a term the server marks with 0.
 */
package com.valralix.decorgroup.gravitywealth.network.response.mastersdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of "payment_terms".
 */
public class PaymentTerm {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("is_default")
    @Expose
    private int isDefault;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
