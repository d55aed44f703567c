/*
 * Carries a single CARD_DIS string value through a getter and setter.
 */
package com.lorsarex.pay.bean;

public class BankCardNameData {

	private String CARD_DIS;

	public String getCARD_DIS() {
		return CARD_DIS;
	}

	public void setCARD_DIS(String cARD_DIS) {
		CARD_DIS = cARD_DIS;
	}

}
