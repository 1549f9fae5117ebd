package com.valralix.decorgroup.gravitywealth.network.response;

import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

/**
 * A lead created by a referrer (getreferrerlist). Same JSON shape as referrallist.
 */
public class referrerlist extends referrallist {
}
