/*
 * Each static field's name is the icon name it serves, so renaming or removing a field breaks the
 * name lookup for that icon, and adding a bank needs both a drawable and a matching field.
 */
package com.lorsarex.pay;

/**
 * Drawables looked up by name (by reflection) from asset data.
 */
public class PayResources {

    /**
     * One field per bank "icon" name of assets/bankinfo.json.
     */
    public static class BankIconRes {
        public static int bank_icbc = R.drawable.bank_icbc;
        public static int bank_abc = R.drawable.bank_abc;
        public static int bank_boc = R.drawable.bank_boc;
        public static int bank_ccb = R.drawable.bank_ccb;
        public static int bank_comm = R.drawable.bank_comm;
        public static int bank_cmb = R.drawable.bank_cmb;
    }
}
