package com.valralix.decorgroup.gravitywealth.network.response;

/**
 * Gson model of the getschoolmenu response. The app reads none of its fields.
 */
public class schoolmenu {
}
