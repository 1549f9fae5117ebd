/*
 * Gson model of one service attribute: its id, label, order number, field type and value. The
 * value is the only part the app can change after parsing.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one attribute of a requested service.
 */
public class ServiceRequestAttribute {

    /**
     * The Integer fields are null, not zero, when their keys are missing.
     */
    @SerializedName("attribute_id")
    @Expose
    private Integer attributeId;

    @SerializedName("attribute_label")
    @Expose
    private String attributeLabel;

    @SerializedName("attribute_no")
    @Expose
    private Integer attributeNo;

    @SerializedName("field_type")
    @Expose
    private String fieldType;

    /**
     * The value arrives as text whatever the field type says.
     */
    @SerializedName("field_value")
    @Expose
    private String fieldValue;

    /**
     * The field name keeps the JSON spelling, unlike the other fields.
     */
    @SerializedName("is_active")
    @Expose
    private Integer is_active;

    public Integer getAttributeId() {
        return attributeId;
    }

    public String getAttributeLabel() {
        return attributeLabel;
    }

    public Integer getAttributeNo() {
        return attributeNo;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    /**
     * This lets the app write a value the user entered back into the parsed object.
     */
    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public Integer getIs_active() {
        return is_active;
    }
}
