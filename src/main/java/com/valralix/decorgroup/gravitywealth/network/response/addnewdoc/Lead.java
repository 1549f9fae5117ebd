package com.valralix.decorgroup.gravitywealth.network.response.addnewdoc;

/**
 * The lead returned in return_data. Same as addleadsuccess.Lead.
 */
public class Lead extends com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.Lead {
}
