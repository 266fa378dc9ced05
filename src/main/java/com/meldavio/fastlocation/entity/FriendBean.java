package com.meldavio.fastlocation.entity;

import java.util.List;

/**
 * Holds the friend-list answer: a code, a message and one DataBean per friend. Each entry has the
 * friend's id, name, avatar link, time, phone, last place name and member flag. The message has no
 * getter and shows only through toString.
 */
public class FriendBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FriendBean{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }

    public static class DataBean {
        private String beinvitedUid;
        private String nickname;
        private String headUrl;
        private String time;
        private String beinvitedPhone;
        private String placeName;
        /**
         * 1 while the friend is a member, 2 when not.
         */
        private int isdueTime;

        /**
         * Builds an entry by hand. isdueTime is not a parameter, so such an entry reads 0, which
         * is neither the 1 nor the 2 the field's rule allows.
         */
        public DataBean(String beinvitedUid, String nickname, String headUrl, String time, String beinvitedPhone, String placeName) {
            this.beinvitedUid = beinvitedUid;
            this.nickname = nickname;
            this.headUrl = headUrl;
            this.time = time;
            this.beinvitedPhone = beinvitedPhone;
            this.placeName = placeName;
        }

        /**
         * This is the id that deleteFriend and updateFriend take as beinvitedUid.
         */
        public String getBeinvitedUid() {
            return beinvitedUid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getTime() {
            return time;
        }

        public String getBeinvitedPhone() {
            return beinvitedPhone;
        }

        public String getPlaceName() {
            return placeName;
        }

        public int getIsdueTime() {
            return isdueTime;
        }

        @Override
        public String toString() {
            // Leaves out the phone, avatar link, time and member flag.
            return "DataBean{beinvitedUid='" + beinvitedUid + "', nickname='" + nickname + "', placeName='" + placeName + "'}";
        }
    }
}
