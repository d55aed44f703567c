/*
 * Wraps a list of BankName items; the field is public as well as reachable through its accessors.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class BankNameData {
	public ArrayList<BankName> list;

	public ArrayList<BankName> getList() {
		return list;
	}

	public void setList(ArrayList<BankName> list) {
		this.list = list;
	}

}
