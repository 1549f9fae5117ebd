package com.valralix.decorgroup.valralix.ui.cataloform.model;

/**
 * One option of a checkbox attribute and whether it is checked.
 */
public class checkboxdata {

    private String name;

    private boolean checkitem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getCheckitem() {
        return checkitem;
    }

    public void setCheckitem(boolean checkitem) {
        this.checkitem = checkitem;
    }
}
