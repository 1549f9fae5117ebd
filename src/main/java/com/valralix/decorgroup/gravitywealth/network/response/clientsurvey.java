/*
 * Gson model for one client survey record, mapping snake_case JSON keys to camelCase fields
 * through @SerializedName. All fields are boxed and stay null when their key is missing.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class clientsurvey {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The ids differ in type: schoolId and clientId are read as text, while id and opportunityId
     * must be whole JSON numbers that fit in an int.
     */
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("client_id")
    @Expose
    private String clientId;
    @SerializedName("opportunity_id")
    @Expose
    private Integer opportunityId;
    /**
     * Float accepts fractional ratings such as 4.5.
     */
    @SerializedName("rating_points")
    @Expose
    private Float ratingPoints;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    /**
     * Integer, so a value outside the int range or with a fraction fails parsing.
     */
    @SerializedName("createdat")
    @Expose
    private Integer createdat;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(Integer opportunityId) {
        this.opportunityId = opportunityId;
    }

    /**
     * Null when the rating key was missing.
     */
    public Float getRatingPoints() {
        return ratingPoints;
    }

    public void setRatingPoints(Float ratingPoints) {
        this.ratingPoints = ratingPoints;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getCreatedat() {
        return createdat;
    }

    public void setCreatedat(Integer createdat) {
        this.createdat = createdat;
    }
}
