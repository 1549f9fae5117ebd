package com.valralix.decorgroup.gravitywealth.network.response;

/**
 * Gson model of the getallschools response. The app reads none of its fields.
 */
public class schoollist {
}
