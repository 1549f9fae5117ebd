/*
 * Maps one catalog menu item from JSON through Gson. It covers display data, promotion settings,
 * appointment, payment, installment and access values, module fields, a list of CatalogAttribute
 * form fields and a list of Content entries. Accessors read or write single fields with no
 * conversion. MenuColor has no annotations and is set by the app after parsing. The numeric keys
 * other than "id" are boxed Long and stay null when missing, while id is a primitive int.
 */
package com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;

import java.util.List;

public class CatalogMenuListResponse {

    /**
     * This is a primitive int, so a missing "id" key leaves 0, which cannot be told apart from a
     * real id of 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("item_order")
    @Expose
    private Long itemOrder;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("picture_name")
    @Expose
    private String pictureName;
    @SerializedName("video_name")
    @Expose
    private String videoName;
    @SerializedName("attachment_name")
    @Expose
    private String attachmentName;
    /**
     * This field is a Long here, while CatalogResponse maps "is_active" to Integer. getIsActive()
     * == 1 unboxes and throws on null. getIsActive().equals(1) is always false, because 1 boxes to
     * Integer. Compare with 1L instead.
     */
    @SerializedName("is_active")
    @Expose
    private Long isActive;
    @SerializedName("promotion_active")
    @Expose
    private Long promotionActive;
    @SerializedName("promotion_text")
    @Expose
    private String promotionText;
    /**
     * Typed as Object, so Gson fills it with whatever JSON type arrives: a String for a quoted
     * value, a Double for a number, a map for an object, or null. Callers must check the runtime
     * type before using it, in the same way as promotionEndDate.
     */
    @SerializedName("promotion_start_date")
    @Expose
    private Object promotionStartDate;
    @SerializedName("promotion_end_date")
    @Expose
    private Object promotionEndDate;
    /**
     * The appointment fields are boxed Long with no defaults. Read them through a null check
     * before any arithmetic.
     */
    @SerializedName("appointment_duration")
    @Expose
    private Long appointmentDuration;
    @SerializedName("appointment_recurrence")
    @Expose
    private String appointmentRecurrence;
    @SerializedName("appointment_count")
    @Expose
    private Long appointmentCount;
    @SerializedName("createdat")
    @Expose
    private Long createdat;
    /**
     * The payment, installment and access values are boxed Long and stay null when absent.
     * Arithmetic that combines any two of them throws a NullPointerException if either one is
     * null.
     */
    @SerializedName("payment_requirement")
    @Expose
    private Long paymentRequirement;
    @SerializedName("amount_due")
    @Expose
    private Long amountDue;
    @SerializedName("installment_count")
    @Expose
    private Long installmentCount;
    @SerializedName("installment_interval")
    @Expose
    private Long installmentInterval;
    @SerializedName("access_duration")
    @Expose
    private Long accessDuration;
    @SerializedName("access_period")
    @Expose
    private Long accessPeriod;
    @SerializedName("access_period_type")
    @Expose
    private Long accessPeriodType;
    @SerializedName("invoice_grace_days")
    @Expose
    private Long invoiceGraceDays;
    @SerializedName("module_name")
    @Expose
    private String moduleName;
    /**
     * "module_data" is kept as one raw string. Any structure inside it is not parsed in this
     * class.
     */
    @SerializedName("module_data")
    @Expose
    private String moduleData;
    @SerializedName("content_pictures_path")
    @Expose
    private String contentPicturesPath;

    /**
     * Both lists stay null when their keys are absent. The CatalogAttribute entries carry the same
     * value fields that CatalogResponse entries carry, so data set on them stays with this menu
     * item.
     */
    @SerializedName("attributes")
    @Expose
    private List<CatalogAttribute> attributes = null;
    @SerializedName("contents")
    @Expose
    private List<Content> contents = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public Long getIsActive() {
        return isActive;
    }

    public void setIsActive(Long isActive) {
        this.isActive = isActive;
    }

    public Long getPromotionActive() {
        return promotionActive;
    }

    public void setPromotionActive(Long promotionActive) {
        this.promotionActive = promotionActive;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public Object getPromotionStartDate() {
        return promotionStartDate;
    }

    public void setPromotionStartDate(Object promotionStartDate) {
        this.promotionStartDate = promotionStartDate;
    }

    public Object getPromotionEndDate() {
        return promotionEndDate;
    }

    public void setPromotionEndDate(Object promotionEndDate) {
        this.promotionEndDate = promotionEndDate;
    }

    public Long getAppointmentDuration() {
        return appointmentDuration;
    }

    public void setAppointmentDuration(Long appointmentDuration) {
        this.appointmentDuration = appointmentDuration;
    }

    public String getAppointmentRecurrence() {
        return appointmentRecurrence;
    }

    public void setAppointmentRecurrence(String appointmentRecurrence) {
        this.appointmentRecurrence = appointmentRecurrence;
    }

    public Long getAppointmentCount() {
        return appointmentCount;
    }

    public void setAppointmentCount(Long appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public Long getCreatedat() {
        return createdat;
    }

    public void setCreatedat(Long createdat) {
        this.createdat = createdat;
    }

    public Long getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(Long itemOrder) {
        this.itemOrder = itemOrder;
    }

    public Long getPaymentRequirement() {
        return paymentRequirement;
    }

    public void setPaymentRequirement(Long paymentRequirement) {
        this.paymentRequirement = paymentRequirement;
    }

    public Long getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(Long amountDue) {
        this.amountDue = amountDue;
    }

    public Long getInstallmentCount() {
        return installmentCount;
    }

    public void setInstallmentCount(Long installmentCount) {
        this.installmentCount = installmentCount;
    }

    public Long getInstallmentInterval() {
        return installmentInterval;
    }

    public void setInstallmentInterval(Long installmentInterval) {
        this.installmentInterval = installmentInterval;
    }

    public Long getAccessDuration() {
        return accessDuration;
    }

    public void setAccessDuration(Long accessDuration) {
        this.accessDuration = accessDuration;
    }

    public Long getAccessPeriod() {
        return accessPeriod;
    }

    public void setAccessPeriod(Long accessPeriod) {
        this.accessPeriod = accessPeriod;
    }

    public Long getAccessPeriodType() {
        return accessPeriodType;
    }

    public void setAccessPeriodType(Long accessPeriodType) {
        this.accessPeriodType = accessPeriodType;
    }

    public Long getInvoiceGraceDays() {
        return invoiceGraceDays;
    }

    public void setInvoiceGraceDays(Long invoiceGraceDays) {
        this.invoiceGraceDays = invoiceGraceDays;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleData() {
        return moduleData;
    }

    public void setModuleData(String moduleData) {
        this.moduleData = moduleData;
    }

    public List<CatalogAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<CatalogAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public String getContentPicturesPath() {
        return contentPicturesPath;
    }

    public void setContentPicturesPath(String contentPicturesPath) {
        this.contentPicturesPath = contentPicturesPath;
    }

    String MenuColor="";

    public String getMenuColor() {
        return MenuColor;
    }

    /**
     * The parameter name differs in case from the field, so the bare assignment reaches the field
     * without needing this.
     */
    public void setMenuColor(String menuColor) {
        MenuColor = menuColor;
    }
}
