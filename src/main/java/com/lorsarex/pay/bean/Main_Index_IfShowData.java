/*
 * Carries four show flags as strings, for activity, guess, rebate and recommend. Nothing here
 * parses them, so callers compare the text themselves, and an unset flag reads as null rather than
 * false.
 */
package com.lorsarex.pay.bean;

public class Main_Index_IfShowData {
	
	private String showActivity;
    private String showGuess;
    private String showRebate;
    private String showRecommend;

	public String getShowActivity() {
		return showActivity;
	}
	public void setShowActivity(String showActivity) {
		this.showActivity = showActivity;
	}
	public String getShowGuess() {
		return showGuess;
	}
	public void setShowGuess(String showGuess) {
		this.showGuess = showGuess;
	}
	public String getShowRebate() {
		return showRebate;
	}
	public void setShowRebate(String showRebate) {
		this.showRebate = showRebate;
	}
	public String getShowRecommend() {
		return showRecommend;
	}
	public void setShowRecommend(String showRecommend) {
		this.showRecommend = showRecommend;
	}
	
	
   
}
