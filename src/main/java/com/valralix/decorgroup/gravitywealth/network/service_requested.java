/*
 * Gson model for one requested service, holding its ids, name, picture name and a nested list of
 * attribute objects. Every field is boxed or a list and stays null when its JSON key is absent.
 */
package com.valralix.decorgroup.gravitywealth.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.ServiceRequestAttribute;

import java.util.List;

public class service_requested {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("scm_item_id")
    @Expose
    private Integer scmItemId;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("service_picture_name")
    @Expose
    private String servicePictureName;
    @SerializedName("lead_id")
    @Expose
    private Integer leadId;
    /**
     * Gson uses the declared element type to build each entry as a ServiceRequestAttribute. The
     * field name starts with a capital, but the JSON key comes from the annotation, not from the
     * name.
     */
    @SerializedName("ServiceRequestAttributes")
    @Expose
    private List<ServiceRequestAttribute> ServiceRequestAttributes = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLeadId() {
        return leadId;
    }

    public void setLeadId(Integer leadId) {
        this.leadId = leadId;
    }

    public Integer getScmItemId() {
        return scmItemId;
    }

    public void setScmItemId(Integer scmItemId) {
        this.scmItemId = scmItemId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServicePictureName() {
        return servicePictureName;
    }

    public void setServicePictureName(String servicePictureName) {
        this.servicePictureName = servicePictureName;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null.
     */
    public List<ServiceRequestAttribute> getServiceRequestAttributes() {
        return ServiceRequestAttributes;
    }

    /**
     * Keeps the caller's list reference as it is.
     */
    public void setServiceRequestAttributes(List<ServiceRequestAttribute> ServiceRequestAttributes) {
        this.ServiceRequestAttributes = ServiceRequestAttributes;
    }
}
