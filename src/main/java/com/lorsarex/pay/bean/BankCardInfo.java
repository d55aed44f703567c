/*
 * Parsed result handed to BankCardOcrRequest's callback: a status string plus a nested Result that
 * holds the recognised bank name and card number.
 */
package com.lorsarex.pay.bean;

public class BankCardInfo {
    private String status;
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String bank_name;
        private String card_number;

        public String getBank_name() {
            return bank_name;
        }

        public String getCard_number() {
            return card_number;
        }
    }
}
