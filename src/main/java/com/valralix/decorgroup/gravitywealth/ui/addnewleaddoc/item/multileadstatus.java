/*
 * Holds one list row's person data plus a selection flag. Unlike the Gson models it has setters,
 * so code fills it in field by field and toggles isselect in place.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item;

/**
 * A selectable person (staff or client) in a multi-select list.
 */
public class multileadstatus {

    private String userId;

    private String name;

    private String email;

    private String phone;

    /**
     * A boolean field defaults to false, so every new entry starts unselected.
     */
    private boolean isselect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
