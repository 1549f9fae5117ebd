/*
 * Holds one selectable list entry: a display name, an index, and either a schoolusers or a
 * staffdetails record, exposed through plain getters and setters.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item;

import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;

public class SignleListItem {

    /**
     * Starts as "" so that getName returns null only after setName(null).
     */
    String Name = "";

    schoolusers schoolusers;
    staffdetails staffdetails;

    /**
     * Defaults to 0 until setItemIndex is called.
     */
    int ItemIndex;

    public com.valralix.decorgroup.gravitywealth.network.response.staffdetails getStaffdetails() {
        return staffdetails;
    }

    public void setStaffdetails(com.valralix.decorgroup.gravitywealth.network.response.staffdetails staffdetails) {
        this.staffdetails = staffdetails;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public com.valralix.decorgroup.gravitywealth.network.schoolusers getSchoolusers() {
        return schoolusers;
    }

    public void setSchoolusers(com.valralix.decorgroup.gravitywealth.network.schoolusers schoolusers) {
        this.schoolusers = schoolusers;
    }

    public int getItemIndex() {
        return ItemIndex;
    }

    public void setItemIndex(int itemIndex) {
        ItemIndex = itemIndex;
    }
}
