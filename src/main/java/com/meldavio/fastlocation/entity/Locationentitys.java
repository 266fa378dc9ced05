/*
 * Pairs a userToken with a list of Locationentity items. The constructor stores the list reference
 * as passed, so later changes to that list show through getData.
 */
package com.meldavio.fastlocation.entity;

import java.util.List;

public class Locationentitys {

    String userToken;



    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    private List<Locationentity> data;

    public List<Locationentity> getData() {
        return data;
    }

    public void setData(List<Locationentity> data) {
        this.data = data;
    }


    public Locationentitys(String userToken, List<Locationentity> data) {
        this.userToken = userToken;
        this.data = data;
    }

}
