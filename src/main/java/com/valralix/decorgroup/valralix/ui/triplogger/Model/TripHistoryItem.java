/*
 * ListItem subtype that holds one row of nine string values, each with its own getter and setter.
 * Nothing here parses, checks or computes anything. A value such as totdist is stored exactly as
 * given and is not worked out from sreading and ereading, and a value never set reads back as
 * null.
 */
package com.valralix.decorgroup.valralix.ui.triplogger.Model;

public class TripHistoryItem extends ListItem {
    /**
     * All nine fields are package-private, so classes in this package can read or write them
     * directly without going through the accessors.
     */
    String index,
            tripdate,
            triptype,
            stime,
            etime,
            sreading,
            ereading,
            totdist,
            reason;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTripdate() {
        return tripdate;
    }

    public void setTripdate(String tripdate) {
        this.tripdate = tripdate;
    }

    public String getTriptype() {
        return triptype;
    }

    public void setTriptype(String triptype) {
        this.triptype = triptype;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getSreading() {
        return sreading;
    }

    public void setSreading(String sreading) {
        this.sreading = sreading;
    }

    public String getEreading() {
        return ereading;
    }

    public void setEreading(String ereading) {
        this.ereading = ereading;
    }

    public String getTotdist() {
        return totdist;
    }

    public void setTotdist(String totdist) {
        this.totdist = totdist;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
