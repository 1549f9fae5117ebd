/*
 * Gson model of one catalog content node. It holds ids, a heading, a description, a display type
 * and a child content type, plus its pictures and their placement. It also has two attribute lists
 * that the app attaches after parsing. parent_id refers to another node's id, so entries form a
 * tree.
 */
package com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;

import java.util.List;

/**
 * One entry of a catalog item's contents. The two CatalogAttribute lists have no API key; the
 * app fills them.
 */
public class Content {

    /**
     * Both ids are boxed Longs and are null when their keys are missing.
     */
    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("parent_id")
    @Expose
    private Long parentId;

    @SerializedName("heading")
    @Expose
    private String heading;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("display_type")
    @Expose
    private String displayType;

    @SerializedName("child_content_type")
    @Expose
    private String childContentType;

    /**
     * Stays null when no pictures key is present.
     */
    @SerializedName("pictures")
    @Expose
    private List<ContentPicture> pictures = null;

    @SerializedName("pictures_placement")
    @Expose
    private String picturesPlacement;

    private List<CatalogAttribute> catalogAttributeList;

    /**
     * This is a second list, separate from catalogAttributeList, so attributes kept for saving can
     * differ from those shown.
     */
    private List<CatalogAttribute> savecatalogAttributeList;

    public Long getId() {
        return id;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getHeading() {
        return heading;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getChildContentType() {
        return childContentType;
    }

    public List<ContentPicture> getPictures() {
        return pictures;
    }

    public String getPicturesPlacement() {
        return picturesPlacement;
    }

    public List<CatalogAttribute> getCatalogAttributeList() {
        return catalogAttributeList;
    }

    /**
     * Both setters store the caller's list object itself, so later changes to that list show up
     * here.
     */
    public void setCatalogAttributeList(List<CatalogAttribute> catalogAttributeList) {
        this.catalogAttributeList = catalogAttributeList;
    }

    public List<CatalogAttribute> getSavecatalogAttributeList() {
        return savecatalogAttributeList;
    }

    public void setSavecatalogAttributeList(List<CatalogAttribute> savecatalogAttributeList) {
        this.savecatalogAttributeList = savecatalogAttributeList;
    }
}
