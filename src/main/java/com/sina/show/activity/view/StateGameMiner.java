/*
 * Holds the current level string and the cards shown so far. Null cards are ignored, and
 * getCardShoweds returns the live list.
 */
package com.sina.show.activity.view;

import java.util.ArrayList;

public class StateGameMiner {
	/**
	 * Stays null until setCurrentLevel is called.
	 */
	private String currentLevel = null;
	private ArrayList<CardShowed> cardShoweds = new ArrayList<CardShowed>();

	public void addCardShowed(CardShowed cardShowed) {
		if (cardShowed != null) {
			cardShoweds.add(cardShowed);
		}
	}

	public ArrayList<CardShowed> getCardShoweds() {
		return cardShoweds;
	}

	public void setCurrentLevel(String level) {
		currentLevel = level;
	}

	public String getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Non-static inner class, so it is built through a StateGameMiner instance. Its constructor
	 * takes location before type.
	 */
	public class CardShowed {
		public String cardType;
		public String card_location;
		public String card_status;
		public String prize; // 获得多少金币
		public String multiple;  // 是多少金币的倍数
		
		public CardShowed(String card_location,String card, String prize,String multiple,String card_status) {
			this.cardType = card;
			this.card_location = card_location;
			this.card_status = card_status;
			this.prize = prize;
			this.multiple = multiple;
		}
	}

}
