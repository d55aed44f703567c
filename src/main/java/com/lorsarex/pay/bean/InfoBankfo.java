/*
 * Wraps a list of Bankfo entries that is held under the field name bank.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class InfoBankfo {
	
	private ArrayList<Bankfo> bank;

	public ArrayList<Bankfo> getBank() {
		return bank;
	}

	public void setBank(ArrayList<Bankfo> bank) {
		this.bank = bank;
	}
	
}
