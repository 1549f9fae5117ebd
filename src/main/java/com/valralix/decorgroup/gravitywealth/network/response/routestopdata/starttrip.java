package com.valralix.decorgroup.gravitywealth.network.response.routestopdata;

/**
 * Gson model for the start-trip response. No field is read by the app.
 */
public class starttrip {
}
