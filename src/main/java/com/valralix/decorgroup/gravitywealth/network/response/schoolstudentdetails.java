package com.valralix.decorgroup.gravitywealth.network.response;

/**
 * Gson model of the getstudentdetails response. The app reads none of its fields.
 */
public class schoolstudentdetails {
}
