/*
 * Carries a list of fee_rateInfo entries through a plain getter and setter.
 */
package com.lorsarex.pay.bean;

import java.util.List;

public class RateData {

	/**
	 * Stays null until setList is called.
	 */
	private List<fee_rateInfo> list;

	public List<fee_rateInfo> getList() {
		return list;
	}

	public void setList(List<fee_rateInfo> list) {
		this.list = list;
	}

}
