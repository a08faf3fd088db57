/*
 * Static, process-wide state for a card game. The setters setStateGameMiner, setResultStart and
 * setResultOpenCard copy server results into the level, money, income, prize thresholds, prompt
 * text and opened-card lists, which views read back through getters. Card locations become
 * position numbers in openedCardName by one shared offset. clear resets the round but keeps
 * total_money and the login flag. Only isInGame, setInGame and resetOpendCardName are
 * synchronized; the other members use no locking.
 */
package com.sina.show.manager;

import android.util.Log;

import com.sina.show.activity.view.ResultOpenCard;
import com.sina.show.activity.view.StateGameMiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GameInfo {
	private static String TAG = GameInfo.class.getSimpleName();
	
	/**
	 * 6 is the starting value and the one clear restores; the same 6 also seeds stateNewOrContinue
	 * and stateStartSucOrNotEnouth.
	 */
	private static int gameState = 6;
	
	private static boolean isInGame = false;
	
	// 矿工惊天秘密 0表示0级，1表示1级开局
	private static HashMap<String,Object> stateGameMiner = null;
	// 矿工惊天秘密 开始成功或者U点不足时
	private static String[] resultStart = null;
	// 矿工惊天秘密 结算时
	private static ResultOpenCard resultOpenCard = null;
	// 当前的请求级别
	private static String level = "-1";
	// 我的总U点
	private static String total_money = "-1";
	// 我的当前收益
	private static String income = "-1";
	// 0级，要求使用U点 成守一等奖的额度
	private static String assumeLevel1 = "-1";
	// 0级，要求使用U点 成守二等奖的额度
	private static String assumeLevel2 = "-1";
	// 0级，要求使用U点 成守三等奖的额度
	private static String assumeLevel3 = "-1";
	// 开局或者继续游戏时U点不足提示文字
	private static String txtNotEnough = "-1";
	// 当前的所在关卡（表明上一关的状态）, 用于判断是否是最后一步
	private static String current_location = "-1";
	
	private static ArrayList<StateGameMiner.CardShowed> cardShowed = null;
	private static ArrayList<ResultOpenCard.CardOpened> carOpend = null;
	private static int stateNewOrContinue = 6;
	private static int stateStartSucOrNotEnouth = 6;
	
	//当前翻开卡牌的位置
	private static ArrayList<Integer> openedCardName = new ArrayList<Integer>();
	
	private static boolean isLogin = false;
	
	public static int getGameState() {
		return gameState;
	}
	
	public static boolean isLogin(){
		return isLogin;
	}
	
	public static void setLogin(boolean isLogin){
		GameInfo.isLogin = isLogin;
	}

	public static void setGameState(int gameState) {
		GameInfo.gameState = gameState;
	}

	/**
	 * stateMiner must be non-null. Key "0" is checked first and wins if both keys are present;
	 * when neither key holds a value, only the map itself is stored.
	 */
	public static void setStateGameMiner(HashMap<String,Object> stateMiner){
		Log.i(TAG,"setStateGameMiner调用");
		stateGameMiner = stateMiner;
		
		if(stateMiner.get("0") != null){
			// 表示0级
			HashMap<String,String> levelAndU = (HashMap<String,String>)stateMiner.get("0");
			// The "0" entry is a string map whose keys "1", "2" and "3" give the three prize
			// thresholds; level becomes "1" and stateNewOrContinue becomes 8.
			level = "1";
			stateNewOrContinue = 8;
			assumeLevel1 = levelAndU.get("1");
			assumeLevel2 = levelAndU.get("2");
			assumeLevel3 = levelAndU.get("3");
		}
		else if(stateMiner.get("1") != null){
			// 表示断线重连
			StateGameMiner stateGameMiner = (StateGameMiner)stateMiner.get("1");
			// The "1" entry is a StateGameMiner; its current level and shown cards are copied, and
			// stateNewOrContinue becomes 5.
			level = stateGameMiner.getCurrentLevel();
			stateNewOrContinue = 5;
			cardShowed = stateGameMiner.getCardShoweds();
			
			ArrayList<Integer> names = new ArrayList<Integer>();
			for(Iterator it = cardShowed.iterator();it.hasNext();){
				StateGameMiner.CardShowed card = (StateGameMiner.CardShowed)it.next();
				// Location text becomes a position by adding 17, so location "1" gives 18 and "4"
				// gives 21. A non-numeric location throws NumberFormatException.
				int name = Integer.parseInt(card.card_location) + 18 - 1;
				names.add(name);
			}
			
			resetOpendCardName(names);
		}
	}
	
	public static HashMap<String,Object> getStateGameMiner(){
		return stateGameMiner;
	}
	public static ResultOpenCard getResultOpenCard(){
		return resultOpenCard;
	}
	
	public static ArrayList<Integer> getOpenedCardName(){
		return openedCardName;
	}
	/**
	 * Income and total money are taken only when present and not "-1", so such a reply keeps the
	 * previous values. The opened cards and current location are always replaced, and the card
	 * list must be non-null because it is iterated.
	 */
	public static void setResultOpenCard(ResultOpenCard resultOpenCard){
		GameInfo.resultOpenCard = resultOpenCard;
		
		String incomeValue = resultOpenCard.getIncome();
		if(incomeValue != null && incomeValue.equals("-1") == false){
			income = incomeValue;
		}
		
		String totalMoneyValue = resultOpenCard.getTotal_money();
		if(totalMoneyValue != null && totalMoneyValue.equals("-1") == false){
			total_money = totalMoneyValue;
		}
		
		carOpend = resultOpenCard.getCardOpened();
		current_location = resultOpenCard.getCurrent_location();
		
		ArrayList<Integer> names = new ArrayList<Integer>();
		for(Iterator it = carOpend.iterator();it.hasNext();){
			ResultOpenCard.CardOpened card = (ResultOpenCard.CardOpened)it.next();
			// Uses the same offset of 17 as for shown cards, so both paths fill openedCardName
			// with matching positions.
			int name = Integer.parseInt(card.card_location) + 18 - 1;
			names.add(name);
		}
		resetOpendCardName(names);
	}
	
	public static String[] getResultStart(){
		return resultStart;
	}
	
	/**
	 * Index 0 is a status. "1" stores index 1 as the new total money, "2" stores index 1 as the
	 * shortage text, and any other status only keeps the array. Both known statuses need at least
	 * two elements.
	 */
	public static void setResultStart(String[] resultStart){
		GameInfo.resultStart = resultStart;
		
		if(resultStart[0].equals("1")){
			// 表示开始游戏成功
			total_money = resultStart[1];
			
			Log.i(TAG,"开始成功，U点为：" + total_money);
		}
		else if(resultStart[0].equals("2")){
			// 表示U点不足
			txtNotEnough = resultStart[1];
		}
	}
	
	public static String getLevel() {
		return level;
	}
	public static void setLevel(String level) {
		GameInfo.level = level;
	}
	
	public static int getStateNewOrContinue(){
		return stateNewOrContinue;
	}
	
	public static int getStateStartSucOrNotEnouth(){
		return stateStartSucOrNotEnouth;
	}
	public static void setStateStartSucOrNotEnouth(int stateStartSucOrNotEnouth){
		GameInfo.stateStartSucOrNotEnouth = stateStartSucOrNotEnouth;
	}
	
	public static String getTotal_money() {
		return total_money;
	}

	public static String getIncome() {
		return income;
	}

	public static String getAssumeLevel1() {
		return assumeLevel1;
	}

	public static String getAssumeLevel2() {
		return assumeLevel2;
	}

	public static String getAssumeLevel3() {
		return assumeLevel3;
	}

	public static String getTxtNotEnough() {
		return txtNotEnough;
	}

	public static ArrayList<StateGameMiner.CardShowed> getCardShowed(){
		return cardShowed;
	}
	
	public static ArrayList<ResultOpenCard.CardOpened> getCarOpend(){
		return carOpend;
	}
	
	/**
	 * After this runs, getOpenedCardName returns null until resetOpendCardName builds a new list;
	 * total_money and isLogin are left as they were.
	 */
	public static void clear(){
		
		gameState = 6;
		
		if(stateGameMiner != null){
			stateGameMiner = null;
		}
		
		if(resultOpenCard != null){
			resultOpenCard = null;
		}
				
		if(resultStart != null){
			resultStart = null;
		}
		
		level = "-1";
		income = "-1";
		assumeLevel1 = "-1";
		assumeLevel2 = "-1";
		assumeLevel3 = "-1";
		txtNotEnough = "-1";
		current_location = "-1";
		
		if(cardShowed != null){
			if(cardShowed.size() > 0){
				cardShowed.clear();
			}
			cardShowed = null;
		}
		if(openedCardName != null){
			if(openedCardName.size() > 0){
				openedCardName.clear();
			}
			openedCardName = null;
		}
		if(carOpend != null){
			carOpend.clear();
			carOpend = null;
		}
		
		stateNewOrContinue = 6;
		stateStartSucOrNotEnouth = 6;
		
		isInGame = false;
	}

	public static synchronized boolean isInGame() {
		return isInGame;
	}
	
	public static synchronized void setInGame(boolean isInGame) {
		GameInfo.isInGame = isInGame;
	}
	
	/**
	 * A null or empty list leaves the current positions unchanged. Otherwise the existing list
	 * object is emptied and refilled, so callers holding it see the new contents.
	 */
	public static synchronized void resetOpendCardName(ArrayList<Integer> names){
		
		if(names == null || names.size() <= 0){
			return;
		}
		if(openedCardName == null){
			openedCardName = new ArrayList<Integer>();
		}
		if(openedCardName.size() > 0){
			openedCardName.clear();
		}
		openedCardName.addAll(names);
	}
}
