/*
 * Holds the getMeLocation answer: a code, a message and the user's stored points. Each point has
 * its coordinates as strings, a place name, an add time and a phone; AddressAdapter shows the
 * place name and time.
 */
package com.meldavio.fastlocation.entity;

import java.util.List;

public class LocationBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LocationBean{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }

    /**
     * Coordinates are kept as strings, so a caller must parse them before using them as numbers.
     * toString prints them first, without labels.
     */
    public static class DataBean {
        private String latitude;
        private String longitude;
        private String placeName;
        private String addTime;
        private String phone;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getPhone() {
            return phone;
        }

        @Override
        public String toString() {
            return "DataBean{" + latitude + "," + longitude + ", placeName='" + placeName + "', addTime='" + addTime + "'}";
        }
    }
}
