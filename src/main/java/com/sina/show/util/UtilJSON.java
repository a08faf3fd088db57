/*
 * Converts JSON text from the server into the app's model objects, string arrays and maps, using
 * independent static parse methods. Each method takes a raw string (one overload takes a
 * JSONObject) and builds its result from named fields. Most methods catch JSONException
 * themselves, print it and return what was built so far, an empty container or null, so callers
 * must inspect the returned value rather than expect exceptions. Several methods also write into
 * shared static registries in Constant (userTaskMap, anchorStoreMap, mHomepageClassrsMap,
 * roomInfoMap), and parseGift writes into the current room of AppKernelManager.localUserInfo.
 * parseTTLRoomInfo only updates rooms already present in Constant.roomInfoMap, so a method that
 * fills that map has to run before it.
 */
package com.sina.show.util;

import android.text.TextUtils;
import android.util.Log;

import com.sina.show.activity.view.ResultOpenCard;
import com.sina.show.activity.view.StateGameMiner;
import com.sina.show.dao.DaoAnchorClass;
import com.sina.show.dao.DaoManager;
import com.sina.show.info.DuoBaoInfo;
import com.sina.show.info.InfoActivity;
import com.sina.show.info.InfoAdvertisingImag;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.info.InfoChartsGift;
import com.sina.show.info.InfoChartsHongBao;
import com.sina.show.info.InfoChartsPerson;
import com.sina.show.info.InfoChartsRich;
import com.sina.show.info.InfoEgg;
import com.sina.show.info.InfoEggPay;
import com.sina.show.info.InfoGameLoad;
import com.sina.show.info.InfoGift;
import com.sina.show.info.InfoGiftType;
import com.sina.show.info.InfoHotUser;
import com.sina.show.info.InfoHttpReturnTask;
import com.sina.show.info.InfoQQ;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomTheme;
import com.sina.show.info.InfoStageMain;
import com.sina.show.info.InfoStageMainItem;
import com.sina.show.info.InfoStageSpaceLeaveMessage;
import com.sina.show.info.InfoStageSpaceLeaveMessageItem;
import com.sina.show.info.InfoStageSpaceLogDetail;
import com.sina.show.info.InfoStageSpaceLogDetailContent;
import com.sina.show.info.InfoStageSpaceLogDetailItem;
import com.sina.show.info.InfoStageSpaceMyAttention;
import com.sina.show.info.InfoStageSpaceMyAttentionItem;
import com.sina.show.info.InfoStageSpacePersonalData;
import com.sina.show.info.InfoStageSpacePersonalDynamic;
import com.sina.show.info.InfoStageSpacePersonalDynamicContentItem;
import com.sina.show.info.InfoStageSpacePersonalDynamicItem;
import com.sina.show.info.InfoStageSpacePhotoDetail;
import com.sina.show.info.InfoStageSpacePhotoDetailItem;
import com.sina.show.info.InfoStageSpacePhotoDetailList;
import com.sina.show.info.InfoStageSpacePhotoDetailListItem;
import com.sina.show.info.InfoStageSpaceSendRose;
import com.sina.show.info.InfoStageSpaceTaPhoto;
import com.sina.show.info.InfoStageSpaceTaPhotoItem;
import com.sina.show.info.InfoStageSpaceTakeOrAdd;
import com.sina.show.info.InfoStageSpaceTakePositionQueryList;
import com.sina.show.info.InfoStageSpaceVisitors;
import com.sina.show.info.InfoStageSpaceVisitorsItem;
import com.sina.show.info.InfoUserJson;
import com.sina.show.info.InfoUserTask;
import com.sina.show.info.InfoValue;
import com.sina.show.info.InfoWeiboLogin;
import com.sina.show.info.IsHaveUser;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.model.GameCustomObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stateless holder of static parsers; apart from the log tag, its only static state is the pair of
 * URL fragments used when rewriting room picture addresses.
 */
public class UtilJSON {

	/**
	 * Tag passed to UtilLog and android.util.Log, derived from the class name so it follows a
	 * rename.
	 */
	private static final String TAG = UtilJSON.class.getSimpleName();
	/**
	 * Substring searched for in each room "pic" value by parseSTLRoomInfo; every occurrence is
	 * replaced with picUrlNew. Not final, so a reassignment changes later parses.
	 */
	private static  String picUrlOld="img-old.example";
	/**
	 * Replacement text written into room picture URLs wherever picUrlOld occurs.
	 */
	private static  String picUrlNew="img-new.example";
	
	/**
	 * Expects a top-level JSON array of objects with user_id and pic, and maps each id to its
	 * picture URL; a repeated user_id keeps the last pic. An empty array returns an empty map. A
	 * bad element stops the loop, and the map already holds the entries parsed before it.
	 */
	public static HashMap<Long, String> parseOnMicPhoto(String json) {
		HashMap<Long, String> uid_pic = new HashMap<Long, String>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						// getLong accepts either a JSON number or a numeric string here, so "123"
						// and 123 give the same key.
						long uid = jo.getLong("user_id");
						String picurl=jo.getString("pic");
						UtilLog.log(TAG, "zc 2015.8.14parseOnMicPhoto解析出uid:" + uid +",picurl:" +picurl);
						uid_pic.put(uid, picurl);
					}
					return uid_pic;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UtilLog.log(TAG, "zc 2015.8.14parseOnMicPhoto捕获异常：" + e.getMessage());
		}
		return uid_pic;
	}
	
	/**
	 * Builds one DuoBaoInfo per element of a top-level array; every one of the six keys is
	 * required. A missing key ends parsing, and the list then holds only the items completed
	 * before the failing element.
	 */
	public static List<DuoBaoInfo> parseDuoBaoPhoto(String json) {
		List<DuoBaoInfo> duoBaoInfoList = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null) {
				int length = jsonArray.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jo = jsonArray.getJSONObject(i);
						DuoBaoInfo duoBaoInfo = new DuoBaoInfo();
						duoBaoInfo.thumb = jo.getString("thumb");
						duoBaoInfo.name = jo.getString("name");
						duoBaoInfo.href = jo.getString("href");
						// The three counts are read with getInt, which also converts numeric
						// strings, so "12" and 12 both give 12.
						duoBaoInfo.canyurenshu = jo.getInt("canyurenshu");
						duoBaoInfo.zongrenshu = jo.getInt("zongrenshu");
						duoBaoInfo.residue = jo.getInt("residue");
						duoBaoInfoList.add(duoBaoInfo);
					}
					return duoBaoInfoList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return duoBaoInfoList;
	}
	
	
	/**
	 * Returns a variable-length array whose first slot is always the code: code "1" gives [code,
	 * rate, coin, hour] and any other code gives [code, result]. Callers can tell the cases apart
	 * by length or by slot 0. The result is null when the text is not an object or a required key
	 * is missing.
	 */
	public static String[] parseUseCard(String json) {
		String[] resultStrs = null;
		try {
			JSONObject jsonObject  = new JSONObject(json);
			// getString converts a numeric code to text, so {"code":1} yields "1" and still takes
			// the success branch.
			String code = jsonObject.getString("code");
			if(code != null){
				if(code.equals("1")){
					JSONObject child = jsonObject.getJSONObject("result");
					String rate = child.getString("rate");
					String coin = child.getString("coin");
					String hour = child.getString("hour");
					// The array is created only after all three child values are read, so a
					// missing rate, coin or hour leaves resultStrs null instead of half filled.
					resultStrs = new String[4];
					resultStrs[0] = code;
					resultStrs[1] = rate;
					resultStrs[2] = coin;
					resultStrs[3] = hour;
					UtilLog.log(TAG, "zc 解析到幸运卡翻倍成功，rate:"+ rate + ",coin:" + coin + "hour:" + hour);
				}else{
					String result = jsonObject.getString("result");
					resultStrs = new String[2];
					resultStrs[0] = code;
					resultStrs[1] = result;
					UtilLog.log(TAG, "解析到幸运卡翻倍是败:"+result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UtilLog.log(TAG, "zc 解析幸运卡翻倍异常" + e.getMessage());
		}
		return resultStrs;
	}
	
	/**
	 * A success (code "1") returns seven slots; any other code returns [code, result]. A missing
	 * key in either branch makes the method return null.
	 */
	public static String[] parseGetRedBag(String json){
		String[] resultStrs = null;
		try {
			JSONObject jsonObject  = new JSONObject(json);
			String code = jsonObject.getString("code");
			if(code != null){
				if(code.equals("1")){
					JSONObject child = jsonObject.getJSONObject("result");
					String coin = child.getString("coin");
					String userid = child.getString("userid");
					String hall_id = child.getString("hall_id");
					String boon_id = child.getString("boon_id");
					String seg_id = child.getString("seg_id");
					String nexttime = child.getString("nexttime");
					// The slot order differs from the read order: [0] code, [1] coin, [2] userid,
					// [3] boon_id, [4] seg_id, [5] nexttime, [6] hall_id. Callers index by these
					// positions, so reordering here breaks them.
					resultStrs = new String[7];
					resultStrs[0] = code;
					resultStrs[1] = coin;
					resultStrs[2] = userid;
					resultStrs[3] = boon_id;
					resultStrs[4] = seg_id;
					resultStrs[5] = nexttime;
					resultStrs[6] = hall_id;
					UtilLog.log(TAG, "zc 解析领取红包成功：coin：" + coin +",nexttime：" +nexttime);
				}else{
					String result = jsonObject.getString("result");
					resultStrs = new String[2];
					resultStrs[0] = code;
					resultStrs[1] = result;
					UtilLog.log(TAG, "解析领取红包没有:"+result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UtilLog.log(TAG, "zc 解析领取红包异常" + e.getMessage());
		}
		return resultStrs;
	}
	
	/**
	 * Code "1" returns [code, boon_id, time] and any other code returns [code, result]. The array
	 * length (3 or 2) tells the caller which case occurred, and null means the JSON could not be
	 * read.
	 */
	public static String[] parseCheckRedBag(String json){
		String[] resultStrs = null;
		try {
			JSONObject jsonObject  = new JSONObject(json);
			String code = jsonObject.getString("code");
			if(code != null){
				if(code.equals("1")){
					JSONObject child = jsonObject.getJSONObject("result");
					String boonId = child.getString("boon_id");
					String time = child.getString("time");
					resultStrs = new String[3];
					resultStrs[0] = code;
					resultStrs[1] = boonId;
					resultStrs[2] = time;
					UtilLog.log(TAG, "zc 解析check有红包：" + boonId +","+time);
				}else{
					String result = jsonObject.getString("result");
					resultStrs = new String[2];
					resultStrs[0] = code;
					resultStrs[1] = result;
					UtilLog.log(TAG, "解析check没有整点红包:"+result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UtilLog.log(TAG, "zc 解析check红包异常" + e.getMessage());
		}
		return resultStrs;
	}
	
	/**
	 * Builds an InfoUserJson from a check-id response. A non-zero ecode stores only msg. ecode 0
	 * stores dest_id, a decoded nick_nm, mbyGrade and the UserTypes level list. Any exception,
	 * including a decoding failure, discards the partly built object and returns null.
	 */
	public static InfoUserJson parseCheckId(String json) {
		InfoUserJson info =null;
		UtilLog.log(TAG, "zc parseCheckId调用");
		try {
			JSONObject jsonObject  = new JSONObject(json);
			
			int ecode = jsonObject.getInt("ecode");
			info = new InfoUserJson();
			// The integer ecode is stored as text, so 0 becomes "0" for later string comparisons.
			info.setEcode(String.valueOf(ecode));
			if(ecode!=0){
				String msg = jsonObject.getString("msg");
				info.setMsg(msg);
			}else{
				String dest_id = jsonObject.getString("dest_id");
				String nick_nm = jsonObject.getString("nick_nm");
				// The nickname arrives URL-encoded in GBK. "+" turns into a space and each %XX
				// pair becomes a GBK byte, so a Chinese character encoded as two %XX pairs becomes
				// one character.
				nick_nm = URLDecoder.decode(nick_nm, "GBK");
				UtilLog.log(TAG, "解析nick_nm："+nick_nm);
				String mbyGrade=jsonObject.getString("mbyGrade");
				
				// getJSONArray throws when UserTypes is absent or not an array, so the else branch
				// below runs only for an empty array. A missing array sends control to the catch
				// and returns null.
				JSONArray array =  jsonObject.getJSONArray("UserTypes");
				// ---------------> 等级信息---------------------------->
				if(array != null && array.length()>0){
					UtilLog.log(TAG, "zc 用户信息解析，UserTypes数组不空，且长度为："+array.length());
					ArrayList<InfoUserJson.InfoUserType> UserTypes = new ArrayList<InfoUserJson.InfoUserType>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						InfoUserJson.InfoUserType userType = new InfoUserJson.InfoUserType(); 
						String service_type = o.getString("service_type");
						String user_level = o.getString("user_level");
						String grow_value = o.getString("grow_value");
						userType.setService_type(service_type);
						userType.setUser_level(user_level);
						userType.setGrow_value(grow_value);
						UserTypes.add(userType);
						
					}
					info.setInfoUserTypes(UserTypes);
				}else{
					UtilLog.log(TAG, "zc 用户信息解析，UserTypes数组空或者长度小于等于0");
				}
				// <---------------------- 等级信息<-----------------------------------------

				info.setDest_id(dest_id);
				info.setMbyGrade(mbyGrade);
				UtilLog.log(TAG, "zc 等级："+mbyGrade);
				info.setNick_nm(nick_nm);

			}
			
		} catch (Exception e) {
			e.printStackTrace();
			UtilLog.log(TAG, "解析json异常："+e.getMessage());
			// Resetting to null means callers never receive an object that has ecode set but lacks
			// the fields of its branch.
			info = null;
		}
		return info;
	}
	
	/**
	 * 解析登陆跳转url
	 */
	public static String[] parseAuthorLoginUrl(String json){
		// Returns [type, client_id, openid, url] only when type is exactly "redirect"; every other
		// type, malformed text or missing key returns null without logging. String.valueOf turns
		// numeric ids into text, so client_id 123 becomes "123".
		String[] resultStrs = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String type = jsonObject.getString("type");
			if("redirect".equals(type)){
				String client_id = String.valueOf(jsonObject.get("client_id"));
			    String openid = String.valueOf(jsonObject.get("openid"));
			    String backurl = String.valueOf(jsonObject.get("url"));
			    resultStrs = new String[]{type, client_id, openid, backurl};
			}
		} catch (Exception e) {
		}
		return resultStrs;
	}
	
	/**
	 * Wraps the status value, converted to text, in a one-element array; any failure, including a
	 * missing status, returns null silently.
	 */
	public static String[] parseAuthorLogin(String json){
		String[] resultStrs = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = String.valueOf(jsonObject.get("status"));
			resultStrs = new String[]{status};
		} catch (Exception e) {
		}
		
		return resultStrs;
	}
	
	/****
	 * 查询游戏状态
	 */
	public static HashMap<String, Object> parseGameStatus(String json)
	{	
		// Returns a map with exactly one entry keyed by errcode. "0" maps to a HashMap of the
		// level values under keys "1", "2" and "3". "1" maps to a StateGameMiner holding the
		// current level and revealed cards. Any other errcode, a missing key or null input returns
		// null.
		if (json == null)
			return null;
		
		try {
			JSONObject obj = new JSONObject(json);
			String errcode = obj.getString("errcode");
			if (errcode == null)
				return null;
			
			HashMap<String, Object> result = new HashMap<String, Object>();
			
			if (errcode.equals("0")){
				HashMap<String, String> levelAndU = new HashMap<String, String>();
				// The levels object must contain all three keys "1", "2" and "3"; a missing one
				// throws and the whole result becomes null.
				JSONObject objLevels = obj.getJSONObject("levels");
				String level1 = objLevels.getString("1");
				levelAndU.put("1", level1);
				String level2 = objLevels.getString("2");
				levelAndU.put("2", level2);
				String level3 = objLevels.getString("3");
				levelAndU.put("3", level3);
				
				result.put(errcode, levelAndU);
				return result;
			}
			else if (errcode.equals("1")){
				StateGameMiner state = new StateGameMiner();
				
				String current_level = obj.getString("current_level");
				state.setCurrentLevel(current_level);
					
				JSONArray array = obj.getJSONArray("results");
				// Cards are added in array order, so the StateGameMiner keeps the server's
				// sequence.
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject jObj = array.getJSONObject(i);
					String card_location = jObj.getString("card_location");
					String card = jObj.getString("card");
					String prize = jObj.getString("prize");
					String multiple = jObj.getString("multiple");
					String card_status = jObj.getString("card_status");
					
					// CardShowed is an inner class created through state.new, so each card is
					// bound to the StateGameMiner it is added to.
					StateGameMiner.CardShowed cardShowed = state.new CardShowed(card_location, card, prize, multiple, card_status);
					state.addCardShowed(cardShowed);
				}
				
				result.put(errcode, state);
				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	/*****
	 * 解析开启挖宝卡
	 */
	public static ResultOpenCard parseOpenCard(String json)
	{
		// Null, empty text and errcode "0" all return null, the same as a parse failure, so
		// callers cannot tell a refusal from bad input. errcode "1" builds a ResultOpenCard from
		// current_localtion, optional account totals and the results card array; other errcodes
		// also return null.
		if (json == null || json.equals(""))
			return null;
		
		try{
			JSONObject obj = new JSONObject(json);
			String errcode = obj.getString("errcode");
			if (errcode.equals("0"))
				return null;
			else if (errcode.equals("1")){
				String current_location = obj.getString("current_localtion");
				String income = "-1";
				String total_money = "-1";
				JSONObject objAccount = null;
				// The inner try makes only the absence of account tolerable. An account object
				// that lacks income or total_money still throws to the outer catch, and the method
				// returns null.
				try{
					objAccount = obj.getJSONObject("account");
				}
				catch(JSONException e){
					// 没有account时income和total_money保持"-1"
				}
				
				if (objAccount != null){
					income = objAccount.getString("income");
					total_money = objAccount.getString("total_money");
				}
				
				ResultOpenCard card = new ResultOpenCard(income, total_money, current_location);
				
				JSONArray array = obj.getJSONArray("results");
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject jObj = array.getJSONObject(i);
					String card_location = jObj.getString("card_location");
					String card1 = jObj.getString("card");
					String prize = jObj.getString("prize");
					String multiple = jObj.getString("multiple");
					String card_status = jObj.getString("card_status");
					
					// CardOpened is created as an inner instance of this ResultOpenCard and added
					// through addCardShowed in array order.
					ResultOpenCard.CardOpened cardOpend = card.new CardOpened(card_location, card1, prize, multiple, card_status);
					card.addCardShowed(cardOpend);
				}
				
				return card;
				
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	/****
	 * 开始挖宝游戏
	 */
	public static String[] parseStartGame(String json){
		// Both outcomes give two slots: errcode "1" yields [errcode, total_money] and any other
		// errcode yields [errcode, errmessage]. Callers must check slot 0 to know which value slot
		// 1 holds. Null input or unreadable JSON returns null.
		if (json == null)
			return null;
		
		String[] ss = null;
			
		try {
			JSONObject jsonObject  = new JSONObject(json);
			String errcode = jsonObject.getString("errcode");
			if(errcode != null){
				if(errcode.equals("1")){
					String total_money = jsonObject.getString("total_money");
					ss = new String[2];
					ss[0] = errcode;
					ss[1] = total_money;
				}else{
					String errmessage = jsonObject.getString("errmessage");
					ss = new String[2];
					ss[0] = errcode;
					ss[1] = errmessage;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ss;
	}
	/*****
	 * 自定义格式
	 */
	public static GameCustomObject parseCustom(String json)
	{
		// All six keys are required; a missing one returns null.
		try {
			JSONObject jsonObject  = new JSONObject(json);
			String alert = jsonObject.getString("alert");
			String mtype = jsonObject.getString("mtype");
			String ad = jsonObject.getString("ad");
			String an = jsonObject.getString("an");
			String tp = jsonObject.getString("tp");
			String ucount = jsonObject.getString("ucount");
			
			// The constructor takes its arguments in the order alert, mtype, ad, tp, ucount, an,
			// which differs from the order the keys are read, so the argument list must be kept in
			// this order.
			GameCustomObject object = new GameCustomObject(alert, mtype, ad, tp, ucount, an);
			
			return object;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Types 0 and 1 both produce [code, message] with values converted to text. Any other type
	 * returns null because resultStrs is never assigned. Any exception also returns null.
	 */
	public static String[] parseBandMobile(String json, int type)
	{
		try {
			JSONObject jsonObject = new JSONObject(json);
			String[] resultStrs = null; 
			
			if (type == 0){
				String code = String.valueOf(jsonObject.get("code"));
				String message = String.valueOf(jsonObject.get("message"));
				resultStrs = new String[2];
				resultStrs[0] = code;
				resultStrs[1] = message;
				
			}else if (type == 1){
				String code = String.valueOf(jsonObject.get("code"));
				String message = String.valueOf(jsonObject.get("message"));
				resultStrs = new String[2];
				resultStrs[0] = code;
				resultStrs[1] = message;
			}
			
			return resultStrs;
			
		} catch (Exception e) {
		}
		
		return null;
	}
	
	
	/**
	 * 解析任务信息
	 */
	public static InfoHttpReturnTask parseTask(String json,int requestType){
		InfoHttpReturnTask infoHttpReturnTask = null;
		if (json != null) {
			try {
				infoHttpReturnTask = new InfoHttpReturnTask();
				JSONObject jsonObject = new JSONObject(json);
				int retcode = jsonObject.getInt("retcode");
				long uid = jsonObject.getLong("uid");
				String retmsg = jsonObject.getString("retmsg");
				infoHttpReturnTask.setErrorCode(retcode);
				infoHttpReturnTask.setErrorMsg(retmsg);
				infoHttpReturnTask.setUid(uid);
				// With retcode 1, request types 1 to 4 each pick their own payload parser. With
				// any other retcode, type 1 gets no payload, types 2 and 3 reuse the same parsers
				// and type 4 switches to parseTaskDaysFail. A type outside 1 to 4 leaves obj
				// unset.
				if(retcode == 1){//查询成功
					switch (requestType) {
					case 1:
						parseTaskQuery(jsonObject, infoHttpReturnTask);
						break;
					case 2:
						parseTaskReport(jsonObject, infoHttpReturnTask);
						break;
					case 3:
						parseTaskAward(jsonObject, infoHttpReturnTask);
						break;
					case 4:
						parseTaskDaysSuc(jsonObject, infoHttpReturnTask);
						break;
					}
				}else{
					switch (requestType) {
					case 2:
						parseTaskReport(jsonObject, infoHttpReturnTask);
						break;
					case 3:
						parseTaskAward(jsonObject, infoHttpReturnTask);
						break;
					case 4:
						parseTaskDaysFail(jsonObject, infoHttpReturnTask);
						break;
					}
				}
			} catch (Exception e) {
				// The catch covers Exception, so unchecked errors raised by the payload parsers
				// also end here and the partly filled object is returned.
				UtilLog.log(TAG, "任务解析异常："+e.toString());
			}
		}
		return infoHttpReturnTask;
	}
	
	/**
	 * 解析任务查询成功
	 */
	private static void parseTaskQuery(JSONObject jsonObject,InfoHttpReturnTask infoHttpReturnTask) throws JSONException{
		// Builds the task list from data and also registers each task in Constant.userTaskMap
		// under its taskid as text. The map is never cleared here, so entries from earlier queries
		// remain. A repeated taskid overwrites the earlier entry.
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		InfoUserTask infoUserTask = null;
		List<InfoUserTask> infoUserTasks = new ArrayList<InfoUserTask>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			infoUserTask = new InfoUserTask(object.getInt("taskid"), object.getString("name")
					, object.getInt("finish"), object.getInt("isaward")
					, object.getInt("bonus"), object.getInt("pageid"));
			infoUserTasks.add(infoUserTask);
			Constant.userTaskMap.put(String.valueOf(object.getInt("taskid")), infoUserTask);
		}
		// obj is set only after the whole array parses, but tasks registered before a failing
		// element stay in userTaskMap.
		infoHttpReturnTask.setObj(infoUserTasks);
	}
	
	/**
	 * 解析任务上报
	 */
	private static void parseTaskReport(JSONObject jsonObject,InfoHttpReturnTask infoHttpReturnTask) throws JSONException{
		// obj receives the taskid as a boxed Integer, so callers cast it to Integer rather than to
		// a list.
		infoHttpReturnTask.setObj(jsonObject.getInt("taskid"));
	}
	/**
	 * 任务奖励上报
	 */
	private static void parseTaskAward(JSONObject jsonObject,InfoHttpReturnTask infoHttpReturnTask) throws JSONException{
		infoHttpReturnTask.setObj(jsonObject.getInt("taskid"));
	}
	/**
	 * 天天任务查询成功
	 */
	private static void parseTaskDaysSuc(JSONObject jsonObject,InfoHttpReturnTask infoHttpReturnTask) throws JSONException{
		// The top-level taskid and pageid are copied into every item, while each item's ordernum
		// becomes its name as text. For example, ordernum 3 becomes name "3".
		int taskId = jsonObject.getInt("taskid");
		int pageId = jsonObject.getInt("pageid");
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		InfoUserTask infoUserTask = null;
		List<InfoUserTask> infoUserTasks = new ArrayList<InfoUserTask>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			infoUserTask = new InfoUserTask(taskId, String.valueOf(object.get("ordernum"))
			, object.getInt("finish"), object.getInt("isaward")
			, object.getInt("bonus"), pageId);
			infoUserTasks.add(infoUserTask);
		}
		infoHttpReturnTask.setObj(infoUserTasks);
	}
	/**
	 * 天天任务查询失败
	 */
	private static void parseTaskDaysFail(JSONObject jsonObject,InfoHttpReturnTask infoHttpReturnTask) throws JSONException{
		// On a failed daily-task query, obj receives only the taskid as an Integer, the same shape
		// as the report and award cases.
		infoHttpReturnTask.setObj(jsonObject.getInt("taskid"));
	}
	
	/**
	 *  举报返回信息
	 * @param json
	 * 		   保存code,msg到数组中
	 */
	public static String[] parseJuBao(String json)
	{
		// Always returns a two-slot array. Both slots stay null when json is null or unparseable,
		// and slot 1 alone stays null when only msg is missing, because code is stored first.
		String[] arrs = new String[2];
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				arrs[0] = String.valueOf(jsonObject.get("code"));
				arrs[1] = String.valueOf(jsonObject.get("msg"));
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrs;
	}
	
	public static String[] parseAddAnchor(String json) 
	{
		// Always returns two slots. error_code 1 gives ["success", optype]; any other value gives
		// ["fail", error as text]. Slot 1 is written before the anchor fields are read, so a
		// failure while reading an added anchor leaves ["success", "add"] without updating the
		// store.
		String [] arrs = new String[2];
		try 
		{
			if (json != null) {
				 JSONObject jsonObject = new JSONObject(json);
				 int error_code = jsonObject.getInt("error_code");
				 if (error_code == 1) 
				 {
					 arrs[0] = "success";
					 // optype为add时增加主播，为del时删除主播
					 arrs[1] = jsonObject.getString("optype");
					 if (arrs[1].equals("add")) 
					 {
						 InfoAnchor info = new InfoAnchor();
						 // Each numeric field goes through String.valueOf and then Long or Integer
						 // valueOf, so both JSON numbers and numeric strings are accepted.
						 info.setM_i64AnchorID(Long.valueOf(String.valueOf(jsonObject.get("aid"))));
						 info.setmMicIndex(Integer.valueOf(String.valueOf(jsonObject.get("mic_num"))));
						 info.setmNickName(jsonObject.getString("name"));
						 info.setmRoomID(Integer.valueOf(String.valueOf(jsonObject.get("hall_id"))));
						 info.setmPhotoUrl(jsonObject.getJSONObject("pic").getString("url"));
						 // The anchor store is keyed by the anchor id as text; the del branch
						 // removes by the same text form of aid so the keys match.
						 Constant.anchorStoreMap.put(info.getM_i64AnchorID() + "", info);
					 }else if (arrs[1].equals("del")){
						 Constant.anchorStoreMap.remove(String.valueOf(jsonObject.get("aid")));
					 }
				 }
				 else 
				 {
					 arrs[0] = "fail";
					 String error = String.valueOf(jsonObject.get("error"));
					 arrs[1] = error;
				 }
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return arrs;
	}

	/**
	 * Reads a top-level anchor array with keys id, hall_id and mic_num; name and pic.url are
	 * optional and keep their defaults when absent. Every anchor is also put into
	 * Constant.anchorStoreMap by id, replacing any earlier entry. The list is partial if an
	 * element fails.
	 */
	public static List<InfoAnchor> parseGetAnchor(String json) 
	{
		List<InfoAnchor> list = new ArrayList<InfoAnchor>();
		try {
			if (json != null) 
			{
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i ++) 
				{
					InfoAnchor info = new InfoAnchor();
					JSONObject object = array.getJSONObject(i);
					info.setM_i64AnchorID(object.getLong("id"));
					info.setmRoomID(object.getInt("hall_id"));
					info.setmMicIndex(object.getInt("mic_num"));
					if (object.has("name")) 
					{
						info.setmNickName(object.getString("name"));
					}
					
					if (object.has("pic"))
					{
						if (object.getJSONObject("pic").has("url"))
						{
							info.setmPhotoUrl(object.getJSONObject("pic").getString("url"));
						}
					}
					list.add(info);
					Constant.anchorStoreMap.put(info.getM_i64AnchorID() + "", info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	/**
	 * 拼接ws数组中每个词的首个候选结果
	 */
	public static String parseIatResult(String json) {
		// Joins the first candidate of every word. For example,
		// {"ws":[{"cw":[{"w":"ni"}]},{"cw":[{"w":"hao"}]}]} gives "nihao". Null or empty input
		// returns "", and a failure returns the words appended before it.
		if (TextUtils.isEmpty(json)) {
			return "";
		} else {
			StringBuffer ret = new StringBuffer();
			try {
				JSONTokener tokener =  new JSONTokener(json);
				JSONObject joResult = new JSONObject(tokener);

				JSONArray words = joResult.getJSONArray("ws");
				for (int i = 0; i < words.length(); i++) {
					// 转写结果词，默认使用第一个结果
					JSONArray items = words.getJSONObject(i).getJSONArray("cw");
					JSONObject obj = items.getJSONObject(0);
					ret.append(obj.getString("w"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret.toString();
		}

	}
	
	
	/**
	 * 解析主播列表
	 */
	public static List<InfoAnchor> parseStateAnchorInfo(String json)
	{
		// Same top-level array shape as parseGetAnchor but with keys hallid and mic, and it sets
		// only id, room and mic. It does not touch anchorStoreMap.
		List<InfoAnchor> list = new ArrayList<InfoAnchor>();
		try {
			if (json != null) 
			{
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i ++) 
				{
					InfoAnchor info = new InfoAnchor();
					JSONObject object = array.getJSONObject(i);
					info.setM_i64AnchorID(object.getLong("id"));
					info.setmRoomID(object.getInt("hallid"));
					info.setmMicIndex(object.getInt("mic"));
					list.add(info);
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return list;
	}
	
   /**
    * json转换主播类
    */
    public static List<InfoAnchor> parseAnchorInfo(String json) 
    {
    	// Unlike the neighbouring anchor parsers, this returns null both for null input and for
    	// any JSON error, so a partial list is never handed back. The anchors array sits under the
    	// "anchors" key of an object, and every field, including photo.url and is_recom, is
    	// required.
    	List<InfoAnchor> list = null;
		 try 
		 {
			 if (json != null) 
			 {
				 list = new ArrayList<InfoAnchor>();
				 JSONArray array = new JSONObject(json).getJSONArray("anchors");
				 for (int i = 0; i < array.length(); i ++) 
				 {
					 InfoAnchor info = new InfoAnchor();
					 JSONObject object = array.getJSONObject(i);
					 info.setM_i64AnchorID(object.getLong("id"));
					 info.setmRoomID(object.getInt("hallid"));
					 info.setmMicIndex(object.getInt("mic"));
					 info.setmNickName(object.getString("nk"));
					 info.setmIsRecom(object.getInt("is_recom"));
					 UtilLog.log(TAG, "json主播昵称："+object.getString("nk"));
					 info.setmAudienceNum(object.getInt("people"));
					 info.setmPhotoUrl(object.getJSONObject("photo").getString("url"));
					 list.add(info);
				 }
			 }
		 } catch (JSONException e) 
		 {
			 e.printStackTrace();
			 return null;
		 }
		 return list;
	}
	
    /**
     * Reads a bare array with the same keys as parseAnchorInfo except is_recom. On error it
     * returns the anchors parsed before the failing element instead of null.
     */
    public static List<InfoAnchor> parseSearchAnchorInfo(String json) 
    {
    	List<InfoAnchor> list = new ArrayList<InfoAnchor>();
		 try 
		 {
			 if (json != null) 
			 {
				 JSONArray array = new JSONArray(json);
				 for (int i = 0; i < array.length(); i ++) 
				 {
					 InfoAnchor info = new InfoAnchor();
					 JSONObject object = array.getJSONObject(i);
					 info.setM_i64AnchorID(object.getLong("id"));
					 info.setmRoomID(object.getInt("hallid"));
					 info.setmMicIndex(object.getInt("mic"));
					 info.setmNickName(object.getString("nk"));
					 UtilLog.log(TAG, "json主播昵称："+object.getString("nk"));
					 info.setmAudienceNum(object.getInt("people"));
					 info.setmPhotoUrl(object.getJSONObject("photo").getString("url"));
					 list.add(info);
				 }
			 }
		 } catch (JSONException e) 
		 {
			 e.printStackTrace();
		 }
		 return list;
	}
    
	/**
	 * 解析主播分类 并将分类保存 
	 * @param json 服务器返回数据
	 * @return List<InfoAnchorClass>   
	 */
	public static List<InfoAnchorClass> parseAnchorClassInfo(String json)
	{
		// Builds the home-page anchor classes and records each one in Constant.mHomepageClassrsMap
		// by class id. It needs DaoManager's _anchorClass and returns null when that is missing.
		// Parse errors are logged, and the classes completed so far are returned.
		List<InfoAnchorClass> list = new ArrayList<InfoAnchorClass>();
		
		try 
		{
			if (json != null) 
			{
				DaoAnchorClass dac = DaoManager.getInstance()._anchorClass;
				
				UtilLog.log(TAG, "zc 检验_anchorClass是否为空："+dac);
				if(dac == null){
					return null;
				}
				
				//取出本地排序
				Map<Integer, InfoAnchorClass> allMap = dac.getAll();
				
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i ++) 
				{
					JSONObject obj = array.getJSONObject(i);
					InfoAnchorClass info = new InfoAnchorClass();
					int classID = obj.getInt("class_id");
					if ( allMap.get(classID) !=null) {
						info.setSort(allMap.get(classID).getSort());
					}else{
						info.setSort(obj.getInt("sort"));
					}
					UtilLog.log(TAG, "主播分类ID： "+ classID +"-------------sort: "+obj.getInt("sort"));
					info.setmClassID(classID);
					info.setmClassName(obj.getString("class_name"));
					// anchorslist is read as a string and parsed again. getString returns the
					// array's text when the value is an embedded array, so both an array and a
					// JSON string holding an array parse here.
					JSONArray anchorslist = new JSONArray(obj.getString("anchorslist"));
					if (anchorslist != null) 
					{
						List<InfoAnchor> listInfoAnchor = new ArrayList<InfoAnchor>();
						for (int j = 0; j < anchorslist.length(); j++) 
						{
							InfoAnchor mInfoAnchor = new InfoAnchor();
							JSONObject anchorsObject = anchorslist.getJSONObject(j);
							mInfoAnchor.setmNickName(anchorsObject.getString("nk"));
							mInfoAnchor.setmRoomID(anchorsObject.getInt("hallid"));
							mInfoAnchor.setmAudienceNum(anchorsObject.getInt("people"));
							mInfoAnchor.setmPhotoUrl(anchorsObject.getJSONObject("photo").getString("url"));
							mInfoAnchor.setmMicIndex(anchorsObject.getInt("mic"));
							mInfoAnchor.setmIsRecom(anchorsObject.getInt("is_recom"));
							mInfoAnchor.setM_i64AnchorID(anchorsObject.getLong("id"));
							// Every anchor is tagged with the id of its enclosing class.
							mInfoAnchor.setmClassID(classID);
							listInfoAnchor.add(mInfoAnchor);
						}
						info.setInfoAnchor(listInfoAnchor);
					}
					
					list.add(info);
					Constant.mHomepageClassrsMap.put(classID, info);
				}
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			Log.i(TAG, "主播分类解析异常："+e.toString());
		}
		return list;
	}
	

	/**
	 * 解析获取电话号码返回的json数据
	 * @param json 服务器返回数据
	 * @return Map<String, String>   包含code和message
	 */
	public static Map<String, String> parseGetPhoneNum(String json)
	{
		// Returns a map with code and message. The map is empty for null or unparseable input and
		// holds only code when message is missing.
		Map<String, String> phoneNumMessageMap = new HashMap<String, String>();
		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				phoneNumMessageMap.put("code", jsonObject.getString("code"));
				phoneNumMessageMap.put("message", jsonObject.getString("message"));
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return phoneNumMessageMap;
	}

	/**
	 * 解析赠送玫瑰返回的json数据 
	 * @param json 服务器返回数据
	 * @return InfoStageSpaceSendRose   赠送结果
	 */
	public static InfoStageSpaceSendRose  parseStageSpaceSendRose(String json)
	{
         // The returned object is never null. When result is true, all six fields are filled;
         // otherwise only result and msg are. getBoolean also accepts the strings "true" and
         // "false".
         InfoStageSpaceSendRose sendRose=new InfoStageSpaceSendRose();
		
		if (json != null) 
		{
			try 
			{
				JSONObject jsonObjectmsg = new JSONObject(json);
				if(jsonObjectmsg.getBoolean("result")){
					sendRose.setF_user(jsonObjectmsg.getString("f_user"));
					sendRose.setT_user(jsonObjectmsg.getString("t_user"));
					sendRose.setF_remain(jsonObjectmsg.getString("f_remain"));
					sendRose.setT_remain(jsonObjectmsg.getString("t_remain"));
					sendRose.setResult(jsonObjectmsg.getBoolean("result"));
					sendRose.setMsg(jsonObjectmsg.getString("msg"));
				}else{
					sendRose.setResult(jsonObjectmsg.getBoolean("result"));
					sendRose.setMsg(jsonObjectmsg.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
			
		return sendRose;
	}
	/**
	 * 解析手排返回的json数据 
	 * @param json 服务器返回数据
	 * @return InfoStageSpaceTakeOrAdd   返回向领号接口／追加张数接口返回信息
	 */
	public static InfoStageSpaceTakeOrAdd parseStageSpaceTakePositionOrAdd(String json)
	{
		// Same pattern as the rose parser: result true fills every field, including dt, and false
		// fills only result and msg. A missing key stops the fill part way, and the object is
		// returned with the setters already run.
		InfoStageSpaceTakeOrAdd takeOrAdd=new InfoStageSpaceTakeOrAdd();
		
		if (json != null) 
		{
			try 
			{
				JSONObject jsonObjectmsg = new JSONObject(json);
				if(jsonObjectmsg.getBoolean("result")){
					takeOrAdd.setUser_id(jsonObjectmsg.getString("user_id"));
					takeOrAdd.setCur(jsonObjectmsg.getString("cur"));
					takeOrAdd.setPeriod(jsonObjectmsg.getString("period"));
					takeOrAdd.setTop1(jsonObjectmsg.getString("top1"));
					takeOrAdd.setAmount(jsonObjectmsg.getString("amount"));
					takeOrAdd.setResult(jsonObjectmsg.getBoolean("result"));
					takeOrAdd.setMsg(jsonObjectmsg.getString("msg"));
					takeOrAdd.setDt(jsonObjectmsg.getString("dt"));
				}else{
					takeOrAdd.setResult(jsonObjectmsg.getBoolean("result"));
					takeOrAdd.setMsg(jsonObjectmsg.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
			
		return takeOrAdd;
	}
	/**
	 * 解析手排查询返回的json数据 
	 * @param json 服务器返回数据
	 * @return InfoStageSpaceTakePositionQueryList   返回用户指定手牌信息
	 */
	public static InfoStageSpaceTakePositionQueryList  parseStageSpaceTakePositionQueryListData(String json)
	{
		// Reads every field with no branch on result, so a failed query that omits user_id leaves
		// the whole object at its defaults. Fields are set in order, and a later missing key
		// leaves only the earlier ones filled.
		InfoStageSpaceTakePositionQueryList takePositionQueryList=new InfoStageSpaceTakePositionQueryList();
		
		if (json != null) 
		{
			try 
			{
				JSONObject jsonObjectmsg = new JSONObject(json);
				takePositionQueryList.setUser_id(jsonObjectmsg.getString("user_id"));
				takePositionQueryList.setCur(jsonObjectmsg.getString("cur"));
				takePositionQueryList.setPeriod(jsonObjectmsg.getString("period"));
				takePositionQueryList.setTop1(jsonObjectmsg.getString("top1"));
				takePositionQueryList.setAmount(jsonObjectmsg.getString("amount"));
				takePositionQueryList.setResult(jsonObjectmsg.getBoolean("result"));
				takePositionQueryList.setMsg(jsonObjectmsg.getString("msg"));
				takePositionQueryList.setDt(jsonObjectmsg.getString("dt"));
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
			
		return takePositionQueryList;
	}
	/**
	 * 解析用户相册列表返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpacePhotoDetailList	相册列表
	 */
	
	public static InfoStageSpacePhotoDetailList parseStageSpacePhotoDetailList(String json)
	{
		// Code is always stored first. Only code "A00006" leads to reading msg.aid and the photos
		// array; for any other code the list stays unset. The list is attached only after every
		// photo parses, so a bad element leaves no list at all.
		InfoStageSpacePhotoDetailList photoDetailList=new InfoStageSpacePhotoDetailList();
		
		try 
		{
			if (json != null) 
			{
				JSONObject jsonObject = new JSONObject(json);
				photoDetailList.setCode(jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					photoDetailList.setAid(jsonObjectmsg.getString("aid"));
					JSONArray jsonArray = jsonObjectmsg.getJSONArray("photos");
					List<InfoStageSpacePhotoDetailListItem> list = new ArrayList<InfoStageSpacePhotoDetailListItem>();  
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						 // opt returns the element without a type check, so each element is
						 // expected to be a JSON object.
						 JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
						 InfoStageSpacePhotoDetailListItem photoDetailListItem=new InfoStageSpacePhotoDetailListItem();
						 photoDetailListItem.setSid(jsonObjectItem.getString("sid"));
						 photoDetailListItem.setPid(jsonObjectItem.getString("pid"));
						 photoDetailListItem.setDescription(jsonObjectItem.getString("description"));
						 photoDetailListItem.setPhoto_path(jsonObjectItem.getString("photo_path"));
						 photoDetailListItem.setComments(jsonObjectItem.getString("comments"));
						 photoDetailListItem.setUpload_dt(jsonObjectItem.getString("upload_dt"));
						
						 if(photoDetailListItem!=null){
							 list.add(photoDetailListItem);
						 }
					}
					photoDetailList.setList(list);
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return photoDetailList;
	}
	/**
	 * 解析用户日志详情返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpaceLogDetail	日志详情列表
	 */
	public static InfoStageSpaceLogDetail parseStageSpaceTaLogDetail(String json)
	{
		// Stores code, and on "A00006" stores bid, cnum, pnum and the comments. An empty comments
		// array sets the list to null rather than an empty list, so callers test for null to
		// detect "no comments".
		InfoStageSpaceLogDetail logDetail=new InfoStageSpaceLogDetail();
		
		try 
		{
			if (json != null) 
			{
				JSONObject jsonObject = new JSONObject(json);
				logDetail.setCode(jsonObject.getString("code"));
				if(logDetail.getCode().equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					logDetail.setBid(jsonObjectmsg.getString("bid"));
					logDetail.setCnum(jsonObjectmsg.getString("cnum"));
					logDetail.setPnum(jsonObjectmsg.getString("pnum"));
					
					JSONArray jsonArray = jsonObjectmsg.getJSONArray("comments");
					if(jsonArray.length()!=0){
						List<InfoStageSpaceLogDetailItem> list = new ArrayList<InfoStageSpaceLogDetailItem>();  
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							 JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
							 InfoStageSpaceLogDetailItem logDetailItem=new InfoStageSpaceLogDetailItem();
							 logDetailItem.setCid(jsonObjectItem.getString("cid"));
							 logDetailItem.setContent(jsonObjectItem.getString("content"));
							 logDetailItem.setSpace_user_id(jsonObjectItem.getString("space_user_id"));
							 logDetailItem.setSpace_user_nick(jsonObjectItem.getString("space_user_nick"));
							 logDetailItem.setSpace_user_avatar(jsonObjectItem.getString("space_user_avatar"));
							 logDetailItem.setUser_id(jsonObjectItem.getString("user_id"));
							 logDetailItem.setUser_nick(jsonObjectItem.getString("user_nick"));
							 logDetailItem.setUser_avatar(jsonObjectItem.getString("user_avatar"));
							 logDetailItem.setReply_uid(jsonObjectItem.getString("reply_uid"));
							 logDetailItem.setReply_uid_nick(jsonObjectItem.getString("reply_uid_nick"));
							 logDetailItem.setReply_uid_avatar(jsonObjectItem.getString("reply_uid_avatar"));
							 logDetailItem.setComment_dt(jsonObjectItem.getString("comment_dt"));
							 
							 if(logDetailItem!=null){
								 list.add(logDetailItem);
							 }
						}
						logDetail.setList(list);
					}else{
						logDetail.setList(null);
					}
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return logDetail;
	}
	/**
	 * 解析用户相册详情返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpacePhotoDetail	相册详情
	 */
	public static InfoStageSpacePhotoDetail parseStageSpaceTaPhotoDetail(String json)
	{
		// Same flow as the log-detail parser but keyed by aid. An empty comments array again sets
		// the list to null, and the list is attached only when every comment parses.
		InfoStageSpacePhotoDetail photoDetail=new InfoStageSpacePhotoDetail();
		
		try 
		{
			if (json != null) 
			{
				JSONObject jsonObject = new JSONObject(json);
				photoDetail.setCode(jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					photoDetail.setAid(jsonObjectmsg.getString("aid"));
					photoDetail.setCnum(jsonObjectmsg.getString("cnum"));
					photoDetail.setPnum(jsonObjectmsg.getString("pnum"));
					
					JSONArray jsonArray = jsonObjectmsg.getJSONArray("comments");
					if(jsonArray.length()!=0){
						List<InfoStageSpacePhotoDetailItem> list = new ArrayList<InfoStageSpacePhotoDetailItem>();  
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							 JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
							 InfoStageSpacePhotoDetailItem photoDetailItem=new InfoStageSpacePhotoDetailItem();
							 photoDetailItem.setCid(jsonObjectItem.getString("cid"));
							 photoDetailItem.setContent(jsonObjectItem.getString("content"));
							 photoDetailItem.setSpace_user_id(jsonObjectItem.getString("space_user_id"));
							 photoDetailItem.setSpace_user_nick(jsonObjectItem.getString("space_user_nick"));
							 photoDetailItem.setSpace_user_avatar(jsonObjectItem.getString("space_user_avatar"));
							 photoDetailItem.setUser_id(jsonObjectItem.getString("user_id"));
							 photoDetailItem.setUser_nick(jsonObjectItem.getString("user_nick"));
							 photoDetailItem.setUser_avatar(jsonObjectItem.getString("user_avatar"));
							 photoDetailItem.setReply_uid(jsonObjectItem.getString("reply_uid"));
							 photoDetailItem.setReply_uid_nick(jsonObjectItem.getString("reply_uid_nick"));
							 photoDetailItem.setReply_uid_avatar(jsonObjectItem.getString("reply_uid_avatar"));
							 photoDetailItem.setComment_dt(jsonObjectItem.getString("comment_dt"));
							 
							 if(photoDetailItem!=null){
								 list.add(photoDetailItem);
							 }
						}
						photoDetail.setList(list);
					}else{
						photoDetail.setList(null);
					}
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return photoDetail;
	}
	/**
	 * 解析用户留言列表返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpaceLeaveMessage	留言信息列表
	 */
	public static InfoStageSpaceLeaveMessage parseStageSpaceLeaveMessage(String json)
	{
		// On "A00006", stores sid and the messages array. An empty array gives a null list. Any
		// other code leaves only code set.
		InfoStageSpaceLeaveMessage leaveMessage=new InfoStageSpaceLeaveMessage();
		
		try 
		{
			if (json != null) 
			{
				JSONObject jsonObject = new JSONObject(json);
				leaveMessage.setCode(jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					leaveMessage.setSid(jsonObjectmsg.getString("sid"));
					
					JSONArray jsonArray = jsonObjectmsg.getJSONArray("messages");
					if(jsonArray.length()!=0){
						List<InfoStageSpaceLeaveMessageItem> list = new ArrayList<InfoStageSpaceLeaveMessageItem>();  
						for (int i = 0; i < jsonArray.length(); i++) 
						{
							 JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
							 InfoStageSpaceLeaveMessageItem leaveMessageItem=new InfoStageSpaceLeaveMessageItem();
							 leaveMessageItem.setMessage_id(jsonObjectItem.getString("message_id"));
							 leaveMessageItem.setSpace_user_id(jsonObjectItem.getString("space_user_id"));
							 leaveMessageItem.setSpace_user_nick(jsonObjectItem.getString("space_user_nick"));
							 leaveMessageItem.setSpace_user_avatar(jsonObjectItem.getString("space_user_avatar"));
							 leaveMessageItem.setUser_id(jsonObjectItem.getString("user_id"));
							 leaveMessageItem.setUser_nick(jsonObjectItem.getString("user_nick"));
							 leaveMessageItem.setUser_avatar(jsonObjectItem.getString("user_avatar"));
							 leaveMessageItem.setReply_uid(jsonObjectItem.getString("reply_uid"));
							 leaveMessageItem.setReply_uid_nick(jsonObjectItem.getString("reply_uid_nick"));
							 leaveMessageItem.setReply_uid_avatar(jsonObjectItem.getString("reply_uid_avatar"));
							 leaveMessageItem.setMessage(jsonObjectItem.getString("message"));
							 leaveMessageItem.setPublish_dt(jsonObjectItem.getString("publish_dt"));
							 
							 if(leaveMessageItem!=null){
								 list.add(leaveMessageItem);
							 }
						}
						leaveMessage.setLeaveMessageItemList(list);
					}else{
						leaveMessage.setLeaveMessageItemList(null);
					}
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return leaveMessage;
	}
	/**
	 * 解析用户日志内容返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpaceLogDetailContent	日志内容列表
	 */
	public static InfoStageSpaceLogDetailContent parseStageSpaceLogDetailContentData(String json) 
	{

		// Prints the raw response to standard output before parsing.
		System.out.println("日志详情========================="+json);
		// On "A00006", fills bid, nick, content, pnum, cnum and ispraised from msg; otherwise only
		// code is set. Null input returns the empty object.
		InfoStageSpaceLogDetailContent  logDetailContent=new InfoStageSpaceLogDetailContent();
		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				logDetailContent.setCode(jsonObject.getString("code"));
				if(logDetailContent.getCode().equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					logDetailContent.setBid(jsonObjectmsg.getString("bid"));
					logDetailContent.setNick(jsonObjectmsg.getString("nick"));
					logDetailContent.setContent(jsonObjectmsg.getString("content"));
					logDetailContent.setPnum(jsonObjectmsg.getString("pnum"));
					logDetailContent.setCnum(jsonObjectmsg.getString("cnum"));
					logDetailContent.setIspraised(jsonObjectmsg.getString("ispraised"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return logDetailContent;
	}
	
	/**
	 * 解析日志发送消息返回的json数据
	 * @param json 服务器返回的json数据
	 * @return Map<String,String>	返回日志评论信息
	 */
	public static  Map<String,String>  parseStageSpaceSendLogMessage(String json)
	{
		// The map always starts with code. "A00006" adds bid and cid from msg; any other code adds
		// the top-level msg instead, so callers check code before choosing keys.
		Map<String,String> sendPhotoMessageMap=new HashMap<String,String>();

		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				sendPhotoMessageMap.put("code", jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
					sendPhotoMessageMap.put("bid", jsonObjectMsg.getString("bid"));
					sendPhotoMessageMap.put("cid", jsonObjectMsg.getString("cid"));
				}else{
					sendPhotoMessageMap.put("msg", jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return sendPhotoMessageMap;
	}
	
	/**
	 * 解析日志点赞信息返回的json数据
	 * @param json 服务器返回的json数据
	 * @return Map<String,String>	返回日志点赞信息
	 */
	public static  Map<String,String>  parseStageSpacePraiseLog(String json)
	{
		// Like the log-message parser, but the success branch adds bid and num (the updated count)
		// from msg.
		Map<String,String> sendPhotoMessageMap=new HashMap<String,String>();

		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				sendPhotoMessageMap.put("code", jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
					sendPhotoMessageMap.put("bid", jsonObjectMsg.getString("bid"));
					sendPhotoMessageMap.put("num", jsonObjectMsg.getString("num"));
				}else{
					sendPhotoMessageMap.put("msg", jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return sendPhotoMessageMap;
	}
	
	/**
	 * 解析相册点赞信息返回的json数据
	 * @param json 服务器返回的json数据
	 * @return Map<String,String>	返回相册点赞信息
	 */
	public static  Map<String,String>  parseStageSpacePraisePhoto(String json)
	{
		// Photo variant of the praise parser: on "A00006" the map gains aid and num; otherwise it
		// gains msg.
		Map<String,String> sendPhotoMessageMap=new HashMap<String,String>();

		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				sendPhotoMessageMap.put("code", jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
					sendPhotoMessageMap.put("aid", jsonObjectMsg.getString("aid"));
					sendPhotoMessageMap.put("num", jsonObjectMsg.getString("num"));
				}else{
					sendPhotoMessageMap.put("msg", jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return sendPhotoMessageMap;
	}
	
	/**
	 * 解析相册发送消息返回的json数据
	 * @param json 服务器返回的json数据
	 * @return Map<String,String>	返回相册评论信息
	 */
	public static  Map<String,String>  parseStageSpaceSendPhotoMessage(String json)
	{
		// On "A00006" the map gains aid and cid from the msg object; on other codes it gains the
		// top-level msg text.
		Map<String,String> sendPhotoMessageMap=new HashMap<String,String>();

		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				sendPhotoMessageMap.put("code", jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
					sendPhotoMessageMap.put("aid", jsonObjectMsg.getString("aid"));
					sendPhotoMessageMap.put("cid", jsonObjectMsg.getString("cid"));
				}else{
					sendPhotoMessageMap.put("msg", jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return sendPhotoMessageMap;
	}
	
	/**
	 * 解析发送留言返回的json数据
	 * @param json 服务器返回的json数据
	 * @return Map<String,String>	发送留言信息
	 */
	public static  Map<String,String>  parseStageSpaceSendLeaveMessage(String json)
	{
		// On "A00006" the map gains sid and the value read from msg.mid; any other code adds the
		// top-level msg.
		Map<String,String> sendLeaveMessageMap=new HashMap<String,String>();

		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				sendLeaveMessageMap.put("code", jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
					sendLeaveMessageMap.put("sid", jsonObjectMsg.getString("sid"));
					sendLeaveMessageMap.put("nim", jsonObjectMsg.getString("mid"));
				}else{
					sendLeaveMessageMap.put("msg", jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return sendLeaveMessageMap;
	}
	
	/**
	 * 解析删除留言返回的json数据
	 * @param json 服务器返回的json数据
	 * @return Map<String,String>	删除留言信息
	 */
	public static  Map<String,String>  parseStageSpaceDelLeaveMessage(String json)
	{
		// Both branches store the top-level msg, so the map holds code and msg whatever the code
		// is.
		Map<String,String> sendLeaveMessageMap=new HashMap<String,String>();

		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				sendLeaveMessageMap.put("code", jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					sendLeaveMessageMap.put("msg", jsonObject.getString("msg"));
				}else{
					sendLeaveMessageMap.put("msg", jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return sendLeaveMessageMap;
	}
	
	/**
	 * 解析用户我的关注列表返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpaceMyAttention	用户我的关注列表
	 */
	public static InfoStageSpaceMyAttention parseStageSpaceMyAttention(String json) {
	    // On "A00006", stores sid and one item per entry of follows, with uid, rid, nick, avatar
	    // and isspace. The list is attached only after every entry parses.
	    InfoStageSpaceMyAttention myAttention = new InfoStageSpaceMyAttention();
		
		try 
		{
			if (json != null) 
			{
				JSONObject jsonObject = new JSONObject(json);
				myAttention.setCode(jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					myAttention.setSid(jsonObjectmsg.getString("sid"));
					
					JSONArray jsonArray = jsonObjectmsg.getJSONArray("follows");
					List<InfoStageSpaceMyAttentionItem> list = new ArrayList<InfoStageSpaceMyAttentionItem>();  
					for (int i = 0; i < jsonArray.length(); i++) 
					{
				        JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
				        InfoStageSpaceMyAttentionItem myAttentionItem=new InfoStageSpaceMyAttentionItem();
				        myAttentionItem.setUid(jsonObjectItem.getString("uid"));
				        myAttentionItem.setRid(jsonObjectItem.getString("rid"));
				        myAttentionItem.setNick(jsonObjectItem.getString("nick"));
				        myAttentionItem.setAvatar(jsonObjectItem.getString("avatar"));
				        myAttentionItem.setIsspace(jsonObjectItem.getString("isspace"));
				       
				        if(myAttentionItem!=null){
				        	list.add(myAttentionItem);
						}
					}
					myAttention.setMyAttentionItems(list);
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return myAttention;
	}
	
	/**
	 * 解析日志进行点赞返回的json数据
	 * @param json 服务器返回的json数据
	 * @return Map<String,String>	点赞信息
	 */
	public static  Map<String,String>  parseStageSpaceLikeData(String json)
	{
		// Same map shape as the praise parsers: code, then sid and num on "A00006", or msg
		// otherwise.
		Map<String,String> attentionMap=new HashMap<String,String>();

		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				attentionMap.put("code", jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
					attentionMap.put("sid", jsonObjectMsg.getString("sid"));
					attentionMap.put("num", jsonObjectMsg.getString("num"));
				}else{
					attentionMap.put("msg", jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return attentionMap;
	}
	
	/**
	 * 解析关注进行操作返回的json数据
	 * @param json 服务器返回的json数据
	 * @return Map<String,String>	关注信息
	 */
	public static  Map<String,String>  parseStageSpaceAttentionData(String json)
	{
		// Identical flow to parseStageSpaceLikeData: the map holds code plus either sid and num or
		// msg.
		Map<String,String> attentionMap=new HashMap<String,String>();

		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				attentionMap.put("code", jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectMsg = jsonObject.getJSONObject("msg");
					attentionMap.put("sid", jsonObjectMsg.getString("sid"));
					attentionMap.put("num", jsonObjectMsg.getString("num"));
				}else{
					attentionMap.put("msg", jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return attentionMap;
	}
	
	/**
	 * 解析用户空间属性返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpacePersonalDynamic	用户空间动态信息
	 */
	public static InfoStageSpacePersonalDynamic parseStageSpacePersonalPynamic(String json)
	{
		 // Reads each entry of dynamics. The content array is required for every type, but its
		 // shape depends on type: "2" holds objects with pid, aid and url, and other types hold
		 // plain strings.
		 InfoStageSpacePersonalDynamic spacePersonalDynamic=new InfoStageSpacePersonalDynamic();
		
		try 
		{
			if (json != null) 
			{
				JSONObject jsonObject = new JSONObject(json);
				spacePersonalDynamic.setCode(jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					spacePersonalDynamic.setSid(jsonObjectmsg.getString("sid"));
					spacePersonalDynamic.setNick(jsonObjectmsg.getString("nick"));
					
					JSONArray jsonArray = jsonObjectmsg.getJSONArray("dynamics");
					List<InfoStageSpacePersonalDynamicItem> list = new ArrayList<InfoStageSpacePersonalDynamicItem>();  
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
				        InfoStageSpacePersonalDynamicItem spacePersonalDynamicItem=new InfoStageSpacePersonalDynamicItem();
				        spacePersonalDynamicItem.setType(jsonObjectItem.getString("type"));
				        spacePersonalDynamicItem.setId(jsonObjectItem.getString("id"));
				        
				        JSONArray jsonArrayContent = jsonObjectItem.getJSONArray("content");
				        // For type "2", each content object becomes a content item with pid, aid
				        // and url, stored as a list.
				        if(jsonObjectItem.getString("type").equals("2")){
				        	List<InfoStageSpacePersonalDynamicContentItem> contentlist = new ArrayList<InfoStageSpacePersonalDynamicContentItem>();  
					        for (int j = 0; j < jsonArrayContent.length(); j++) 
							{
						        JSONObject jsonObjectContentItem = (JSONObject) jsonArrayContent.opt(j);
								InfoStageSpacePersonalDynamicContentItem personalDynamicContentItem=new InfoStageSpacePersonalDynamicContentItem();
								personalDynamicContentItem.setPid(jsonObjectContentItem.getString("pid"));
								personalDynamicContentItem.setAid(jsonObjectContentItem.getString("aid"));
								personalDynamicContentItem.setUrl(jsonObjectContentItem.getString("url"));
								
					            if(personalDynamicContentItem!=null){
					        	    contentlist.add(personalDynamicContentItem);
					            }
							}
					        spacePersonalDynamicItem.setContent(contentlist);
				        }else{
				        	for (int j = 0; j < jsonArrayContent.length(); j++) 
							{
				        		// Each string replaces the previous one through setLogContent, so
				        		// only the last survives. For example, content ["a","b"] leaves
				        		// "b". A non-string element fails the cast.
				        		spacePersonalDynamicItem.setLogContent((String) jsonArrayContent.opt(j));
							}
				        }
				        spacePersonalDynamicItem.setTime(jsonObjectItem.getString("time"));
				        spacePersonalDynamicItem.setCnum(jsonObjectItem.getString("cnum"));
				        spacePersonalDynamicItem.setPnum(jsonObjectItem.getString("pnum"));
				        spacePersonalDynamicItem.setIspraised(jsonObjectItem.getString("ispraised"));
				        
				        if(spacePersonalDynamicItem!=null){
				        	list.add(spacePersonalDynamicItem);
						}
					}
					spacePersonalDynamic.setList(list);
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return spacePersonalDynamic;
	}
	
	/**
	 * 解析用户访客返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpaceVisitors	用户访客信息列表
	 */
	
	
	public static InfoStageSpaceVisitors parseStageSpaceVisitors(String json)
	{
		// On "A00006", stores sid and one item per visitor with uid, rid, nick, avatar and
		// isspace. Other codes leave the list unset.
		InfoStageSpaceVisitors spaceVisitors=new InfoStageSpaceVisitors();
		
		try 
		{
			if (json != null) 
			{
				JSONObject jsonObject = new JSONObject(json);
				spaceVisitors.setCode(jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					spaceVisitors.setSid(jsonObjectmsg.getString("sid"));
					
					JSONArray jsonArray = jsonObjectmsg.getJSONArray("visitors");
					List<InfoStageSpaceVisitorsItem> list = new ArrayList<InfoStageSpaceVisitorsItem>();  
					for (int i = 0; i < jsonArray.length(); i++) 
					{
				        JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
				        InfoStageSpaceVisitorsItem visitorsItem=new InfoStageSpaceVisitorsItem();
				        visitorsItem.setUid(jsonObjectItem.getString("uid"));
				        visitorsItem.setRid(jsonObjectItem.getString("rid"));
				        visitorsItem.setNick(jsonObjectItem.getString("nick"));
				        visitorsItem.setAvatar(jsonObjectItem.getString("avatar"));
				        visitorsItem.setIsspace(jsonObjectItem.getString("isspace"));
				       
				        if(visitorsItem!=null){
				        	list.add(visitorsItem);
						}
					}
					spaceVisitors.setList(list);
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return spaceVisitors;
	}
	/**
	 * 解析用户他的照片返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpaceTaPhoto	用户相册信息列表
	 */
	public static InfoStageSpaceTaPhoto parseStageSpaceTaPhoto(String json)
	{
		// On "A00006", reads photos into items with aid, pid, description, photo_path, comments
		// and upload_dt.
		InfoStageSpaceTaPhoto spaceTaPhoto=new InfoStageSpaceTaPhoto();
		
		try 
		{
			if (json != null) 
			{
				JSONObject jsonObject = new JSONObject(json);
				spaceTaPhoto.setCode(jsonObject.getString("code"));
				if(jsonObject.getString("code").equals("A00006")){
					JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
					spaceTaPhoto.setSid(jsonObjectmsg.getString("sid"));
					
					JSONArray jsonArray = jsonObjectmsg.getJSONArray("photos");
					List<InfoStageSpaceTaPhotoItem> list = new ArrayList<InfoStageSpaceTaPhotoItem>();  
					for (int i = 0; i < jsonArray.length(); i++) 
					{
				        JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
				       
				        InfoStageSpaceTaPhotoItem spaceTaPhotoItem=new InfoStageSpaceTaPhotoItem();
				        spaceTaPhotoItem.setAid(jsonObjectItem.getString("aid"));
				        spaceTaPhotoItem.setPid(jsonObjectItem.getString("pid"));
				        spaceTaPhotoItem.setDescription(jsonObjectItem.getString("description"));
				        spaceTaPhotoItem.setPhoto_path(jsonObjectItem.getString("photo_path"));
				        spaceTaPhotoItem.setComments(jsonObjectItem.getString("comments"));
				        spaceTaPhotoItem.setUpload_dt(jsonObjectItem.getString("upload_dt"));
				        
				        if(spaceTaPhotoItem!=null){
				        	list.add(spaceTaPhotoItem);
						}
					}
					spaceTaPhoto.setSpaceTaPhotoItemsList(list);
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return spaceTaPhoto;
	}
	/**
	 * 解析我的资料返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageSpacePersonalData	用户个人资料
	 */
	public static InfoStageSpacePersonalData parseStageSpacePersonalData(String json) 
	{
		// Does not branch on code: msg must be an object with every listed field whatever the
		// code. A missing field leaves the remaining setters unrun.
		InfoStageSpacePersonalData personalData=new InfoStageSpacePersonalData();
		
		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				personalData.setCode(jsonObject.getString("code"));
				JSONObject jsonObjectmsg = jsonObject.getJSONObject("msg");
				
				personalData.setSid(jsonObjectmsg.getString("sid"));
				personalData.setNick(jsonObjectmsg.getString("nick"));
				personalData.setRid(jsonObjectmsg.getString("rid"));
				personalData.setAvatar(jsonObjectmsg.getString("avatar"));
				personalData.setSignature(jsonObjectmsg.getString("signature"));
				personalData.setUtype(jsonObjectmsg.getString("utype"));
				personalData.setPnum(jsonObjectmsg.getString("pnum"));
				
				personalData.setFans(jsonObjectmsg.getString("fans"));
				personalData.setIsfollow(jsonObjectmsg.getString("isfollow"));
				personalData.setIspraised(jsonObjectmsg.getString("ispraised"));
				personalData.setIsspace(jsonObjectmsg.getString("isspace"));
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		return personalData;
	}
	
	/**
	 * 解析排行榜返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoStageMain	排行信息
	 */
	public static InfoStageMain parseStageRanking(String json)
	{
		// Reads period and the info array with no status check. The list is attached only after
		// every entry parses, so a single bad entry leaves only period set.
		InfoStageMain infoStageMain=new InfoStageMain();
		
		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				
				infoStageMain.setPeriod(jsonObject.getString("period"));
				
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				ArrayList<InfoStageMainItem> list = new ArrayList<InfoStageMainItem>();  
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
			        
			        InfoStageMainItem infoStageMainItem=new InfoStageMainItem();
			        infoStageMainItem.setUser_id(jsonObjectItem.getString("user_id"));
			        infoStageMainItem.setUser_nick(jsonObjectItem.getString("user_nick"));
			        infoStageMainItem.setPhoto_path(jsonObjectItem.getString("photo_path"));
			        infoStageMainItem.setPhoto_path(jsonObjectItem.getString("photo_path"));
			        infoStageMainItem.setRose_amount(jsonObjectItem.getString("rose_amount"));
			        infoStageMainItem.setState(jsonObjectItem.getString("state"));
			       
			        if(infoStageMainItem!=null){
			        	list.add(infoStageMainItem);
					}
				}
				infoStageMain.setStageMainItemList(list);
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return infoStageMain;
	}
	
	/**
	 * Returns null for null or empty input and for any JSON error, discarding entries parsed
	 * before the failure. An empty array returns an empty list.
	 */
	public static ArrayList<InfoGameLoad> parseGameList(String json)
	{
		if (json == null || json.equals(""))
			return null;
		
		ArrayList<InfoGameLoad> list = new ArrayList<InfoGameLoad>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			if (jsonArray != null){
				int size = jsonArray.length();
				
				for (int i = 0; i < size; i++)
				{
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (jsonObj != null)
					{
						String id = jsonObj.getString("game_id");
						String name = jsonObj.getString("game_name");
						String picUrl = jsonObj.getString("picurl");
						String des = jsonObj.getString("descript");
						String actionUrl = jsonObj.getString("url");
						String insertTime = jsonObj.getString("insert_time");
						
						// Constructor order is id, name, description, picture URL, action URL,
						// insert time, which differs from the order the keys are read.
						InfoGameLoad info = new InfoGameLoad(id, name, des, picUrl, actionUrl, insertTime);
						list.add(info);
					}
				}
				
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	/**
	 * 解析启动页返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoAdvertisingImag	返回启动页图片信息
	 */
	public static InfoAdvertisingImag parseChartsAdvertising(String json) 
	{
		// Prints the raw response, then fills the start-page image fields in order. The returned
		// object is never null; a missing key leaves that field and every later one unset.
		InfoAdvertisingImag info =new InfoAdvertisingImag();
		
		System.out.println("启动页结果==========="+json);
		
		try 
		{
			JSONObject jsonObject = new JSONObject(json);
		
			info.setLogourl(jsonObject.getString("logourl"));
			info.setSiteUrlMd5(jsonObject.getString("siteUrlMd5"));
			info.setUpdatetime(jsonObject.getString("updatetime"));
			info.setStatus(jsonObject.getString("status"));
			info.setMethod(jsonObject.getString("method"));
			info.setClicklink(jsonObject.getString("clicklink"));
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return info;
	}
	/**
	 * 解析排行榜返回的json数据
	 * @param json 服务器返回的json数据
	 * @return ArrayList<InfoChartsPerson>	排行列表
	 */
	public static ArrayList<InfoChartsPerson> parseChartsPerson(String json) 
	{
		// The list is null only when json is null or the top level is not an array. A bad element
		// keeps the entries before it. hall_id becomes the id and LoginTimes the user count.
		ArrayList<InfoChartsPerson> list = null;
		if (json != null) 
		{
			try 
			{
				JSONArray jsonArray = new JSONArray(json);
				list = new ArrayList<InfoChartsPerson>();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			        InfoChartsPerson info =new InfoChartsPerson();
					info.setId(jsonObject.getLong("hall_id"));
					info.setPic(jsonObject.getString("pic"));
			        info.setName(jsonObject.getString("name"));
			        info.setUserCount(jsonObject.getLong("LoginTimes"));
			        
			        if(info!=null){
			        	list.add(info);
					}
			        
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 解析送礼排行榜返回的json数据
	 * @param json 服务器返回的json数据
	 * @return ArrayList<InfoChartsGift>	送礼排行列表
	 */
	public static ArrayList<InfoChartsGift> parseChartsGift(String json) 
	{
		// Same list rules as parseChartsPerson, using user_id, pic, nick_nm and point for each
		// gift-ranking entry.
		ArrayList<InfoChartsGift> list = null;
		if (json != null) 
		{
			try 
			{
				JSONArray jsonArray = new JSONArray(json);
				list = new ArrayList<InfoChartsGift>();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			        InfoChartsGift info =new InfoChartsGift();
					info.setId(jsonObject.getLong("user_id"));
					info.setPic(jsonObject.getString("pic"));
			        info.setName(jsonObject.getString("nick_nm"));
			        info.setuPoint(jsonObject.getLong("point"));
			        
			        if(info!=null){
			        	list.add(info);
					}
			        
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
		}
		
		return list;
	}
	/**
	 * 解析土豪榜返回的json数据
	 * @param json 服务器返回的json数据
	 * @return ArrayList<InfoChartsRich>	土豪排行列表
	 */
	public static ArrayList<InfoChartsRich> parseChartsRich(String json) 
	{
		// Same list rules, with money stored as a long for each rich-ranking entry.
		ArrayList<InfoChartsRich> list = null;
		if (json != null) 
		{
			try 
			{
				JSONArray jsonArray = new JSONArray(json);
				list = new ArrayList<InfoChartsRich>();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			        InfoChartsRich info =new InfoChartsRich();
			        info.setId(jsonObject.getLong("user_id"));
			        info.setPic(jsonObject.getString("pic"));
			        info.setName(jsonObject.getString("nick_nm"));
			        info.setMoney(jsonObject.getLong("money"));
			        
			        if(info!=null){
			        	list.add(info);
					}
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
		}
		
		return list;
	}
	/**
	 * 解析抢红包排行榜返回的json数据
	 * @param json 服务器返回的json数据
	 * @param type 活动类型
	 * @return ArrayList<InfoChartsHongBao>	抢红包排行列表
	 */
	public static ArrayList<InfoChartsHongBao> parseChartsHongBao(String json, String type) 
	{
		// type "room" reads hall_id and name; any other value, including null, reads user_id and
		// nick_nm. pic and coin are read for both.
		ArrayList<InfoChartsHongBao> list = null;
		if (json != null) 
		{
			try 
			{
				JSONArray jsonArray = new JSONArray(json);
				list = new ArrayList<InfoChartsHongBao>();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			        InfoChartsHongBao info =new InfoChartsHongBao();
			        if ("room".equals(type)) 
			        {
			        	info.setId(jsonObject.getLong("hall_id"));
			        	info.setName(jsonObject.getString("name"));
			        }else 
			        {
			        	info.setId(jsonObject.getLong("user_id"));
			        	info.setName(jsonObject.getString("nick_nm"));
			        }
			        info.setPic(jsonObject.getString("pic"));
			        info.setuCoin(jsonObject.getLong("coin"));
			        
			        if(info!=null){
			        	list.add(info);
					}
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
		}
		
		return list;
	}
	public static InfoEggPay parseEggPay(String json) 
	{
		// isNull is true both for a missing eggid and for JSON null, so {"eggid":null} and {} both
		// store 0. paynum, result and stat are required.
		InfoEggPay info =new InfoEggPay();
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			if (jsonObject.isNull("eggid")) {
				info.setEggid(0);
			}else {
				info.setEggid(jsonObject.getInt("eggid"));
			}
			info.setPaynum(jsonObject.getInt("paynum"));
			info.setResult(jsonObject.getString("result"));
			info.setStat(jsonObject.getInt("stat"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	public static InfoEgg parseEgg(String json) 
	{
		// nextpay, paycash, price, result and stat are required and read first, so a missing one
		// leaves eggid and maxegg at their defaults. eggid and maxegg default to 0 when absent or
		// null.
		InfoEgg info =new InfoEgg();
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			info.setNextpay(jsonObject.getInt("nextpay"));
			info.setPaycash(jsonObject.getInt("paycash"));
			info.setPrice(jsonObject.getInt("price"));
			info.setResult(jsonObject.getString("result"));
			info.setStat(jsonObject.getInt("stat"));
			if (jsonObject.isNull("eggid")) {
				info.setEggid(0);
			}else {
				info.setEggid(jsonObject.getInt("eggid"));
			}
			if (jsonObject.isNull("maxegg")) {
				info.setMaxegg(0);
			}else {
				info.setMaxegg(jsonObject.getInt("maxegg"));
			}
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return info;
	}
	
	public static InfoQQ parseQQLogin(String json) 
	{
		// ret, md5str and msg are optional; the other fields are required and assigned directly in
		// order. For example, a missing pf leaves expires_in, openid, pfkey and access_token
		// unset.
		InfoQQ info =new InfoQQ();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.isNull("ret")) {
				info.ret = jsonObject.getInt("ret");
			}
			info.pay_token = jsonObject.getString("pay_token");
			info.pf = jsonObject.getString("pf");
			if (!jsonObject.isNull("md5str")) {
				info.md5str = jsonObject.getString("md5str");
			}
			info.expires_in = jsonObject.getLong("expires_in");
			info.openid = jsonObject.getString("openid");
			info.pfkey = jsonObject.getString("pfkey");
			if (!jsonObject.isNull("msg")) {
				info.msg = jsonObject.getString("msg");
			}
			info.access_token = jsonObject.getString("access_token");
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * 解析微博登录返回的json数据
	 * @param json 服务器返回的json数据
	 * @return InfoWeiboLogin
	 */
	public static InfoWeiboLogin parseWeiboLogin(String json) 
	{
		// code 100 selects the success path, which requires user_id and reads user_pwd if present.
		// Any other code reads the optional reason. When code is absent, the comparison uses the
		// default code held by a new InfoWeiboLogin.
		InfoWeiboLogin info =new InfoWeiboLogin();
		try 
		{
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("code")) {
				info.setCode(jsonObject.getInt("code"));
			}
			if (jsonObject.has("result")) {
				info.setResult(jsonObject.getString("result"));
			}
			if (info.getCode() == 100) {
				info.setUserId(jsonObject.getLong("user_id"));
				if (jsonObject.has("user_pwd")) {
					info.setUserPwd(jsonObject.getString("user_pwd"));
				}
			}else {
				if (jsonObject.has("reason")) {
					info.setReason(jsonObject.getString("reason"));
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * 解析微博登录返回的json数据
	 * @param jsonObject 服务器返回的json对象
	 * @return InfoWeiboLogin
	 */
	public static InfoWeiboLogin parseWeiboLogin(JSONObject jsonObject) 
	{
		// Same logic as the string overload for an already parsed object; a missing user_id on the
		// success path is logged as well as printed.
		InfoWeiboLogin info =new InfoWeiboLogin();
		try 
		{
			if (jsonObject.has("code")) {
				info.setCode(jsonObject.getInt("code"));
			}
			if (jsonObject.has("result")) {
				info.setResult(jsonObject.getString("result"));
			}
			if (info.getCode() == 100) {
				info.setUserId(jsonObject.getLong("user_id"));
				if (jsonObject.has("user_pwd")) {
					info.setUserPwd(jsonObject.getString("user_pwd"));
				}
			}else {
				if (jsonObject.has("reason")) {
					info.setReason(jsonObject.getString("reason"));
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			UtilLog.log(TAG, "zc 解析微信登陆json异常");
		}
		return info;
	}
	
	/**
	 * True only when loginState is the integer 1. Null input, unparseable text or a missing or
	 * different loginState gives false.
	 */
	public static boolean parseScanCode(String json) 
	{
		boolean isOK = false;
		if (json != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				
				isOK = (jsonObject.getInt("loginState") == 1);
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return isOK;
	}
	/**
	 * 解析充值记录返回的json数据
	 * @param json 服务器返回的json数据
	 * @return ArrayList<InfoValue>	充值记录
	 */
	public static ArrayList<InfoValue> parseValue(String json) 
	{
		// Parses the recharge records. The list is null only for null input or a non-array top
		// level, and is partial when an element fails.
		ArrayList<InfoValue> list = null;
		if (json != null) 
		{
			try 
			{
				JSONArray jsonArray = new JSONArray(json);
				list = new ArrayList<InfoValue>();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					InfoValue info =new InfoValue();
					info.setId(jsonObject.getString("p_order_id"));
					info.setUser_id(jsonObject.getLong("user_id"));
					info.setMoney(jsonObject.getInt("money"));
					// point is divided by 100 with integer division, dropping the remainder: 250
					// becomes 2 and 99 becomes 0.
					info.setPoint(jsonObject.getInt("point")/100);
					info.setPay_type(jsonObject.getString("pay_type").trim());
					info.setInsert_time(jsonObject.getString("insert_time"));
					info.setPay_order_id(jsonObject.getString("pay_order_id"));
					info.setAgentId(jsonObject.getLong("agentid"));
					info.setAgent_type(jsonObject.getInt("agent_type"));
					info.setState(jsonObject.getString("state").trim());
					info.setPay_time(jsonObject.getString("pay_time"));
					info.setRemark(jsonObject.getString("remark"));
					info.setHall_Id(jsonObject.getInt("hall_id"));
					info.setCp_id(jsonObject.getString("cp_id").trim());
					// Only the last element must carry month, and its month and pay_time are
					// stored as lastMonth and lastPayTime, so callers read them from the final
					// list entry.
					if (i==jsonArray.length()-1) {
						info.setLastMonth(jsonObject.getString("month"));
						info.setLastPayTime(jsonObject.getString("pay_time"));
					}
					if (info != null) {
						list.add(info);
					}
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return list;
				
	}
	/**
	 * 解析热门用户返回的json数据
	 * @param json 服务器返回的json数据
	 * @return ArrayList<InfoHotUser>	热门用户
	 */
	public static ArrayList<InfoHotUser> parseHotUser(String json) 
	{
		// Builds hot users with translated nicknames, the hall id as room id, applaud counts and
		// picture data.
		ArrayList<InfoHotUser> list = null;
		if (json != null) 
		{
			try 
			{
				JSONArray jsonArray = new JSONArray(json);
				list = new ArrayList<InfoHotUser>();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					InfoHotUser info=new InfoHotUser();
					
					info.setNickName(UtilManager.getInstance()._utilPhone.translate(jsonObject.getString("nickname")));
					info.setMic(jsonObject.getInt("mic"));
					info.setRoomId(jsonObject.getLong("hid"));
					info.setMic(jsonObject.getInt("mic"));
					info.setuId(jsonObject.getLong("uid"));
					info.setuId(jsonObject.getLong("uid"));
					info.setApplaud(jsonObject.getInt("applaud"));
					String string=jsonObject.getString("upic");
					
					// upic holds a JSON object, either as a string or as an embedded object, that
					// is parsed again for url, width and height.
					JSONObject jsonObject1=new JSONObject(string);
					info.setuPic(jsonObject1.getString("url"));
					info.setWidth(jsonObject1.getInt("width"));
					info.setHeight(jsonObject1.getInt("height"));
					if (info!=null)
					{
						list.add(info);
						InfoRoom temp=new InfoRoom();
						temp.setId(info.getRoomId());
						// Each hot user's room is registered by id with a bare InfoRoom that has
						// only its id, unless an entry is already stored for that
						// id.
						if (Constant.roomInfoMap.get(temp.getId()+"") == null) {
							Constant.roomInfoMap.put(temp.getId()+"", temp);
						}
					}
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 解析活动中心返回的json数据
	 * @param json 服务器返回的json数据
	 * @return ArrayList<InfoActivity>	活动列表
	 */
	public static ArrayList<InfoActivity> parseActivityCenter(String json)
	{
		// Walks the array from last to first, translating names and treating pic and icon as null
		// when absent or JSON null, then sorts by InfoActivity's natural order.
		ArrayList<InfoActivity> list = null;
		if (json != null) 
		{
			try 
			{
				JSONArray jsonArray = new JSONArray(json);
				list = new ArrayList<InfoActivity>();
				for (int i = jsonArray.length()-1; i >=0 ; i--) 
				{
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			        InfoActivity info =new InfoActivity();
					info.setId(jsonObject.getInt("id"));
					info.setName(UtilManager.getInstance()._utilPhone.translate(jsonObject.getString("name")));
					info.setUrl(jsonObject.getString("url"));
					if(jsonObject.isNull("pic"))
					{
						info.setPicUrl(null);
					}else 
					{
						info.setPicUrl(jsonObject.getString("pic"));
					}
					if(jsonObject.isNull("icon"))
					{
						info.setIcon(null);
					}else 
					{
						info.setIcon(jsonObject.getString("icon"));
					}
			        
			        if(info!=null){
			        	list.add(info);
					}
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		// Collections.sort is stable, so activities that compare equal keep the reversed input
		// order from the loop. This also runs on a partial list left by a parse error.
		if (list != null) {
			Collections.sort(list);
		}
		return list;
	}
	/**
	 * 解析热门房间返回的json数据
	 * @param json 服务器返回的json数据
	 * @return ArrayList<InfoRoom>	热门房间列表
	 */
	public static ArrayList<InfoRoom> parseHotRoom(String json)
	{
		// Builds hot rooms from id and name and registers each in Constant.roomInfoMap, replacing
		// any existing entry with the same id.
		ArrayList<InfoRoom> list = null;
		if (json != null) 
		{
			try 
			{
				JSONArray jsonArray = new JSONArray(json);
				list = new ArrayList<InfoRoom>();
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			        InfoRoom info =new InfoRoom();
			        
					info.setId(jsonObject.getLong("id"));
					info.setName(jsonObject.getString("name"));
					// The second call stores the translated name, which is the one kept.
					info.setName(UtilManager.getInstance()._utilPhone.translate(jsonObject.getString("name")));
					// The picture URL is derived from the id: id 42 gives
					// ".../upload/activities/42.jpg".
					info.setPicUrl("http://img-new.example/upload/activities/"+info.getId()+".jpg");
					
			        list.add(info);
			        Constant.roomInfoMap.put(info.getId()+"", info);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 解析礼物信息json数据，并保存到当前房间
	 * @param json 服务器返回的json数据
	 */
	public static void parseGift(String json)
	{
		// Builds three views of the gift catalogue: a map from gift id text to gift, the list of
		// gift types, and a map from category id to that category's gifts. After parsing, they are
		// installed on the current room.
		Hashtable<Integer, List<InfoGift>> map_new=new Hashtable<Integer, List<InfoGift>>();
		Hashtable<String, InfoGift> map = new Hashtable<String, InfoGift>();
		ArrayList<InfoGiftType> list = new ArrayList<InfoGiftType>();
		try 
		{
			ArrayList<InfoGift> list_gift_tem=null;
			// The list always starts with a type with id 10000 and category type 0; its gifts come
			// from the used-gift store at the end rather than from the server.
			list.add(new InfoGiftType(10000, UtilManager.getInstance()._utilPhone.translate("常用"), 0));
			JSONArray jsons = new JSONArray(json);
			for (int i = 0; i < jsons.length(); i++) 
			{
				list_gift_tem=new ArrayList<InfoGift>();
				JSONObject giftType = jsons.getJSONObject(i);
				int category_id = giftType.getInt("category_id");
				String category_name = giftType.getString("category_name");
				int category_type = giftType.getInt("category_type");
				InfoGiftType type = new InfoGiftType(category_id,category_name, category_type);
				JSONArray gifts=giftType.getJSONArray("gift_item");
				for(int j=0;j<gifts.length();j++){
					JSONObject gift = gifts.getJSONObject(j);
					long gift_id = gift.getLong("gift_id");
					String gift_name = gift.getString("gift_name");
					gift_name=UtilManager.getInstance()._utilPhone.translate(gift_name);
					String gift_image = gift.getString("gift_image");
					String gift_desc = gift.getString("gift_desc");
					int gift_price = gift.getInt("gift_price");
					String gift_unit = gift.getString("gift_unit");
					String ap_pic_md5 = gift.getString("ap_pic_md5");
					String at_pic_md5 = gift.getString("at_pic_md5");
					int gift_property=gift.getInt("gift_property");
					double div = gift.getDouble("div");
					InfoGift bean = new InfoGift(gift_id,gift_name,gift_image,gift_desc,gift_price,gift_unit,ap_pic_md5,at_pic_md5,gift_property);
					bean.setpId(category_id);
					bean.setDiv(div);
					map.put(gift_id+"", bean);
					type.getGift_items().add(bean);
					list_gift_tem.add(bean);
				}
				list.add(type);
				UtilLog.log(TAG, "礼物类型名称："+type.getCategory_name()+"礼物ID："+category_id);
				map_new.put(category_id, list_gift_tem);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		if (AppKernelManager.localUserInfo.getInfoRoom() != null) 
		{
			AppKernelManager.localUserInfo.getInfoRoom().setGiftMap(map);
			AppKernelManager.localUserInfo.getInfoRoom().setGiftTypeList(list);
			AppKernelManager.localUserInfo.getInfoRoom().setGiftGifMap_new(map_new);
			// The assignments sit outside the try, so after a parse error the room still receives
			// the categories completed so far. Nothing is stored when there is no current room.
			// Putting key 10000 last replaces any server category with that id in map_new.
			AppKernelManager.localUserInfo.getInfoRoom().getGiftGifMap_new().put(10000, DaoManager.getInstance()._daoGiftUsed.getAll());
		}

	}
	
	/**
	 * 解析大厅房间主题
	 * @param roomThemejson 大厅房间主题的json数据
	 * @return 大厅房间主题lists
	 */
	public static ArrayList<InfoRoomTheme> parseSTLRoomTheme(String roomThemejson){
		// Returns the visible hall themes sorted by their natural order, or null when the input is
		// null, count is not positive, result lacks the success marker, or the top level fails to
		// parse.
		ArrayList<InfoRoomTheme> stlRoomThemeList = null;
		if (roomThemejson!=null) { 
	        try {
	        	JSONObject jsonObject = new JSONObject(roomThemejson);
	        	// indexOf is case-sensitive, so "success" matches through it, while "SUCC" fails
	        	// indexOf and matches only through equalsIgnoreCase.
	        	if (jsonObject.getInt("count") > 0 && (jsonObject.getString("result").indexOf("succ")!=-1 ||
	        			"succ".equalsIgnoreCase(jsonObject.getString("result")))) {
	        		UtilLog.log(TAG, "正在解析大厅房间主题!");
	        		stlRoomThemeList = new ArrayList<InfoRoomTheme>(jsonObject.getInt("count"));
	        		JSONArray jsonArray = jsonObject.getJSONArray("node");        		
	        		for (int i = 0; i <= jsonArray.length()-1; i++) {
	        			JSONObject nodeObject = (JSONObject) jsonArray.opt(i); 	        			
	        			InfoRoomTheme stlRoomTheme = new InfoRoomTheme(nodeObject.getInt("disp_order"),
	        					nodeObject.getInt("father_id"),
	        					nodeObject.getInt("if_hide"),
	        					nodeObject.getInt("node_level"),
	        					nodeObject.getInt("node_id"),
	        					UtilManager.getInstance()._utilPhone.translate(nodeObject.getString("node_name")),
	        					nodeObject.getInt("root_id"),
	        					nodeObject.getString("pic_url"));
	        			
	        			// Nodes with if_hide equal to 1 are dropped; every other value, such as 0
	        			// or 2, keeps the node.
	        			if (stlRoomTheme.getIfHide() != 1) {
		        			stlRoomThemeList.add(stlRoomTheme);
						}		        			
					}
	        	}  	                    
	        } catch (JSONException e) {
	        	UtilLog.log(TAG, "解析大厅房间主题出错");
	            e.printStackTrace();
	        }
		}
		
		if (stlRoomThemeList != null) {
			Collections.sort(stlRoomThemeList);
		}
		
		UtilLog.log(TAG, "解析大厅房间主题 end");
		  
		      
		return stlRoomThemeList;
	}
	
	/**
	 * 解析大厅房间信息
	 * @param sRoomInfojson 大厅房间信息的json数据
	 * @return 大厅房间lists
	 */
	public static ArrayList<InfoRoom> parseSTLRoomInfo(String sRoomInfojson){

		// Requires count > 0 and a result containing the case-sensitive "succ". Each room is
		// stored in Constant.roomInfoMap by id, replacing earlier entries, including the bare ones
		// added by parseHotUser.
		ArrayList<InfoRoom> stlRoomInfos = null;
		if (sRoomInfojson != null) { 
			try {
				JSONObject sRoomInfo = new JSONObject(sRoomInfojson);
				if (sRoomInfo.getInt("count")>0 && sRoomInfo.getString("result").indexOf("succ")!=-1) {
					stlRoomInfos = new ArrayList<InfoRoom>(sRoomInfo.getInt("count"));
					JSONArray jsonArray = sRoomInfo.getJSONArray("room");					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject roomObject = (JSONObject)jsonArray.opt(i); 
						InfoRoom stlRoomInfo = new InfoRoom(roomObject.getLong("id"),
							roomObject.getInt("max_user"),
							UtilManager.getInstance()._utilPhone.translate(roomObject.getString("name")),
							roomObject.getInt("node"),
							roomObject.getString("pic").replace(picUrlOld, picUrlNew));
						// property is optional; when it is absent or JSON null, the room keeps its
						// constructor default.
						if (!roomObject.isNull("property")) {
							stlRoomInfo.setProperty(roomObject.getString("property"));
						}
							
						stlRoomInfos.add(stlRoomInfo);
						Constant.roomInfoMap.put(roomObject.getLong("id")+"", stlRoomInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		UtilLog.log(TAG, "解析房间静态json信息 end");
		return stlRoomInfos;
	}

	
	/**
	 * 解析房间动态信息
	 * @param tRoomInfojson 动态房间信息的json数据
	 * @return 大厅房间lists
	 */
	public static ArrayList<InfoRoom> parseTTLRoomInfo(String tRoomInfojson){
		// Applies dynamic data (current users, ip, lock, port) to rooms already in
		// Constant.roomInfoMap, so a static room parse must run first. The catch covers any
		// Exception, including null input, and returns null or the list built so far.
		ArrayList<InfoRoom> stlRoomInfoList = null;
		try {
			JSONObject jsonObject = new JSONObject(tRoomInfojson);				
			if (jsonObject.getInt("count")>0 && jsonObject.getString("result").indexOf("succ")!=-1) {
				stlRoomInfoList = new ArrayList<InfoRoom>();
				JSONArray jsonArray = jsonObject.getJSONArray("room");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject roomObject = (JSONObject)jsonArray.opt(i); 
					// Ids not yet in the map are skipped silently. The returned objects are the
					// same instances held in the map, so the update is visible through both.
					InfoRoom tRoomInfo = Constant.roomInfoMap.get(roomObject.getLong("id")+"");
					if (tRoomInfo != null) {
						tRoomInfo.setTrendsRoomInfo(roomObject.getInt("cur_user"),
							roomObject.getString("ip"),
							roomObject.getInt("lock"),
							roomObject.getInt("port"));

						stlRoomInfoList.add(tRoomInfo);
					}	
				}				
			}					
		} catch (Exception e) {
			e.printStackTrace();
		}
		UtilLog.log(TAG, "解析房间动态json信息 end");
		return stlRoomInfoList;
	}
	
	
	/**
	 * 提供静态方法来判断该字符串是否为JSON
	 * 
	 * @param sContent
	 *            需要判断的字符串
	 * @return 如果是一个标准JSON字符串则返回true，否则返回false
	 */
	public static boolean isJson(String sContent) {
		// Only a JSON object counts: an array text such as "[1]" or a bare value returns false.
		boolean b = false;
		try 
		{
			new JSONObject(sContent);
			b = true;
		} catch (JSONException e) 
		{
			b = false;
		}
		return b;
	}
	/**
	 * 解析是否是否存在该用户
	 * @param json 服务器返回的json数据
	 * @return IsHaveUser	IsHaveUser（封装着是否存在该用户信息）
	 */
	public static IsHaveUser parseIsHaveUser(String json) 
	{
		// Prints the raw text. If the text contains "reason" anywhere, even inside a value, the
		// user fields are skipped. result is stored before reason, so a missing integer reason
		// still leaves result and any user fields set on the returned object.
		IsHaveUser info =new IsHaveUser();

		System.out.println("判断用户是否存在==========="+json);
		
		try 
		{
			JSONObject jsonObject = new JSONObject(json);
			
			if(!json.contains("reason")){
				info.setUser_id(jsonObject.getLong("user_id"));
				info.setNick_nm(jsonObject.getString("nick_nm"));
				info.setPhoto_num(jsonObject.getInt("photo_num"));
				info.setUse_selfdefine_photo(jsonObject.getInt("use_selfdefine_photo"));
			}
			info.setResult(jsonObject.getString("result"));
			info.setReason(jsonObject.getInt("reason"));
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return info;
	}
}
