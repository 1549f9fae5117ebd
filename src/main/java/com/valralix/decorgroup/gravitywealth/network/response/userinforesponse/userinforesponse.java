/*
 * Holds a user's profile as Gson parses it: names, contact details, address parts, gender, birth
 * date and a free-text details field. Every value is a string, the date of birth included, and the
 * class has only getters, so it cannot change after parsing. Gson matches the capitalised JSON
 * keys exactly, so a key in another case leaves its field null.
 */
package com.valralix.decorgroup.gravitywealth.network.response.userinforesponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the GetUserInfo response.
 */
public class userinforesponse {

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    @SerializedName("Phone")
    @Expose
    private String phone;

    @SerializedName("EmailAddress")
    @Expose
    private String emailAddress;

    @SerializedName("HouseAddress")
    @Expose
    private String houseAddress;

    @SerializedName("City")
    @Expose
    private String city;

    /**
     * Kept as a string, so leading zeros in a postcode are preserved.
     */
    @SerializedName("Zipcode")
    @Expose
    private String zipcode;

    @SerializedName("State")
    @Expose
    private String state;

    @SerializedName("Country")
    @Expose
    private String country;

    @SerializedName("Gender")
    @Expose
    private String gender;

    /**
     * Kept as the raw server string; no date format is parsed or checked here.
     */
    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;

    @SerializedName("PersonalDetails")
    @Expose
    private String personalDetails;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getPersonalDetails() {
        return personalDetails;
    }
}
