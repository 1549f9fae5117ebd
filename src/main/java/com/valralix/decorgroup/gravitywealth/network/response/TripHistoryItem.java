/*
 * Plain holder for one trip history row, with nine String fields set and read through accessors.
 * It carries no JSON annotations and inherits the public fields of LauncherActivity.ListItem.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import android.app.LauncherActivity;

public class TripHistoryItem extends LauncherActivity.ListItem {
    /**
     * Fields are package-private and start null. Distance and readings are kept as text, so
     * nothing here computes totdist or checks it against sreading and ereading.
     */
    String index;
    String tripdate;
    String triptype;
    String stime;
    String etime;
    String sreading;
    String ereading;
    String totdist;
    String reason;

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTripdate() {
        return this.tripdate;
    }

    public void setTripdate(String tripdate) {
        this.tripdate = tripdate;
    }

    public String getTriptype() {
        return this.triptype;
    }

    public void setTriptype(String triptype) {
        this.triptype = triptype;
    }

    public String getStime() {
        return this.stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return this.etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getSreading() {
        return this.sreading;
    }

    public void setSreading(String sreading) {
        this.sreading = sreading;
    }

    public String getEreading() {
        return this.ereading;
    }

    public void setEreading(String ereading) {
        this.ereading = ereading;
    }

    /**
     * Returns the stored text unchanged; any numeric use needs parsing by the caller.
     */
    public String getTotdist() {
        return this.totdist;
    }

    public void setTotdist(String totdist) {
        this.totdist = totdist;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
