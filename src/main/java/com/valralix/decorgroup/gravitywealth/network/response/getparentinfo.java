/*
 * Holds a parent's contact details read from the capitalised JSON keys FirstName, LastName,
 * EmailAddress and Phone. Key matching is case-sensitive, so a lower-case key from the server
 * would leave the matching field null.
 */
package com.valralix.decorgroup.gravitywealth.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the SchoolLineService GetParentInfo response.
 */
public class getparentinfo {

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    @SerializedName("EmailAddress")
    @Expose
    private String emailAddress;

    /**
     * Phone is kept as text, so any leading zeros or formatting in a string value survive.
     */
    @SerializedName("Phone")
    @Expose
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhone() {
        return phone;
    }
}
