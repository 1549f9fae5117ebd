package com.valralix.decorgroup.gravitywealth.network.response.menuitemdata;

/**
 * Gson model for the menu items response. No field is read by the app.
 */
public class menuitemdata {
}
