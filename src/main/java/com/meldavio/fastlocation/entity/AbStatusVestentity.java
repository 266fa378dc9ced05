/*
 * Holds a server reply made of a numeric code, a message and an InfoBean of boolean switches. Each
 * field has a getter and setter, and each class has a toString for logging.
 */
package com.meldavio.fastlocation.entity;

/**
 * Fields are reached only through the accessors. If the object is filled by reflective JSON
 * mapping, such as the Gson converter set up in ApiRetrofit, each field name is the JSON key it is
 * matched to. Renaming a field therefore changes which key it reads.
 */
public class AbStatusVestentity {

    /**
     * A primitive int, so a reply with no code leaves it at 0 rather than null.
     */
    private int code;
    private String msg;
    /**
     * Stays null when the reply carries no info object, so callers that read switches through
     * getInfo() need to handle that case.
     */
    private AbStatusVestentity.InfoBean info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AbStatusVestentity.InfoBean getInfo() {
        return info;
    }

    public void setInfo(AbStatusVestentity.InfoBean info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Embeds info through its own toString, so a null info prints as null.
        return "AbStatusVestentity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    // Feature switches delivered by the server
    public static class InfoBean {

        /**
         * Every switch is a primitive boolean, so a switch missing from the reply reads as false.
         * A missing switch cannot be told apart from one sent as false.
         */
        private boolean quanju;
        /**
         * Each getter capitalizes only the leading letter of its field, so c001 is read by isC001
         * and written by setC001.
         */
        private boolean c001;
        private boolean c002;
        private boolean c010;
        private boolean c011;
        private boolean c012;
        private boolean c013;
        private boolean c014;
        private boolean c015;
        private boolean c016;
        private boolean c020;
        private boolean c021;
        private boolean c022;
        private boolean c023;
        private boolean c030;
        private boolean c031;
        private boolean c080;
        private boolean c081;
        private boolean c090;
        private boolean c091;
        private boolean c092;
        private boolean c093;
        private boolean c094;


        /**
         * Accessors use the bean form isX and setX for booleans. The ones for c016, c094, c093 and
         * c091 sit apart from the rest but behave the same way.
         */
        public boolean isC016() {
            return c016;
        }

        public void setC016(boolean c016) {
            this.c016 = c016;
        }



        public boolean isC094() {
            return c094;
        }

        public void setC094(boolean c094) {
            this.c094 = c094;
        }



        public boolean isC093() {
            return c093;
        }

        public void setC093(boolean c093) {
            this.c093 = c093;
        }



        public boolean isC091() {
            return c091;
        }

        public void setC091(boolean c091) {
            this.c091 = c091;
        }



        /**
         * quanju follows the same pattern and defaults to false like the c-prefixed switches.
         */
        public boolean isQuanju() {
            return quanju;
        }

        public void setQuanju(boolean quanju) {
            this.quanju = quanju;
        }

        public boolean isC001() {
            return c001;
        }

        public void setC001(boolean c001) {
            this.c001 = c001;
        }

        public boolean isC002() {
            return c002;
        }

        public void setC002(boolean c002) {
            this.c002 = c002;
        }

        public boolean isC010() {
            return c010;
        }

        public void setC010(boolean c010) {
            this.c010 = c010;
        }

        public boolean isC011() {
            return c011;
        }

        public void setC011(boolean c011) {
            this.c011 = c011;
        }

        public boolean isC012() {
            return c012;
        }

        public void setC012(boolean c012) {
            this.c012 = c012;
        }

        public boolean isC013() {
            return c013;
        }

        public void setC013(boolean c013) {
            this.c013 = c013;
        }

        public boolean isC014() {
            return c014;
        }

        public void setC014(boolean c014) {
            this.c014 = c014;
        }

        public boolean isC015() {
            return c015;
        }

        public void setC015(boolean c015) {
            this.c015 = c015;
        }

        public boolean isC020() {
            return c020;
        }

        public void setC020(boolean c020) {
            this.c020 = c020;
        }

        public boolean isC021() {
            return c021;
        }

        public void setC021(boolean c021) {
            this.c021 = c021;
        }

        public boolean isC022() {
            return c022;
        }

        public void setC022(boolean c022) {
            this.c022 = c022;
        }

        public boolean isC023() {
            return c023;
        }

        public void setC023(boolean c023) {
            this.c023 = c023;
        }

        public boolean isC030() {
            return c030;
        }

        public void setC030(boolean c030) {
            this.c030 = c030;
        }

        public boolean isC031() {
            return c031;
        }

        public void setC031(boolean c031) {
            this.c031 = c031;
        }

        public boolean isC080() {
            return c080;
        }

        public void setC080(boolean c080) {
            this.c080 = c080;
        }

        public boolean isC081() {
            return c081;
        }

        public void setC081(boolean c081) {
            this.c081 = c081;
        }

        public boolean isC090() {
            return c090;
        }

        public void setC090(boolean c090) {
            this.c090 = c090;
        }

        public boolean isC092() {
            return c092;
        }

        public void setC092(boolean c092) {
            this.c092 = c092;
        }

        @Override
        public String toString() {
            // Builds name=value pairs in a fixed order starting with quanju. It reads the fields
            // directly rather than through the getters, so overriding a getter does not change
            // this output.
            return "InfoBean{" +
                    "quanju=" + quanju +
                    ", c001=" + c001 +
                    ", c002=" + c002 +
                    ", c010=" + c010 +
                    ", c011=" + c011 +
                    ", c012=" + c012 +
                    ", c013=" + c013 +
                    ", c014=" + c014 +
                    ", c015=" + c015 +
                    ", c020=" + c020 +
                    ", c021=" + c021 +
                    ", c022=" + c022 +
                    ", c023=" + c023 +
                    ", c030=" + c030 +
                    ", c031=" + c031 +
                    ", c080=" + c080 +
                    ", c081=" + c081 +
                    ", c090=" + c090 +
                    ", c091=" + c091 +
                    ", c092=" + c092 +
                    '}';
        }
    }
}
