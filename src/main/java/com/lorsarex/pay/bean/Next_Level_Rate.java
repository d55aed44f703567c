/*
 * Gathers a LevelFee, a LevelCashFee with its two rates, a LevelPayLimit with its two limits and a
 * list of UpdateMessageData entries into one object. Each part is set separately and stays null
 * until assigned, so readers must check each before use.
 */
package com.lorsarex.pay.bean;

import java.util.ArrayList;

public class Next_Level_Rate {
	
	private LevelFee levelFee;
	private LevelCashFee levelCashFee;
	private LevelPayLimit levelPayLimit;
	private ArrayList<UpdateMessageData> list;


	public LevelFee getLevelFee() {
		return levelFee;
	}

	public void setLevelFee(LevelFee levelFee) {
		this.levelFee = levelFee;
	}

	public LevelCashFee getLevelCashFee() {
		return levelCashFee;
	}

	public void setLevelCashFee(LevelCashFee levelCashFee) {
		this.levelCashFee = levelCashFee;
	}

	public LevelPayLimit getLevelPayLimit() {
		return levelPayLimit;
	}

	public void setLevelPayLimit(LevelPayLimit levelPayLimit) {
		this.levelPayLimit = levelPayLimit;
	}
	
	public ArrayList<UpdateMessageData> getList() {
		return list;
	}

	public void setList(ArrayList<UpdateMessageData> list) {
		this.list = list;
	}
	

}
