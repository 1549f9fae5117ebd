/*
 * Holds a Gson-parsed reply with two lists: "inventory_items", whose elements stay untyped
 * Objects, and "master_items", whose elements are parsed as MasterItem. A missing key leaves its
 * list null.
 */
package com.valralix.decorgroup.gravitywealth.network.response.crmleadinventory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class crm_lead_inventory_response {
    @SerializedName("inventory_items")
    @Expose
    private List<Object> inventoryItems = null;

    public List<Object> getInventoryItems() {
        return inventoryItems;
    }

    public void setInventoryItems(List<Object> inventoryItems) {
        this.inventoryItems = inventoryItems;
    }

    public List<MasterItem> getMasterItems() {
        return masterItems;
    }

    public void setMasterItems(List<MasterItem> masterItems) {
        this.masterItems = masterItems;
    }

    /**
     * The blank line does not separate these annotations from the field, so this field is still
     * read from "master_items".
     */
    @SerializedName("master_items")
    @Expose

    private List<MasterItem> masterItems = null;
}
