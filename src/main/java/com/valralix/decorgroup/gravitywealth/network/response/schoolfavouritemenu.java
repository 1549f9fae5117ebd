package com.valralix.decorgroup.gravitywealth.network.response;

/**
 * Gson model of the getschoolmenufavourite response. The app reads none of its fields.
 */
public class schoolfavouritemenu {
}
