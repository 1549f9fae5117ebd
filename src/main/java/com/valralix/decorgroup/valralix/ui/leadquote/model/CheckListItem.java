/*
 * Holds one checklist entry as plain fields: an id, a name, a selection flag, a staff user id and
 * name, and a role id and name. Each field has its own getter and setter, with no checks, and each
 * starts as null.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.model;

public class CheckListItem {


    String ID;

    public String getStaffuserid() {
        return staffuserid;
    }

    public void setStaffuserid(String staffuserid) {
        this.staffuserid = staffuserid;
    }

    String staffuserid;

    public String getStaffname() {
        return staffname;
    }

    public void setStaffname(String staffname) {
        this.staffname = staffname;
    }

    String staffname;
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * IsSelected is a boxed Boolean that starts as null, so unboxing this result in a condition
     * before setSelected has been called throws NullPointerException.
     */
    public Boolean getSelected() {
        return IsSelected;
    }

    public void setSelected(Boolean selected) {
        IsSelected = selected;
    }

    String Name;
    Boolean IsSelected;

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    String RoleId;

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    String RoleName;


}
