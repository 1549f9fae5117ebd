/*
 * Gson model of a lead-save reply: an error flag, a message and the nested return data.
 */
package com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply of addnewlead, creatlead and uploadCatalogData_to_string.
 */
public class addleadsuccess {

    /**
     * This is a boxed Boolean, so a reply without error yields null.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * This is null when the reply has no return_data, for example on failure.
     */
    @SerializedName("return_data")
    @Expose
    private ReturnData returnData;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public ReturnData getReturnData() {
        return returnData;
    }
}
