package com.valralix.decorgroup.gravitywealth.network.response.routestopdata;

/**
 * Gson model for one entry of routedetails "RouteStops". No field is read by the app.
 */
public class RouteStop {
}
