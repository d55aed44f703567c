/*
 * Wraps a list of AD_DataInfo items in a holder with a plain getter and setter.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class AD_Data {
	
	private ArrayList<AD_DataInfo> list;

	public ArrayList<AD_DataInfo> getList() {
		return list;
	}

	public void setList(ArrayList<AD_DataInfo> list) {
		this.list = list;
	}

}
