/*
 * ListItem subtype that pairs one studentdetails record and one RouteStop with a boolean ischeck
 * flag. Every member is a plain getter or setter with no checks, so the references stay null and
 * the flag stays false until their setters are called.
 */
package com.valralix.decorgroup.valralix.ui.triplogger.Model;

import com.valralix.decorgroup.gravitywealth.network.response.routestopdata.RouteStop;
import com.valralix.decorgroup.gravitywealth.network.response.studentdetails;

public class AttendanceHeaderItem extends ListItem {
    studentdetails setstudentdetails;

    public RouteStop getRouteStopdetails() {
        return routeStopdetails;
    }

    public void setRouteStopdetails(RouteStop routeStopdetails) {
        this.routeStopdetails = routeStopdetails;
    }

    RouteStop routeStopdetails;

    public studentdetails getSetstudentdetails() {
        return setstudentdetails;
    }

    public void setSetstudentdetails(studentdetails setstudentdetails) {
        this.setstudentdetails = setstudentdetails;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * Changes only through setIscheck, and isIscheck returns it exactly as last set.
     */
    private boolean ischeck;


}
