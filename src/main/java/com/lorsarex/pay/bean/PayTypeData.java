/*
 * Wraps a list of Pay_typeInfo entries; the field is public and also has accessors.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class PayTypeData {
	public ArrayList<Pay_typeInfo> list;

	public ArrayList<Pay_typeInfo> getList() {
		return list;
	}

	public void setList(ArrayList<Pay_typeInfo> list) {
		this.list = list;
	}

	

}
