/*
 * Holds one donor as read-only strings that Gson fills from the service's JSON. There are no
 * setters, so values come only from parsing. Being Serializable lets a record, or a list of them,
 * travel in an Intent bundle, as the search and update screens pass it.
 */
package com.pelrelor.spss.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One donor as the service returns it; the JSON names are those of the form fields Api posts.
 */
public class Record implements Serializable {

    private String id;
    private String name;
    private String gender;
    /**
     * Kept as the text the service sent; nothing here parses or checks the date.
     */
    private String dob;
    /**
     * Gson reads the JSON key named in the annotation, so renaming this Java field is harmless,
     * but changing the annotation stops the value from being read.
     */
    @SerializedName("blood")
    private String bloodGroup;
    @SerializedName("phone")
    private String mobile;
    private String email;
    private String district;
    private String location;
    private String pin;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getDistrict() {
        return district;
    }

    public String getLocation() {
        return location;
    }

    public String getPin() {
        return pin;
    }
}
