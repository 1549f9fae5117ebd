/*
 * Holds one voucher template: its id and name, two integer type codes, a description, a school id
 * and the list of HeadBreakdown items under it. Every field has a setter, so a template can be
 * filled or edited in memory as well as parsed.
 */
package com.valralix.decorgroup.gravitywealth.network.response.mastersdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one entry of "voucher_templates".
 */
public class VoucherTemplate {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * sub_type and head_type are primitive ints, so a missing key reads as 0.
     */
    @SerializedName("sub_type")
    @Expose
    private int subType;

    @SerializedName("head_type")
    @Expose
    private int headType;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("school_id")
    @Expose
    private String schoolId;

    @SerializedName("head_breakdown")
    @Expose
    private List<HeadBreakdown> headBreakdown;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    /**
     * description and school_id can be set but have no getter here, so their values cannot be read
     * back through this class.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public List<HeadBreakdown> getHeadBreakdown() {
        return headBreakdown;
    }

    public void setHeadBreakdown(List<HeadBreakdown> headBreakdown) {
        this.headBreakdown = headBreakdown;
    }
}
