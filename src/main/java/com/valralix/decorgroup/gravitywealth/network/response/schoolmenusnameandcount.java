package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one menu of the getschoolmenusnameandcount response: the menu, the tab it sits
 * in and how many of its items the user has not read. UserAppMenu builds its grid from these.
 */
public class schoolmenusnameandcount {

    @SerializedName("MenuId")
    @Expose
    private String menuId;

    @SerializedName("MenuName")
    @Expose
    private String menuName;

    @SerializedName("MenuTitle")
    @Expose
    private String menuTitle;

    @SerializedName("IconImageURL")
    @Expose
    private String iconImageURL;

    @SerializedName("ItemCount")
    @Expose
    private int itemCount;

    @SerializedName("OrderBy")
    @Expose
    private String orderBy;

    @SerializedName("TabKey")
    @Expose
    private String tabKey;

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getIconImageURL() {
        return iconImageURL;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getTabKey() {
        return tabKey;
    }
}
