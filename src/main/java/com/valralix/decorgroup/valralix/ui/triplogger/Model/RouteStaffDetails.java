/*
 * Holds a single name string that starts empty rather than null until setName replaces it.
 */
package com.valralix.decorgroup.valralix.ui.triplogger.Model;

public class RouteStaffDetails {
    String Name="";

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
