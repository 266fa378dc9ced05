/*
 * Holds one fix only so that it can be serialized. It has no getters and is read by reflection, as
 * Gson does when LocationService turns a list of these into JSON.
 */
package com.meldavio.fastlocation.entity;

/**
 * One fix kept while offline, as a row of the "location" table holds it.
 */
public class Locationentity {
    private String latitude;
    private String longitude;
    private String address;

    public Locationentity(String latitude, String longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
