/*
 * Plain holder for two text values, header and attendanceheader, on a ListItem subtype; it only
 * stores and returns what is set, and both start as null.
 */
package com.valralix.decorgroup.valralix.ui.triplogger.Model;

public class AttendanceHeader extends ListItem {
    private String header,attendanceheader;

    public String getAttendanceheader() {
        return attendanceheader;
    }

    public void setAttendanceheader(String attendanceheader) {
        this.attendanceheader = attendanceheader;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
