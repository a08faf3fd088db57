/*
 * Carries the result of opening cards: income, total money and current location as strings, plus
 * the cards opened. Null cards are dropped on add, and getCardOpened returns the live list, so
 * changes made through it show in this object.
 */
package com.sina.show.activity.view;

import java.util.ArrayList;

public class ResultOpenCard {

	private String income = "";
	private String total_money = "";
	private String current_location = "";
	private ArrayList<CardOpened> cardShoweds = new ArrayList<CardOpened>();
	
	public ResultOpenCard(String income, String total_money,
			String current_location) {
		this.income = income;
		this.total_money = total_money;
		this.current_location = current_location;
	}

	public void addCardShowed(CardOpened cardShowed){
		if(cardShowed!=null){
			cardShoweds.add(cardShowed);
		}
	}
	
	public ArrayList<CardOpened> getCardOpened(){
		return cardShoweds;
	}

	public String getIncome() {
		return income;
	}

	public String getTotal_money() {
		return total_money;
	}

	public String getCurrent_location() {
		return current_location;
	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing ResultOpenCard, as in
	 * result.new CardOpened(...).
	 */
	public class CardOpened {
		public String cardType;
		public String card_location;
		public String card_status;
		public String prize; // 获得多少金币
		public String multiple;  // 是多少金币的倍数
		
		/**
		 * Argument order (location, type, prize, multiple, status) differs from the field order.
		 */
		public CardOpened(String card_location,String card, String prize,String multiple,String card_status) {
			this.cardType = card;
			this.card_location = card_location;
			this.card_status = card_status;
			this.prize = prize;
			this.multiple = multiple;
		}

	}
	
	
}
