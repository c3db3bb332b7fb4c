/*
 * Flat public-field holder of success and message text and 24 further values, every one a String,
 * so totals must be parsed before any arithmetic.
 */
package com.cynetia.bean;

public class MyMoneyUserDataBean {

    public String success;
    public String msg;
    public String sumPayAmount;
    public String vouchers;
    public String frozenAmount;
    public String earnAmount;
    public String userAssert;
    public String amount;
    public String tenderInput;
    public String reAmount;
    public String invite;
    public String invest;

    public String incomeAmount;//收入金额

    /**
     * The tender, carloan and finance groups each use the same Amount, Asset, Into and Input
     * suffixes; their Input fields are declared further down.
     */
    public String tenderAmount;
    public String tenderAsset;
    public String tenderInto;

    public String carloanAmount;
    public String carloanAsset;
    public String carloanInto;

    public String financeAmount;
    public String financeAsset;
    public String financeInto;

    public String carloanInput;
    public String financeInput;

    public String productAssert;
    public String sumShouldAmount;
}
