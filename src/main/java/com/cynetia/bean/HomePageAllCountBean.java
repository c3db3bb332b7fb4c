/*
 * Holds a double total amount, an int joinJie and a boolean success behind setters and getters,
 * with no checks on the values.
 */
package com.cynetia.bean;

public class HomePageAllCountBean {

    private double totalAmount;
    private int joinJie;
    private boolean success;

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setJoinJie(int joinJie) {
        this.joinJie = joinJie;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getJoinJie() {
        return joinJie;
    }

    /**
     * The boolean getter is named getSuccess rather than isSuccess, so callers must use this name.
     */
    public boolean getSuccess() {
        return success;
    }
}
