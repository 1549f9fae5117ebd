package com.valralix.decorgroup.gravitywealth.network.response.mapapiresponse;

/**
 * Gson model for the directions response. No field is read by the app.
 */
public class directionsresponse {
}
