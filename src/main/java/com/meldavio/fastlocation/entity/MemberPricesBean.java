/*
 * Models a second price-list reply whose InfoBean holds two boolean status switches and one
 * personalvip list. Unlike MemberPriceBean, its plan entries keep price, wxprice and originalPrice
 * as strings and add daytitle, mean and vtype. Those prices arrive as the text that was sent, and
 * any arithmetic needs the caller to parse them first.
 */
package com.meldavio.fastlocation.entity;

import java.util.List;

public class MemberPricesBean {

    private int code;
    private String msg;
    private InfoBean info;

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

    @Override
    public String toString() {
        return "MemberPricesBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    public static class InfoBean {

        /**
         * Primitive booleans, so a status missing from the reply reads as false.
         */
        private boolean zfbStatus;
        private boolean wxStatus;
        /**
         * Null when the reply leaves it out.
         */
        private List<PersonalvipBean> personalvip;

        public List<PersonalvipBean> getPersonalvip() {
            return personalvip;
        }

        public void setPersonalvip(List<PersonalvipBean> personalvip) {
            this.personalvip = personalvip;
        }

        public boolean isZfbStatus() {
            return zfbStatus;
        }

        public void setZfbStatus(boolean zfbStatus) {
            this.zfbStatus = zfbStatus;
        }

        public boolean isWxStatus() {
            return wxStatus;
        }

        public void setWxStatus(boolean wxStatus) {
            this.wxStatus = wxStatus;
        }

        @Override
        public String toString() {
            return "InfoBean{" +
                    ", zfbStatus=" + zfbStatus +
                    ", wxStatus=" + wxStatus +
                    ", personalvip=" + personalvip +

                    '}';
        }

        public static class PersonalvipBean {

            /**
             * Prices are strings, so a value such as 19.9 is kept as text. Double.parseDouble
             * would throw NumberFormatException on text that is not a number.
             */
            private String price;
            private String wxprice;
            private String originalPrice;
            /**
             * day and vtype are ints that default to 0 when missing.
             */
            private int day;
            private String daytitle;
            private String mean;
            private int vtype;

            public int getVtype() {
                return vtype;
            }

            public void setVtype(int vtype) {
                this.vtype = vtype;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getWxprice() {
                return wxprice;
            }

            public void setWxprice(String wxprice) {
                this.wxprice = wxprice;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(String originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getDay() {
                return day;
            }

            public String getMean() {
                return mean;
            }

            public void setMean(String mean) {
                this.mean = mean;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public String getDaytitle() {
                return daytitle;
            }

            public void setDaytitle(String daytitle) {
                this.daytitle = daytitle;
            }

            @Override
            public String toString() {
                // Prints the price fields without quotes and mean inside single quotes.
                return "PersonalvipBean{" +
                        "price=" + price +
                        ", wxprice=" + wxprice +
                        ", originalPrice=" + originalPrice +
                        ", day=" + day +
                        ", daytitle=" + daytitle +
                        ", mean='" + mean + '\'' +
                        ", vtype=" + vtype +
                        '}';
            }
        }
    }

}
