/*
 * A plain holder for one menu entry, written and read through paired getters and setters that do
 * no checks. The String fields start null until set.
 */
package com.valralix.decorgroup.valralix.Model;

/**
 * A menu entry of the user app menu.
 */
public class SkoolMenu {

    private String menuId;

    private String menuName;

    private String menuTitle;

    private String iconImageURL;

    /**
     * A primitive int, so a count that was never set reads 0, not null.
     */
    private int itemcount;

    /**
     * Kept as text, not as a number.
     */
    private String orderBy;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getIconImageURL() {
        return iconImageURL;
    }

    public void setIconImageURL(String iconImageURL) {
        this.iconImageURL = iconImageURL;
    }

    public int getItemcount() {
        return itemcount;
    }

    public void setItemcount(int itemcount) {
        this.itemcount = itemcount;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
