package com.valralix.decorgroup.gravitywealth.network.response;

import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

/**
 * A client's lead (getleadlist). Same JSON shape as referrallist, whose field already maps
 * "shared_with"; getShared_with reads that field.
 */
public class leaddata extends referrallist {

    public String getShared_with() {
        return getSharedWith();
    }
}
