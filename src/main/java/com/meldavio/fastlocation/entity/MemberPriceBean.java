/*
 * Models a price-list reply: a code and message around an InfoBean that holds two lists of plan
 * entries, personalvip and familyvip. PersonalvipBean and FamilyvipBean carry the same five fields
 * with the same types. They share no common type, though, so code that handles both must use each
 * class's own getters. Each level has a toString that nests the ones below it, so one call prints
 * the whole tree for logging.
 */
package com.meldavio.fastlocation.entity;

import java.util.List;

public class MemberPriceBean {

    /**
     * Primitive, so an absent code reads as 0.
     */
    private int code;
    private String msg;
    private InfoBean info;

    @Override
    public String toString() {
        return "MemberPriceBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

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

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * Either list stays null if the reply leaves it out, and an empty list stays empty. Check
         * for both before indexing.
         */
        private List<PersonalvipBean> personalvip;
        private List<FamilyvipBean> familyvip;

        @Override
        public String toString() {
            // A list's toString calls each element's toString, so printing this prints every plan
            // entry.
            return "InfoBean{" +
                    "personalvip=" + personalvip +
                    ", familyvip=" + familyvip +
                    '}';
        }

        public List<PersonalvipBean> getPersonalvip() {
            return personalvip;
        }

        public void setPersonalvip(List<PersonalvipBean> personalvip) {
            this.personalvip = personalvip;
        }

        public List<FamilyvipBean> getFamilyvip() {
            return familyvip;
        }

        public void setFamilyvip(List<FamilyvipBean> familyvip) {
            this.familyvip = familyvip;
        }


        public static class PersonalvipBean {

            /**
             * price and wxprice are doubles while originalPrice is an int, so a fractional
             * originalPrice cannot be held here. A JSON mapper such as Gson rejects a value like
             * 12.5 for an int field rather than rounding it.
             */
            private double price;

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            private double wxprice;
            private int originalPrice;
            /**
             * day and usableNum are plain ints that default to 0 when absent, so a 0 cannot be
             * told apart from a missing value.
             */
            private int day;
            private int usableNum;

            @Override
            public String toString() {
                return "PersonalvipBean{" +
                        "price=" + price +
                        ", wxprice=" + wxprice +
                        ", originalPrice=" + originalPrice +
                        ", day=" + day +
                        ", usableNum=" + usableNum +
                        '}';
            }

            public double getWxprice() {
                return wxprice;
            }

            public void setWxprice(double wxprice) {
                this.wxprice = wxprice;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }



            public int getUsableNum() {
                return usableNum;
            }

            public void setUsableNum(int usableNum) {
                this.usableNum = usableNum;
            }
        }

        /**
         * Same fields and types as PersonalvipBean, but it is a separate class, so a field added
         * to one is not seen in the other.
         */
        public static class FamilyvipBean {

            private double price;
            private double wxprice;
            private int originalPrice;
            private int day;
            private int usableNum;


            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            @Override
            public String toString() {
                return "FamilyvipBean{" +
                        "price=" + price +
                        ", wxprice=" + wxprice +
                        ", originalPrice=" + originalPrice +
                        ", day=" + day +
                        ", usableNum=" + usableNum +
                        '}';
            }

            public double getWxprice() {
                return wxprice;
            }

            public void setWxprice(double wxprice) {
                this.wxprice = wxprice;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public int getUsableNum() {
                return usableNum;
            }

            public void setUsableNum(int usableNum) {
                this.usableNum = usableNum;
            }

        }
    }
}
