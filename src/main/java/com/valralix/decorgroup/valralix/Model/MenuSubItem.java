package com.valralix.decorgroup.valralix.Model;

/**
 * A sub item of a menu.
 */
public class MenuSubItem {

    private String title;

    private String viewed;

    public String getTitle() {
        return title;
    }

    public String getViewed() {
        return viewed;
    }
}
