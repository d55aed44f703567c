/*
 * Wraps a list of BillDetailData entries in a holder that is read and replaced through its
 * accessors.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class BillData {
	
	private ArrayList<BillDetailData> list;

	public ArrayList<BillDetailData> getList() {
		return list;
	}

	public void setList(ArrayList<BillDetailData> list) {
		this.list = list;
	}



}
