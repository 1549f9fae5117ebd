package com.valralix.decorgroup.gravitywealth.network.response;

/**
 * Gson model of the getschoolmenusnameandcount response. The app reads none of its fields.
 */
public class schoolmenusnameandcount {
}
