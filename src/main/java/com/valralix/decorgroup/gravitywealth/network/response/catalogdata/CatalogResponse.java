/*
 * Maps one catalog entry from JSON through Gson, covering promotion fields, media file names and a
 * list of CatalogAttribute form fields. Each accessor reads or writes one field directly, with no
 * conversion. The only difference is the declared return type of getAttachmentName.
 */
package com.valralix.decorgroup.gravitywealth.network.response.catalogdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CatalogResponse {



    public String getPromotion_text() {
        return promotion_text;
    }

    public void setPromotion_text(String promotion_text) {
        this.promotion_text = promotion_text;
    }

    @SerializedName("promotion_text")
    @Expose
    private String promotion_text;

    public Long getAppointmentDuration() {
        return appointmentDuration;
    }

    public void setAppointmentDuration(Long appointmentDuration) {
        this.appointmentDuration = appointmentDuration;
    }

    /**
     * This field is a boxed Long and stays null when "appointment_duration" is absent. Unboxing it
     * without a null check throws a NullPointerException.
     */
    @SerializedName("appointment_duration")
    @Expose
    private Long appointmentDuration;

    /**
     * getAttachment_name/setAttachment_name and getAttachmentName/setAttachmentName all use the
     * same attachmentName field, so each pair sees the other's writes.
     */
    public String getAttachment_name() {
        return attachmentName;
    }

    public void setAttachment_name(String attachment_name) {
        this.attachmentName = attachment_name;
    }

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The "school_id" key is read as a String here, not as a number.
     */
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("picture_name")
    @Expose
    private String pictureName;
    @SerializedName("is_active")
    @Expose
    private Integer isActive;
    @SerializedName("createdat")
    @Expose
    private Integer createdat;
    /**
     * This list stays null, not empty, when the JSON has no "attributes" key, so iterate over it
     * only after a null check.
     */
    @SerializedName("attributes")
    @Expose
    private List<CatalogAttribute> attributes = null;


    /**
     * Both promotion dates are kept as raw strings, and no date parsing happens in this class.
     */
    @SerializedName("promotion_start_date")
    @Expose
    private String promotion_start_date;
    @SerializedName("promotion_end_date")
    @Expose
    private String promotion_end_date;
    @SerializedName("video_name")
    @Expose
    private String videoName;
    @SerializedName("attachment_name")
    @Expose
    private String attachmentName;
    @SerializedName("promotion_active")
    @Expose
    private Integer promotionActive;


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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }

    public Integer getCreatedat() {
        return createdat;
    }

    public void setCreatedat(Integer createdat) {
        this.createdat = createdat;
    }



    public List<CatalogAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<CatalogAttribute> attributes) {
        this.attributes = attributes;
    }



    public String getPromotion_start_date() {
        return promotion_start_date;
    }

    public void setPromotion_start_date(String promotion_start_date) {
        this.promotion_start_date = promotion_start_date;
    }

    public String getPromotion_end_date() {
        return promotion_end_date;
    }

    public void setPromotion_end_date(String promotion_end_date) {
        this.promotion_end_date = promotion_end_date;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * This returns the same String as getAttachment_name but typed as Object. Callers need a cast
     * or toString() to use it as text.
     */
    public Object getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public Integer getPromotionActive() {
        return promotionActive;
    }

    public void setPromotionActive(Integer promotionActive) {
        this.promotionActive = promotionActive;
    }

}
