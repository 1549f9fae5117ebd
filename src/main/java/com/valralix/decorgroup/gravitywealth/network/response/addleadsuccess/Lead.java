package com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess;

import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;

/**
 * The lead returned in return_data. Same JSON shape as referrallist.
 */
public class Lead extends referrallist {
}
