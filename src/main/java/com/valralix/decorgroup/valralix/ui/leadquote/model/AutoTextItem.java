/*
 * Holds one name string, which stays null until setName is called.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.model;

public class AutoTextItem {

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    String Name;
}
