package com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture of a catalog content item. ContentImageListAdapter shows it from
 * Shared.content_pictures_path + picture_name.
 */
public class ContentPicture {

    @SerializedName("picture_name")
    @Expose
    private String pictureName;

    public String getPictureName() {
        return pictureName;
    }
}
