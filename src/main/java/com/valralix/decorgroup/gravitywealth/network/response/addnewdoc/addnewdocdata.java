/*
 * Gson model of a document-upload reply: a message plus the nested return data.
 */
package com.valralix.decorgroup.gravitywealth.network.response.addnewdoc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the uploadstatusdoc reply.
 */
public class addnewdocdata {

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * This is null when the reply has no return_data.
     */
    @SerializedName("return_data")
    @Expose
    private ReturnData returnData;

    public String getMessage() {
        return message;
    }

    public ReturnData getReturnData() {
        return returnData;
    }
}
