/*
 * Holds the parsed reply of the bound-cards query: a success flag and, under info, a list of
 * recharge protocols, each with a bank name and account. The getters return the fields as stored,
 * so info or the list is null when nothing has set them.
 */
package com.cynetia.bean;

import java.util.List;

/**
 * The user's bound bank cards from /app/appacc_queryUserCards.action: success and
 * info.rechargeProtocolList[] with bankName and bankAccount.
 */
public class BandWithCardBean {

    private boolean success;
    private InfoEntity info;

    public boolean isSuccess() {
        return success;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity {

        private List<RechargeProtocolListEntity> rechargeProtocolList;

        public List<RechargeProtocolListEntity> getRechargeProtocolList() {
            return rechargeProtocolList;
        }

        public static class RechargeProtocolListEntity {

            private String bankName;
            private String bankAccount;

            public String getBankName() {
                return bankName;
            }

            public String getBankAccount() {
                return bankAccount;
            }
        }
    }
}
