/*
 * Plain data holder for one shop, filled through setters and read by the list adapters. Each field
 * is a string and starts as null unless set.
 */
package com.renrator.shop;

public class Shop {

    String No;
    String Tit;
    String Des;
    String Pho;
    String Li;
    String Mod;
    /**
     * The adapters treat a non-null, non-empty value here as an active offer and show a badge.
     */
    String Or;

        public Shop() {
        }

        /**
         * Sets only the photo, leaving every other field null.
         */
        public Shop(  String photo) {
            this.Pho = photo;

        }

        public String getNo() {
            return No;
        }
        public void setNo(String number) {
            this.No = number;
        }

        public String getTit() {
            return Tit;
        }
        public void setTit(String title) {
            this.Tit = title;
        }

        public String getDes() {
            return Des;
        }
        public void setDes(String description) {
            this.Des = description;
        }

        public String getPho() {
            return Pho;
        }
        public void setPho(String photo) {
            this.Pho = photo;
        }

        public String getLi() {
            return Li;
        }
        public void setLi(String like) {
            this.Li = like;
        }

        public String getMod() {
            return Mod;
        }
        public void setMod(String mod) { Mod = mod; }

        public String getOr() {
            return Or;
        }
        public void setOr(String offer) {
            this.Or = offer;
        }

}
