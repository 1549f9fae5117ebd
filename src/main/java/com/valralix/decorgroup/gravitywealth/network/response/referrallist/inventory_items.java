/*
 * Holds one inventory line as Gson maps it from the JSON keys; it has no setters, so it cannot
 * change after parsing.
 */
package com.valralix.decorgroup.gravitywealth.network.response.referrallist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one entry of a lead's "inventory_items".
 */
public class inventory_items {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("master_id")
    @Expose
    private Integer masterId;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Primitive int, so an absent qty reads as 0, while the boxed ids read as null.
     */
    @SerializedName("qty")
    @Expose
    private int qty;

    public Integer getId() {
        return id;
    }

    public Integer getMasterId() {
        return masterId;
    }

    public String getName() {
        return name;
    }

    public int getQty() {
        return qty;
    }
}
