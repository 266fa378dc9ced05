/*
 * Holds a name, a location and an isMi flag, with three constructors for the combinations that
 * callers fill in.
 */
package com.meldavio.fastlocation.entity;

public class UserInfo {

    private String name;
    private String location;
    /**
     * Defaults to false, so an object built with the two-argument name and location constructor
     * reports false.
     */
    private boolean isMi=false;

    public UserInfo( String name,String location) {
        this.name = name;
        this.location = location;
    }

    public UserInfo( String name,String location,boolean isMi) {
        this.name = name;
        this.location = location;
        this.isMi = isMi;
    }

    /**
     * Leaves name null, so callers using this constructor must not assume getName() returns text.
     */
    public UserInfo( String location,boolean isMi) {
        this.location = location;
        this.isMi = isMi;
    }

    public boolean isMi() {
        return isMi;
    }

    public void setMi(boolean mi) {
        isMi = mi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


}
