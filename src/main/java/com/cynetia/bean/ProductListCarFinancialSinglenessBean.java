/*
 * Public-field holder for total, message and success text plus Rows whose values are strings,
 * apart from three picture lists: IDPic, carPic and conPic.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListCarFinancialSinglenessBean {

    public String Total;
    public String msg;
    public String success;

    public List<Rows> Rows;

    public static class Rows {
        public String city;
        public String car;
        public String lockPeriod;
        public String amount;
        public String plateNumber;
        public String remPercent;
        public String yield;
        public String collectPeriod;
        public String userName;
        public String carModel;
        public String status;
        public String planIncome;
        public String estimatePrice;
        public String collectOverDate;
        public String reamount;
        public String plateRegion;
        public String house;
        public String id;
        public String usefulLife;
        public String travelKm;
        public String name;
        public String inCome;
        /**
         * Each picture list field has the same name as its element type.
         */
        public List<IDPic> IDPic;
        public List<carPic> carPic;
        public List<conPic> conPic;
    }

    /**
     * IDPic, carPic and conPic each hold only an address but are separate types, so a list of one
     * cannot be assigned to a field of another.
     */
    public static class IDPic {
        public String address;
    }

    public static class carPic {
        public String address;
    }

    public static class conPic {
        public String address;
    }
}
