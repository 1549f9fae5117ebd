package com.valralix.decorgroup.valralix.support;

import com.valralix.decorgroup.gravitywealth.helper.Shared;

/**
 * Addresses of the route tracking calls made over plain HTTP (parameters are appended by the
 * callers).
 */
public class Domain {
    public static final String GetRoute = Shared.domainProduction + "SchoolLineService/api/VehicleRoute/GetRoute";
    public static final String GetLocation = Shared.domainProduction + "SchoolLineService/api/VehicleTrack/GetLocation";
    public static final String GetRouteTrip = Shared.domainProduction + "SchoolLineService/api/VehicleTrack/GetRouteTrip";
}
