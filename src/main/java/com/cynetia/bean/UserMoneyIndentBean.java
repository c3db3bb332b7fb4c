/*
 * A public-field holder for an order-list response: a list of order rows plus top-level fields.
 * Every value is kept as a String, counts and amounts included.
 */
package com.cynetia.bean;

import java.util.List;

public class UserMoneyIndentBean {

    public List<Rows> Rows;
    public String alpay;
    public String msg;
    public String nopay;
    public String Total;
    public String success;

    /**
     * Has the same name as the list field Rows above it.
     */
    public static class Rows {
        public String id;
        public String status;//"订单状态",
        public String number;//"订单号",
        public String productType;//"产品类型",
        public String buyDate;//"申请时间",
        public String amount;//"订单金额",
        public String pname;//"产品简称",
        public String payableAmount;//"应付金额",
        public String pid;//"产品id",
    }
}
