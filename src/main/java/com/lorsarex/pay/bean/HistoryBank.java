/*
 * Wraps the list of saved bank cards that BankHistoryAdapter shows; BankHistoryAdapter turns a
 * null list into an empty one. The nested Bank is Serializable, so it can go into a Bundle or
 * Intent extra. It is a different class from the top-level Bank in this package.
 */
package com.lorsarex.pay.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryBank {
    private List<Bank> list;

    public List<Bank> getList() {
        return list;
    }

    public static class Bank implements Serializable {
        private String id;
        private String name;
        private String cardholder;
        private String bank_no;
        private String icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCardholder() {
            return cardholder;
        }

        public String getBank_no() {
            return bank_no;
        }

        public String getIcon() {
            return icon;
        }
    }
}
