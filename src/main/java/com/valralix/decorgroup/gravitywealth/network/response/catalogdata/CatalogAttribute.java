/*
 * Holds one attribute (form field) of a catalog entry. Gson fills the fields that carry
 * @SerializedName and @Expose from JSON keys such as "field_type" and "field_options". The fields
 * without annotations hold values that the app sets after parsing: a separate field for each kind
 * of value, selection objects, attached file details and booking data. Instances sit inside the
 * attribute lists of CatalogResponse and CatalogMenuListResponse. Every accessor reads or writes
 * one field directly, with no checks or conversion, so code that reads a value must use the same
 * field that code writing it used.
 */
package com.valralix.decorgroup.gravitywealth.network.response.catalogdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.EventAvailabilityResponse;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;
import com.valralix.decorgroup.valralix.ui.cataloform.model.checkboxdata;

import java.util.ArrayList;
import java.util.List;

public class CatalogAttribute {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("scm_item_id")
    @Expose
    private Integer scmItemId;
    @SerializedName("attribute_label")
    @Expose
    private String attributeLabel;
    @SerializedName("attribute_no")
    @Expose
    private Integer attributeNo;
    @SerializedName("screen_no")
    @Expose
    private Integer screenNo;
    @SerializedName("attribute_help_text1")
    @Expose
    private String attributeHelpText1;
    @SerializedName("attribute_help_text2")
    @Expose
    private String attributeHelpText2;
    /**
     * This field is a boxed Integer, so it stays null when the key is missing from the JSON. An
     * expression such as getIsMandatory() == 1 then unboxes the null and throws a
     * NullPointerException.
     */
    @SerializedName("is_mandatory")
    @Expose
    private Integer isMandatory;
    @SerializedName("field_type")
    @Expose
    private String fieldType;
    /**
     * The options arrive as one String, not as a list. Any splitting into separate choices happens
     * outside this class.
     */
    @SerializedName("field_options")
    @Expose
    private String fieldOptions;
    @SerializedName("is_active")
    @Expose
    private Integer isActive;
    /**
     * This field is held as an Integer, while CatalogMenuListResponse maps the same "createdat"
     * key to Long. A JSON value beyond Integer.MAX_VALUE makes Gson fail to parse this field.
     */
    @SerializedName("createdat")
    @Expose
    private Integer createdat;



    public String getBookdatetime() {
        return bookdatetime;
    }

    public void setBookdatetime(String bookdatetime) {
        this.bookdatetime = bookdatetime;
    }

    public String getBookstaffid() {
        return bookstaffid;
    }

    public void setBookstaffid(String bookstaffid) {
        this.bookstaffid = bookstaffid;
    }

    private String bookdatetime="";
    /**
     * This stays null until setEventAvailabilityResponse is called; nothing in this class fetches
     * it.
     */
    private EventAvailabilityResponse eventAvailabilityResponse;

    public EventAvailabilityResponse getEventAvailabilityResponse() {
        return eventAvailabilityResponse;
    }

    public void setEventAvailabilityResponse(EventAvailabilityResponse eventAvailabilityResponse) {
        this.eventAvailabilityResponse = eventAvailabilityResponse;
    }

    private String bookstaffid="";
    /**
     * A single checkboxdata fits one selection, while checksavedata holds a List for several. Both
     * fields start as null, so callers must check them before reading.
     */
    private checkboxdata radiosavedata;
    private List<checkboxdata> checksavedata;
    private ArrayList<attechfiledetail> attechfiledetailsarr;

    /**
     * The getter and the setter pass this list by reference. A caller that edits the returned list
     * or the list it passed in changes the list stored here.
     */
    public ArrayList<attechfiledetail> getAttechfiledetailsarr() {
        return attechfiledetailsarr;
    }

    public void setAttechfiledetailsarr(ArrayList<attechfiledetail> attechfiledetailsarr) {
        this.attechfiledetailsarr = attechfiledetailsarr;
    }

    public checkboxdata getRadiosavedata() {
        return radiosavedata;
    }

    public void setRadiosavedata(checkboxdata radiosavedata) {
        this.radiosavedata = radiosavedata;
    }

    public List<checkboxdata> getChecksavedata() {
        return checksavedata;
    }

    public void setChecksavedata(List<checkboxdata> checksavedata) {
        this.checksavedata = checksavedata;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getScmItemId() {
        return scmItemId;
    }

    public void setScmItemId(Integer scmItemId) {
        this.scmItemId = scmItemId;
    }

    public String getAttributeLabel() {
        return attributeLabel;
    }

    public void setAttributeLabel(String attributeLabel) {
        this.attributeLabel = attributeLabel;
    }

    public Integer getAttributeNo() {
        return attributeNo;
    }

    public void setAttributeNo(Integer attributeNo) {
        this.attributeNo = attributeNo;
    }

    public Integer getScreenNo() {
        return screenNo;
    }

    public void setScreenNo(Integer screenNo) {
        this.screenNo = screenNo;
    }

    public String getAttributeHelpText1() {
        return attributeHelpText1;
    }

    public void setAttributeHelpText1(String attributeHelpText1) {
        this.attributeHelpText1 = attributeHelpText1;
    }

    public String getAttributeHelpText2() {
        return attributeHelpText2;
    }

    public void setAttributeHelpText2(String attributeHelpText2) {
        this.attributeHelpText2 = attributeHelpText2;
    }

    public Integer getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(Integer isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldOptions() {
        return fieldOptions;
    }

    public void setFieldOptions(String fieldOptions) {
        this.fieldOptions = fieldOptions;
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


    //for saving data type wise

    private String singlelinevalue="";
    private String multilinevalue="";
    private String dropdownvalue="";
    /**
     * This is a primitive int, so it reads 0 both before any set and after an explicit 0. Unlike
     * the Integer fields above, code cannot tell "never set" apart from zero here. The same holds
     * for seekbarvalue.
     */
    private int switchvalue=0;
    private String datetimevalue="";
    private String timevalue="";
    private String datevalue="";
    private int seekbarvalue=0;

    /**
     * This is stored as free text, like bookdatetime. No parsing happens here, and nothing checks
     * that it falls after the start value.
     */
    private String bookenddatetime="";

    public String getSinglelinevalue() {
        return singlelinevalue;
    }

    public void setSinglelinevalue(String singlelinevalue) {
        this.singlelinevalue = singlelinevalue;
    }

    public String getMultilinevalue() {
        return multilinevalue;
    }

    public void setMultilinevalue(String multilinevalue) {
        this.multilinevalue = multilinevalue;
    }

    public String getDropdownvalue() {
        return dropdownvalue;
    }

    public void setDropdownvalue(String dropdownvalue) {
        this.dropdownvalue = dropdownvalue;
    }

    public int getSwitchvalue() {
        return switchvalue;
    }

    public void setSwitchvalue(int switchvalue) {
        this.switchvalue = switchvalue;
    }

    public String getDatetimevalue() {
        return datetimevalue;
    }

    public void setDatetimevalue(String datetimevalue) {
        this.datetimevalue = datetimevalue;
    }

    public String getTimevalue() {
        return timevalue;
    }

    public void setTimevalue(String timevalue) {
        this.timevalue = timevalue;
    }

    public String getDatevalue() {
        return datevalue;
    }

    public void setDatevalue(String datevalue) {
        this.datevalue = datevalue;
    }

    public int getSeekbarvalue() {
        return seekbarvalue;
    }

    public void setSeekbarvalue(int seekbarvalue) {
        this.seekbarvalue = seekbarvalue;
    }

    public String getBookenddatetime() {
        return bookenddatetime;
    }

    public void setBookenddatetime(String bookenddatetime) {
        this.bookenddatetime = bookenddatetime;
    }

}
