/*
 * Groups account details into one object: a total record, a list of pay-type records and a right
 * record. Each part is set and read on its own, with no checks, and stays null until assigned.
 */
package com.lorsarex.pay.bean;

import java.util.List;

public class Account_Data {
	private User_account_totalInfo total;
	private List<User_account_paytypeInfo> paytype;
	private User_account_RightInfo right;


	public User_account_totalInfo getTotal() {
		return total;
	}

	public void setTotal(User_account_totalInfo total) {
		this.total = total;
	}

	public List<User_account_paytypeInfo> getPaytype() {
		return paytype;
	}

	public void setPaytype(List<User_account_paytypeInfo> paytype) {
		this.paytype = paytype;
	}

	public User_account_RightInfo getRight() {
		return right;
	}

	public void setRight(User_account_RightInfo right) {
		this.right = right;
	}
}
