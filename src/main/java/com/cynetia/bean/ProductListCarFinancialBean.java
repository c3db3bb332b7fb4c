/*
 * Public-field holder for message, success and total text plus Rows whose seven fields, including
 * yield and progress, are all strings.
 */
package com.cynetia.bean;

import java.util.List;

public class ProductListCarFinancialBean {

    public String msg;
    public String success;
    public String Total;

    public List<Rows> Rows;

    public static class Rows {
        public String yield;
        public String lockPeriod;
        public String name;
        public String reper;
        public String id;
        public String targetAmount;
        public String progress;
    }
}
