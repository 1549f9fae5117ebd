package com.valralix.decorgroup.valralix.Model;

/**
 * A menu entry of the user app menu.
 */
public class SkoolMenu {

    private String menuTitle;

    private String iconImageURL;

    private int itemcount;

    private String orderBy;

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getIconImageURL() {
        return iconImageURL;
    }

    public int getItemcount() {
        return itemcount;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
