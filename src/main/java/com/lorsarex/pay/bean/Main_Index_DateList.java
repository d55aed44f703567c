/*
 * Bundles several parts of one index payload: lists of financial and top entries, a share record
 * and a show record. Each part is assigned separately and stays null until set, so screens reading
 * it must check every part.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class Main_Index_DateList {
	
	private ArrayList<Main_Index_FinancialData> financial;
	
	private Main_Index_ShareData share;
	
	/**
	 * Main_Index_IfShowData holds only string flags, so whether a section appears depends on how
	 * callers read that text.
	 */
	private Main_Index_IfShowData show;
	
	private ArrayList<Main_Index_TopData> top;

	public ArrayList<Main_Index_FinancialData> getFinancial() {
		return financial;
	}

	public void setFinancial(ArrayList<Main_Index_FinancialData> financial) {
		this.financial = financial;
	}

	public Main_Index_ShareData getShare() {
		return share;
	}

	public void setShare(Main_Index_ShareData share) {
		this.share = share;
	}

	public Main_Index_IfShowData getShow() {
		return show;
	}

	public void setShow(Main_Index_IfShowData show) {
		this.show = show;
	}

	public ArrayList<Main_Index_TopData> getTop() {
		return top;
	}

	public void setTop(ArrayList<Main_Index_TopData> top) {
		this.top = top;
	}

}
