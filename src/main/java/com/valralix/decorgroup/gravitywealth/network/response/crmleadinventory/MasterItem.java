/*
 * Gson model of one master inventory item: its id, name, head type and a list of breakdown entries
 * shared with the masters data models.
 */
package com.valralix.decorgroup.gravitywealth.network.response.crmleadinventory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;

import java.util.List;

/**
 * One master item of a crm_lead_inventory_response.
 */
public class MasterItem {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * The head type is a primitive int, so a missing key reads as 0.
     */
    @SerializedName("head_type")
    @Expose
    private int headType;

    /**
     * This reuses HeadBreakdown from mastersdata and is null when the key is absent.
     */
    @SerializedName("head_breakdown")
    @Expose
    private List<HeadBreakdown> headBreakdown = null;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getHeadType() {
        return headType;
    }

    public List<HeadBreakdown> getHeadBreakdown() {
        return headBreakdown;
    }
}
