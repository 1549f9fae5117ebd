/*
 * Holds one route's details decoded by Gson from a JSON object whose keys are PascalCase, such as
 * "RouteName", each mapped to a camelCase field by @SerializedName. The fields form a route
 * header, a pickup group and a drop group that mirror each other, a nested list of stops, and a
 * set of account and status values. Gson writes the fields directly, and the getters and setters
 * just expose them. Only the key names affect parsing, not the order of fields or accessors.
 */
package com.valralix.decorgroup.gravitywealth.network.response.routestopdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class routedetails {
    @SerializedName("ID")
    @Expose
    private String iD;
    @SerializedName("SchoolId")
    @Expose
    private String schoolId;
    @SerializedName("RouteName")
    @Expose
    private String routeName;
    /**
     * The value is stored as free text and not checked against any set of allowed values. Both the
     * pickup and drop groups are filled regardless of it.
     */
    @SerializedName("RouteType")
    @Expose
    private String routeType;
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
     * Capacities are boxed Integers, so JSON that omits PickupCapacity or DropCapacity yields
     * null. Comparing or adding them without a null check throws NullPointerException on unboxing.
     */
    @SerializedName("PickupCapacity")
    @Expose
    private Integer pickupCapacity;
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
    /**
     * The drop fields repeat the pickup fields one for one under the "Drop" prefix. A new vehicle
     * attribute needs a field, a key and an accessor pair in both groups to keep them in step.
     */
    @SerializedName("DropDriverName")
    @Expose
    private String dropDriverName;
    @SerializedName("DropDriverImage")
    @Expose
    private String dropDriverImage;
    @SerializedName("DropWarden")
    @Expose
    private String dropWarden;
    @SerializedName("DropCapacity")
    @Expose
    private Integer dropCapacity;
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
     * Gson turns each element of the RouteStops array into a RouteStop. When the key is absent or
     * explicitly null, the field stays null rather than becoming an empty list, so iterating
     * getRouteStops() needs a null check.
     */
    @SerializedName("RouteStops")
    @Expose
    private List<RouteStop> routeStops = null;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("Password")
    @Expose
    private String password;
    /**
     * Both flags are Boolean rather than boolean, so an absent key gives null and if
     * (getIsActive()) then throws NullPointerException. Boolean.TRUE.equals(...) treats null as
     * false.
     */
    @SerializedName("IsActive")
    @Expose
    private Boolean isActive;
    @SerializedName("CurrentlyLoggedIn")
    @Expose
    private Boolean currentlyLoggedIn;
    /**
     * VehicleNumber is read from its own key, separate from PickupVehicleNumber and
     * DropVehicleNumber, and none of the three is derived from the others.
     */
    @SerializedName("VehicleNumber")
    @Expose
    private String vehicleNumber;

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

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

    public Integer getPickupCapacity() {
        return pickupCapacity;
    }

    public void setPickupCapacity(Integer pickupCapacity) {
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

    public Integer getDropCapacity() {
        return dropCapacity;
    }

    public void setDropCapacity(Integer dropCapacity) {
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
     * Returns the stored list itself, not a copy, so changes a caller makes are seen by every
     * later caller.
     */
    public List<RouteStop> getRouteStops() {
        return routeStops;
    }

    /**
     * Keeps the passed reference unchanged, so the caller's list and this object share storage
     * afterwards.
     */
    public void setRouteStops(List<RouteStop> routeStops) {
        this.routeStops = routeStops;
    }

}
