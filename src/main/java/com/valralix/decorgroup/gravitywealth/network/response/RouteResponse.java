/*
 * Gson model for one route record. Each field is bound to a JSON key by @SerializedName, and every
 * field is a boxed type or a list, so keys absent from the JSON leave it null. Route-level data is
 * followed by two parallel groups, pickup and drop, each with driver, warden, capacity and vehicle
 * details. The accessors only read and write fields, with no checks or conversions.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteResponse {
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("RouteName")
    @Expose
    private String routeName;
    /**
     * A route-level vehicle number kept separately from the pickup and drop vehicle numbers below;
     * nothing in this class links them.
     */
    @SerializedName("VehicleNumber")
    @Expose
    private String vehicleNumber;
    @SerializedName("RouteType")
    @Expose
    private String routeType;
    /**
     * Start of the pickup group; each pickup field has a drop counterpart with the same suffix
     * further down.
     */
    @SerializedName("PickupDriverName")
    @Expose
    private String pickupDriverName;
    @SerializedName("PickupDriverImage")
    @Expose
    private String pickupDriverImage;
    @SerializedName("PickupWarden")
    @Expose
    private String pickupWarden;
    /**
     * Gson reads this as a whole number: a fractional JSON value fails parsing, and a missing one
     * leaves null.
     */
    @SerializedName("PickupCapacity")
    @Expose
    private Long pickupCapacity;
    @SerializedName("PickupVehicleNumber")
    @Expose
    private String pickupVehicleNumber;
    @SerializedName("PickupVehicleModelBrand")
    @Expose
    private String pickupVehicleModelBrand;
    @SerializedName("PickupVehicleColour")
    @Expose
    private String pickupVehicleColour;
    @SerializedName("PickupVehicleImage")
    @Expose
    private String pickupVehicleImage;
    @SerializedName("DropDriverName")
    @Expose
    private String dropDriverName;
    @SerializedName("DropDriverImage")
    @Expose
    private String dropDriverImage;
    @SerializedName("DropWarden")
    @Expose
    private String dropWarden;
    /**
     * Same rules as pickupCapacity: whole numbers only, and null when absent.
     */
    @SerializedName("DropCapacity")
    @Expose
    private Long dropCapacity;
    @SerializedName("DropVehicleNumber")
    @Expose
    private String dropVehicleNumber;
    @SerializedName("DropVehicleModelBrand")
    @Expose
    private String dropVehicleModelBrand;
    @SerializedName("DropVehicleColour")
    @Expose
    private String dropVehicleColour;
    @SerializedName("DropVehicleImage")
    @Expose
    private String dropVehicleImage;
    /**
     * Being boxed, this has three possible states: true, false, or null when the key is missing.
     */
    @SerializedName("CurrentlyLoggedIn")
    @Expose
    private Boolean currentlyLoggedIn;
    /**
     * Declared with Object elements, so Gson builds its default types: JSON objects become maps
     * and numbers become Double. A JSON null or a missing key leaves the list null.
     */
    @SerializedName("RouteStops")
    @Expose
    private List<Object> routeStops = null;

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Returns null when the key was absent; unboxing it directly in a condition would then throw
     * NullPointerException.
     */
    public Boolean getCurrentlyLoggedIn() {
        return currentlyLoggedIn;
    }

    public void setCurrentlyLoggedIn(Boolean currentlyLoggedIn) {
        this.currentlyLoggedIn = currentlyLoggedIn;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getPickupDriverName() {
        return pickupDriverName;
    }

    public void setPickupDriverName(String pickupDriverName) {
        this.pickupDriverName = pickupDriverName;
    }

    public String getPickupDriverImage() {
        return pickupDriverImage;
    }

    public void setPickupDriverImage(String pickupDriverImage) {
        this.pickupDriverImage = pickupDriverImage;
    }

    public String getPickupWarden() {
        return pickupWarden;
    }

    public void setPickupWarden(String pickupWarden) {
        this.pickupWarden = pickupWarden;
    }

    /**
     * May return null, so callers doing arithmetic must check before unboxing.
     */
    public Long getPickupCapacity() {
        return pickupCapacity;
    }

    public void setPickupCapacity(Long pickupCapacity) {
        this.pickupCapacity = pickupCapacity;
    }

    public String getPickupVehicleNumber() {
        return pickupVehicleNumber;
    }

    public void setPickupVehicleNumber(String pickupVehicleNumber) {
        this.pickupVehicleNumber = pickupVehicleNumber;
    }

    public String getPickupVehicleModelBrand() {
        return pickupVehicleModelBrand;
    }

    public void setPickupVehicleModelBrand(String pickupVehicleModelBrand) {
        this.pickupVehicleModelBrand = pickupVehicleModelBrand;
    }

    public String getPickupVehicleColour() {
        return pickupVehicleColour;
    }

    public void setPickupVehicleColour(String pickupVehicleColour) {
        this.pickupVehicleColour = pickupVehicleColour;
    }

    public String getPickupVehicleImage() {
        return pickupVehicleImage;
    }

    public void setPickupVehicleImage(String pickupVehicleImage) {
        this.pickupVehicleImage = pickupVehicleImage;
    }

    public String getDropDriverName() {
        return dropDriverName;
    }

    public void setDropDriverName(String dropDriverName) {
        this.dropDriverName = dropDriverName;
    }

    public String getDropDriverImage() {
        return dropDriverImage;
    }

    public void setDropDriverImage(String dropDriverImage) {
        this.dropDriverImage = dropDriverImage;
    }

    public String getDropWarden() {
        return dropWarden;
    }

    public void setDropWarden(String dropWarden) {
        this.dropWarden = dropWarden;
    }

    public Long getDropCapacity() {
        return dropCapacity;
    }

    public void setDropCapacity(Long dropCapacity) {
        this.dropCapacity = dropCapacity;
    }

    public String getDropVehicleNumber() {
        return dropVehicleNumber;
    }

    public void setDropVehicleNumber(String dropVehicleNumber) {
        this.dropVehicleNumber = dropVehicleNumber;
    }

    public String getDropVehicleModelBrand() {
        return dropVehicleModelBrand;
    }

    public void setDropVehicleModelBrand(String dropVehicleModelBrand) {
        this.dropVehicleModelBrand = dropVehicleModelBrand;
    }

    public String getDropVehicleColour() {
        return dropVehicleColour;
    }

    public void setDropVehicleColour(String dropVehicleColour) {
        this.dropVehicleColour = dropVehicleColour;
    }

    public String getDropVehicleImage() {
        return dropVehicleImage;
    }

    public void setDropVehicleImage(String dropVehicleImage) {
        this.dropVehicleImage = dropVehicleImage;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object; it can
     * also be null.
     */
    public List<Object> getRouteStops() {
        return routeStops;
    }

    /**
     * Keeps the given reference without copying it.
     */
    public void setRouteStops(List<Object> list) {
        this.routeStops = list;
    }

}
