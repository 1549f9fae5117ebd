/*
 * A holder for one point. id, identifiedAt and tripId can only be set; latitude and longitude can
 * be set and read.
 */
package com.valralix.decorgroup.valralix.Model;

/**
 * One tracked location of a trip.
 */
public class locationitem {

    private String id;

    private String identifiedAt;

    /**
     * Boxed Double, so it stays null until set, and unboxing an unset value throws
     * NullPointerException.
     */
    private Double latitude;

    private Double longitude;

    private String tripId;

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentifiedAt(String identifiedAt) {
        this.identifiedAt = identifiedAt;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }
}
