/*
 * Turns XML text from the server, and one bundled XML resource, into app data objects: payment
 * results, wage status, room lists, a room address, room themes, recommended apps, push-message
 * values and login fields. Each parser makes its own XmlPullParser over a StringReader and walks
 * events until END_DOCUMENT. It fills its result from tag names, attributes or nextText. Several
 * room parsers also write every room they build into the static maps in Constant, so calling them
 * changes shared state as well as returning a value. Parse and I/O errors are caught and printed,
 * so callers get whatever was built before the error, or null. parseMPS hands text messages to a
 * static callback, which has to be registered with set_mpsCallback before it can receive them.
 */
package com.sina.show.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.me.gif.R;
import com.sina.show.callback.MpsCallBack;
import com.sina.show.info.FaceInfo;
import com.sina.show.info.InfoApp;
import com.sina.show.info.InfoPay;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomTheme;
import com.sina.show.info.InfoWage;
import com.sina.show.manager.AppKernelManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UtilXML
{
	/**
	 * Log tag passed to every UtilLog call in this class.
	 */
	private static final String TAG = UtilXML.class.getSimpleName();
	
	/**
	 *  Special xml fomat for MPS
	 */
	private static final String XML_NODE_ROOT   = "msg_root";
	private static final String XML_NODE_HEADER = "msg_header";
	/**
	 * Of these node names, parseMPS matches msg_type, src_id, msg_text and gain_value.
	 */
	private static final String XML_NODE_TYPE   = "msg_type";
	private static final String XML_NODE_ID     = "src_id";
	private static final String XML_NODE_BODY   = "msg_body";
	private static final String XML_NODE_DATA   = "data";
	private static final String XML_NODE_TEXT   = "msg_text";
	private static final String XML_NODE_VALUE  = "gain_value";
	
	/**
	 * Element names read by parseWeiboLogin, which puts user_id in slot 0 and password in slot 1.
	 */
	private static final String XML_NODE_USERID = "user_id";
	private static final String XML_NODE_PASSWORD = "password";
	
	/**
	 * One callback shared by the whole process; parseMPS reads it through get_mpsCallback, and
	 * while it is null, msg_text content of type-2 messages is not forwarded.
	 */
	public static MpsCallBack _mpsCallback;
    
	/**
	 * Parses a pay response with the XML pull parser.
	 * 
	 * @param strData Original xml string.
	 * @return InfoPay object.
	 */
    public static InfoPay parseYiLianPay(String strData)
    {
    	// Stays null for null input; otherwise START_DOCUMENT creates it, so every later tag has
    	// an object to write into.
    	InfoPay tInfo = null;
    	if (null != strData)
    	{
       		try
       		{
	       		// A fresh parser per call, so nothing is shared between calls or threads through
	       		// this method.
	       		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
	       		xpp.setInput(new StringReader(strData));
				int eventType = xpp.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
				{
					switch(eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						tInfo = new InfoPay();
						break;

					case XmlPullParser.END_DOCUMENT:
						// do nothing
						break;
						
					// Each known tag reads its text with nextText, which leaves the parser on the
					// matching END_TAG; unknown tags are ignored, and if a tag repeats, the last
					// value wins.
					case XmlPullParser.START_TAG:
						if ("merchantId".equals(xpp.getName()))
						{
							tInfo.setMerchantId(xpp.nextText());
						}
						else if ("merchantOrderAmt".equals(xpp.getName()))
						{
							tInfo.setMerchantOrderAmt(xpp.nextText());
						}
						else if ("merchantOrderId".equals(xpp.getName()))
						{
							tInfo.setMerchantOrderId(xpp.nextText());
						}
						
						else if ("merchantOrderTime".equals(xpp.getName()))
						{
							tInfo.setMerchantOrderTime(xpp.nextText());
						}
						else if("respCode".equals(xpp.getName()))
						{
							tInfo.setRespCode(xpp.nextText());
						}
						else if("respDesc".equals(xpp.getName()))
						{
							tInfo.setRespDesc(xpp.nextText());
						}
						break;
						
					case XmlPullParser.END_TAG:
						break;
                    }
					eventType = xpp.next();
                }
			}
            catch (XmlPullParserException e)
            {
				// After an error, the partly filled InfoPay built so far is returned, not null.
				e.printStackTrace();
			}
            catch (IOException e)
            {
				e.printStackTrace();
			}
		}
       	return tInfo;
    }
	
    /**
     * Returns a two-slot array: slot 0 is the Integer from the wage element's recode attribute and
     * slot 1 its msg attribute. Null input gives null, and a document without a wage element gives
     * an array of two nulls.
     */
    public static Object[] parseWageGet(String strData)
    {
    	Object[] tInfo = null;
    	if (null != strData)
    	{
       		try
       		{
	       		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
	       		xpp.setInput(new StringReader(strData));
				int eventType = xpp.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
				{
					switch(eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						tInfo = new Object[2];
						break;

					case XmlPullParser.END_DOCUMENT:
						// do nothing
						break;
						
					case XmlPullParser.START_TAG:
						if ("wage".equals(xpp.getName()))
						{
							// A missing or non-numeric recode makes Integer.parseInt throw
							// NumberFormatException, which is not caught here and reaches the
							// caller.
							tInfo[0] = Integer.parseInt(xpp.getAttributeValue(null, "recode"));
							tInfo[1] = xpp.getAttributeValue(null, "msg");
						}
						break;
						
					case XmlPullParser.END_TAG:
						// do nothing
						break;
					}
					eventType = xpp.next();
				}
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
            catch (IOException e)
			{
				e.printStackTrace();
			}
		}
       	return tInfo;
    }

    /**
     * Builds an InfoWage from the attributes of a wage element. When several wage elements appear,
     * each one replaces the previous object, so the last one is returned; without any, the result
     * is null.
     */
    public static InfoWage parseWageMsg(String nodeType)
    {
    	InfoWage tInfo = null;
    	try
		{
    		if (null != nodeType)
	    	{    		
	       		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
	       		xpp.setInput(new StringReader(nodeType));
				int eventType = xpp.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
				{
					switch(eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						// do nothing
						break;
	
					case XmlPullParser.END_DOCUMENT:
						// do nothing
						break;
							
					case XmlPullParser.START_TAG:
						if ("wage".equals(xpp.getName()))
						{
							tInfo = new InfoWage();
							String tStr = xpp.getAttributeValue(null, "total_room_fund");
							if (null != tStr && !"".equals(tStr.trim()))
								tInfo.total_room_fund = Long.parseLong(tStr);
							else
								tInfo.today_new_fund = 0;
							
							// From here on, each field falls back to 0 when its attribute is
							// absent or only whitespace; for example can_receive_fund="" gives 0
							// and "120" gives 120, while non-numeric text throws
							// NumberFormatException out of the method.
							tStr = xpp.getAttributeValue(null, "can_receive_fund");
							if (null != tStr && !"".equals(tStr.trim()))
								tInfo.can_receive_fund = Long.parseLong(tStr);
							else 
								tInfo.can_receive_fund = 0;
							
							tStr = xpp.getAttributeValue(null, "today_new_fund");
							if (null != tStr && !"".equals(tStr.trim()))
								tInfo.today_new_fund = Long.parseLong(tStr);
							else
								tInfo.today_new_fund = 0;
							
							tStr = xpp.getAttributeValue(null, "today_may_receive");
							if (null != tStr && !"".equals(tStr.trim()))
								tInfo.today_may_receive = Long.parseLong(tStr);
							else 
								tInfo.today_may_receive = 0;
							
							tStr = xpp.getAttributeValue(null, "yesterday_online");
							if (null != tStr && !"".equals(tStr.trim()))
								tInfo.yesterday_online = Long.parseLong(tStr);
							else
								tInfo.yesterday_online = 0;
							
							tStr = xpp.getAttributeValue(null, "today_online");
							if (null != tStr && !"".equals(tStr.trim()))
								tInfo.today_online = Long.parseLong(tStr);
							else 
								tInfo.today_online = 0;
							
							tStr = xpp.getAttributeValue(null, "is_wage");
							if (null != tStr && !"".equals(tStr.trim()))
								tInfo.is_wage = Integer.parseInt(tStr);
							else
								tInfo.is_wage = 0;
							
							tStr = xpp.getAttributeValue(null, "is_receive");
							if (null != tStr && !"".equals(tStr.trim()))
								tInfo.is_receive = Integer.parseInt(tStr);
							else
								tInfo.is_receive = 0;
						}
						break;
							
					case XmlPullParser.END_TAG:
						// do nothing
						break;
					}
					eventType = xpp.next();
				}
	    	}
		}
	    catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
	    catch (IOException e)
		{
			e.printStackTrace();
		}
		
       	return tInfo;
    }
    /**
     * Collects one InfoRoom per room_node element, taking the id and translated name from its
     * attributes, and caches every room in both Constant.roomStoreMap and Constant.roomInfoMap
     * under its id as a decimal string; a repeated id replaces the earlier entry.
     */
    public static ArrayList<InfoRoom> parseRoomNameById(String strData)
    {
   		ArrayList<InfoRoom> alInfoRoom = null;
    	if (null != strData)
    	{
	    	InfoRoom tInfo = null;
	       	try
	       	{
		       	XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		       	xpp.setInput(new StringReader(strData));
				int eventType = xpp.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
				{
					switch(eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						alInfoRoom = new ArrayList<InfoRoom>();
						break;
		
					case XmlPullParser.END_DOCUMENT:
						break;
							
					case XmlPullParser.START_TAG:
						if ("room_node".equals(xpp.getName()))
						{
							tInfo = new InfoRoom();
							// A missing or non-numeric id throws NumberFormatException, which this
							// method does not catch.
							tInfo.setId(Long.parseLong(xpp.getAttributeValue(null, "id")));
							tInfo.setName(xpp.getAttributeValue(null, "name"));
							tInfo.setName(UtilManager.getInstance()._utilPhone.translate(xpp.getAttributeValue(null, "name")));
							// The picture address is derived only from the id, so a room with id
							// 42 gets a path ending in 42.jpg.
							tInfo.setPicUrl("http://game.example/upload/activities/"+tInfo.getId()+".jpg");
						}
						break;
							
					case XmlPullParser.END_TAG:
						if ("room_node".equals(xpp.getName()))
						{
							// The room built at the start tag is stored when its end tag arrives,
							// so it goes into the list and both maps exactly once per room_node.
							alInfoRoom.add(tInfo);
							Constant.roomStoreMap.put(String.valueOf(tInfo.getId()), tInfo);
							Constant.roomInfoMap.put(String.valueOf(tInfo.getId()), tInfo);
						}
						break;
					}
					eventType = xpp.next();
				}
	       	}
	    	catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
	   		catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
    	// Logs the size of the static roomStoreMap, which also counts rooms cached by earlier
    	// calls.
    	UtilLog.log(TAG, "房间收藏数量：" + Constant.roomStoreMap.size());
    	if (null != alInfoRoom)
    	{
    		// Sorted with InfoRoom's own compareTo, so the list order is not the document order.
    		Collections.sort(alInfoRoom);
    	}
    	return alInfoRoom;
    }
    /**
     * Builds one InfoRoom per hall element from its attributes and caches each in
     * Constant.roomInfoMap by id; the list keeps document order because it is not sorted.
     */
    public static ArrayList<InfoRoom> parseRoomByGuess(String strData)
    {
    	ArrayList<InfoRoom> alInfoRoom = null;
    	if (null != strData)
    	{
    		InfoRoom tInfo = null;
    		try
        	{
        		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        		xpp.setInput(new StringReader(strData));
         		int eventType = xpp.getEventType();
         		while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
         		{
         			switch(eventType)
         			{
	         			case XmlPullParser.START_DOCUMENT:
	         				alInfoRoom = new ArrayList<InfoRoom>();
	         				break;
	
	         			case XmlPullParser.END_DOCUMENT:
	         				break;
             				
	         			case XmlPullParser.START_TAG:
	         				if ("hall".equals(xpp.getName()))
	         				{
	         					tInfo = new InfoRoom();
	         					// The id, usercount, max_count and property attributes are all
	         					// required: parseLong or parseInt on a missing one throws
	         					// NumberFormatException, which is not caught here.
	         					tInfo.setId(Long.parseLong(xpp.getAttributeValue(null, "id")));
	                        	tInfo.setName(UtilManager.getInstance()._utilPhone.translate(xpp.getAttributeValue(null, "name")));
	                        	tInfo.setPicUrl(xpp.getAttributeValue(null, "pic"));
	                        	tInfo.setCur_user(Integer.parseInt(xpp.getAttributeValue(null, "usercount")));
	                        	tInfo.setMaxUser(Integer.parseInt(xpp.getAttributeValue(null, "max_count")));
	                        	// The lock flag is 1 when UtilSina.getRoomStatus(1, property) is
	                        	// true, else 0.
	                        	tInfo.setLock(UtilSina.getRoomStatus(1,Integer.parseInt(xpp.getAttributeValue(null, "property")))?1:0);
	         				}
	         				break;
	
	         			case XmlPullParser.END_TAG:
	         				// tInfo holds the last hall started; the null check only matters for a
	         				// hall end tag seen before any hall start tag.
	         				if ("hall".equals(xpp.getName()) && null != tInfo)
	         				{
	         					alInfoRoom.add(tInfo);
	         					Constant.roomInfoMap.put(String.valueOf(tInfo.getId()), tInfo);
	         				}
	         				break;
		          	}
		          	eventType = xpp.next();
         		}
         	}
         	catch (XmlPullParserException e)
         	{
             	e.printStackTrace();
         	}
         	catch (IOException e)
         	{
         		e.printStackTrace();
         	}    		
    	}
    	return alInfoRoom;
    }
    /**
     * 解析搜索房间列表
     */
	public static ArrayList<InfoRoom> parseRoomByName(String strData)
    {
    	// Same hall-element rules as parseRoomByGuess, with the rooms kept in document order and
    	// cached in Constant.roomInfoMap.
    	ArrayList<InfoRoom> alInfoRoom = null;
    	if (null != strData)
    	{
    		InfoRoom tInfo = null;
    		try
        	{
        		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        		xpp.setInput(new StringReader(strData));
         		int eventType = xpp.getEventType();
         		while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
         		{
         			switch(eventType)
         			{
	         			case XmlPullParser.START_DOCUMENT:
	         				alInfoRoom = new ArrayList<InfoRoom>();
	         				break;
	
	         			case XmlPullParser.END_DOCUMENT:
	         				break;
             				
	         			case XmlPullParser.START_TAG:
	         				if ("hall".equals(xpp.getName()))
	         				{
	         					tInfo = new InfoRoom();
	         					tInfo.setId(Long.parseLong(xpp.getAttributeValue(null, "id")));
	                        	tInfo.setName(UtilManager.getInstance()._utilPhone.translate(xpp.getAttributeValue(null, "name")));
	                        	tInfo.setPicUrl(xpp.getAttributeValue(null, "pic"));
	                        	tInfo.setCur_user(Integer.parseInt(xpp.getAttributeValue(null, "usercount")));
	                        	tInfo.setMaxUser(Integer.parseInt(xpp.getAttributeValue(null, "max_count")));
	                        	tInfo.setLock(UtilSina.getRoomStatus(1,Integer.parseInt(xpp.getAttributeValue(null, "property")))?1:0);
	         				}
	         				break;
	
	         			case XmlPullParser.END_TAG:
	         				if ("hall".equals(xpp.getName()) && null != tInfo)
	         				{
	         					alInfoRoom.add(tInfo);
	         					Constant.roomInfoMap.put(String.valueOf(tInfo.getId()), tInfo);
	         				}
	         				break;
		          	}
		          	eventType = xpp.next();
         		}
         	}
         	catch (XmlPullParserException e)
         	{
             	e.printStackTrace();
             	// Besides the stack trace, the exception text goes to the app log; the rooms
             	// parsed before the error are still returned.
             	UtilLog.log(TAG, "解析搜索房间信息异常："+e.toString());
         	}
         	catch (IOException e)
         	{
         		e.printStackTrace();
         	}    		
    	}
    	return alInfoRoom;
    }
	/**
	 * Returns the room from the last hall element, or null when there is none. Its picture comes
	 * from the text of a later pic element.
	 */
	public static InfoRoom parseRoomById(String strData)
    {
    	InfoRoom mInfo = null;
    	if (null != strData )
    	{
    		try
    		{
    			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
    			xpp.setInput(new StringReader(strData));
    			int eventType = xpp.getEventType();
    			while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
    			{
    				switch(eventType)
    				{
						case XmlPullParser.START_DOCUMENT:
							break;

						case XmlPullParser.END_DOCUMENT:
							break;
								
						case XmlPullParser.START_TAG:
							if ("hall".equals(xpp.getName()))
							{						
								mInfo = new InfoRoom();
								mInfo.setId(Long.parseLong(xpp.getAttributeValue(null, "id")));
								mInfo.setName(UtilManager.getInstance()._utilPhone.translate(xpp.getAttributeValue(null, "name")));
								mInfo.setCur_user(Integer.parseInt(xpp.getAttributeValue(null, "usercount")));
    							mInfo.setLock(UtilSina.getRoomStatus(1, Integer.parseInt(xpp.getAttributeValue(null, "property")))?1:0);
							}
							// A pic element before any hall is ignored; its text is trimmed, so
							// surrounding whitespace in the XML is dropped.
							if ("pic".equals(xpp.getName()) && null != mInfo)
								mInfo.setPicUrl(xpp.nextText().trim());
							break;
								
						case XmlPullParser.END_TAG:
							// The room is cached only when a find_room element closes, so a
							// document without that wrapper still returns the room but leaves
							// Constant.roomInfoMap unchanged.
							if ("find_room".equals(xpp.getName()) && null != mInfo)
								Constant.roomInfoMap.put(String.valueOf(mInfo.getId()), mInfo);
							break;
    				}
    				eventType = xpp.next();			
    			}
    		}
    		catch (XmlPullParserException e)
    		{
    			e.printStackTrace();
    		}
            catch (IOException e)
			{
				e.printStackTrace();
			}
	    }
	    return mInfo;
    }

	/**
	 * Returns a four-slot array: slot 0 the translated name attribute of addr_info, slot 1 the
	 * addr text, slot 2 the port text and slot 3 "1" or "0" from the property value. Slots whose
	 * elements are absent stay null, and the whole result is null when addr_info never appears.
	 */
	public static String[] parseRoomIP(String strData)
	{
		String[] mInfo = null;
    	if (null != strData )
    	{
    		try
    		{
    			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
    			xpp.setInput(new StringReader(strData));
    			int eventType = xpp.getEventType();
    			while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
    			{
    				switch(eventType)
    				{
						case XmlPullParser.START_TAG:
							if ("addr_info".equals(xpp.getName()))
							{
								mInfo = new String[4];
								mInfo[0] = UtilManager.getInstance()._utilPhone.translate(xpp.getAttributeValue(null, "name"));
							}
							else if ("addr".equals(xpp.getName()))
							{
								mInfo[1] = xpp.nextText();
							}
							else if ("port".equals(xpp.getName()))
							{
								if (null != mInfo)
									mInfo[2] = xpp.nextText();
							}
							else if ("property".equals(xpp.getName()))
							{
								// bit 2 of the property marks the room flag
								long l = (Long.valueOf(xpp.nextText()))&2;
								// For example, property 6 gives 6 & 2 = 2 and so "1", while
								// property 5 gives 0 and so "0"; a non-numeric value throws
								// NumberFormatException.
								if (l == 2)
									l = 1;
								else
									l = 0;
								if (null != mInfo)
									mInfo[3] = String.valueOf(l);
							}							
							break;

						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.END_DOCUMENT:
							break;								
						case XmlPullParser.END_TAG:
							break;
    				}
    				eventType = xpp.next();			
    			}
    		}
    		catch (XmlPullParserException e)
    		{
    			e.printStackTrace();
    		}
            catch (IOException e)
			{
				e.printStackTrace();
			}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    }
	    return mInfo;
    }
	
	/**
	 * Collects room_node elements whose lock comes from a property child's standard attribute and
	 * whose picture comes from a pic child's trimmed text. Every room is cached in
	 * Constant.roomInfoMap, but the returned list holds only unlocked rooms, capped at 50.
	 */
	public static ArrayList<InfoRoom> parseRoomInfo(String strData)
    {
		
		ArrayList<InfoRoom> alInfoRoom = null;
    	if (null != strData)
    	{
    		InfoRoom tInfo = null;
	       	try
	       	{
		       	XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		       	xpp.setInput(new StringReader(strData));
				int eventType = xpp.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							alInfoRoom = new ArrayList<InfoRoom>();
							break;
		
						case XmlPullParser.END_DOCUMENT:
							// do nothing
							break;
								
						case XmlPullParser.START_TAG:
							if ("room_node".equals(xpp.getName()))
							{
								tInfo = new InfoRoom();
								tInfo.setId(Long.parseLong(xpp.getAttributeValue(null, "id")));
	    						tInfo.setName(UtilManager.getInstance()._utilPhone.translate(xpp.getAttributeValue(null, "name")));
	    						tInfo.setCur_user(Integer.parseInt(xpp.getAttributeValue(null, "usercount")));
	    						// Unlike the hall parsers, the maximum comes from max_users, and a
	    						// missing value throws NumberFormatException out of the method.
	    						tInfo.setMaxUser(Integer.parseInt(xpp.getAttributeValue(null, "max_users")));
							}
							// The property and pic children only update the latest room_node, so
							// each must appear after that room's start tag and before the next.
							if ("property".equals(xpp.getName()) && null != tInfo)
								tInfo.setLock(UtilSina.getRoomStatus(1,Integer.parseInt(xpp.getAttributeValue(null, "standard")))?1:0);
							if ("pic".equals(xpp.getName()) && null != tInfo)
                        		tInfo.setPicUrl(xpp.nextText().trim());
							break;
								
						case XmlPullParser.END_TAG:
							if ("room_node".equals(xpp.getName()))
							{
								// The cap is checked before sorting, so the list keeps the first
								// 50 unlocked rooms in document order and only then sorts them.
								// With 60 rooms of which 3 are locked, the 50th unlocked room
								// fills the list, and the remaining rooms are only cached.
								if (alInfoRoom.size() < 50)
								{
									if (tInfo.getLock() == 0)
										alInfoRoom.add(tInfo);
								}
								// Locked rooms and rooms past the cap still reach the cache, so
								// later lookups by id find them even though the list leaves them
								// out.
								Constant.roomInfoMap.put(String.valueOf(tInfo.getId()), tInfo);
							}
							break;
					}
					eventType = xpp.next();
				}
	       	}
	    	catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
	   		catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
    	
    	if (null != alInfoRoom)
    	{
    		Collections.sort(alInfoRoom);
    	}
    	return alInfoRoom;
    	
    }
	
	//热门房间的解析
	public static ArrayList<InfoRoom> parseRecommendRoom(String strData)
    {
   		// Parses hall elements with the same attributes and locking rule as parseRoomByGuess and
   		// caches each room by id; the result is unsorted.
   		ArrayList<InfoRoom> alInfoRoom = null;
    	if (null != strData)
    	{
	    	InfoRoom tInfo = null;
	       	try
	       	{
		       	XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		       	xpp.setInput(new StringReader(strData));
				int eventType = xpp.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							alInfoRoom = new ArrayList<InfoRoom>();
							break;
		
						case XmlPullParser.END_DOCUMENT:
							break;
								
						case XmlPullParser.START_TAG:
							if ("hall".equals(xpp.getName()))
							{
								tInfo = new InfoRoom();
								tInfo.setId(Long.parseLong(xpp.getAttributeValue(null, "id")));
	                        	tInfo.setName(UtilManager.getInstance()._utilPhone.translate(xpp.getAttributeValue(null, "name")));
	                        	tInfo.setPicUrl(xpp.getAttributeValue(null, "pic"));
	                        	tInfo.setCur_user(Integer.parseInt(xpp.getAttributeValue(null, "usercount")));
	                        	tInfo.setMaxUser(Integer.parseInt(xpp.getAttributeValue(null, "max_count")));
	                        	tInfo.setLock(UtilSina.getRoomStatus(1,Integer.parseInt(xpp.getAttributeValue(null, "property")))?1:0);
							}
							break;
								
						case XmlPullParser.END_TAG:
							if ("hall".equals(xpp.getName()) && null != tInfo)
							{
								alInfoRoom.add(tInfo);
								Constant.roomInfoMap.put(String.valueOf(tInfo.getId()), tInfo);
							}
							break;
					}
					eventType = xpp.next();
				}
	       	}
	    	catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
	   		catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
    	return alInfoRoom;
    }
	
	/**
	 * Builds one InfoRoomTheme per node element, all from attributes, and returns the list sorted
	 * by InfoRoomTheme's compareTo; null input returns null.
	 */
	public static ArrayList<InfoRoomTheme> parseSTLRoomTheme(String roomThemeXML) 
	{
		ArrayList<InfoRoomTheme> stlRoomThemeList = null;
		if (null != roomThemeXML)
		{
			try
			{
				XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
				xpp.setInput(new StringReader(roomThemeXML));
				int eventType = xpp.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
	         	{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							stlRoomThemeList = new ArrayList<InfoRoomTheme>();
							break;
	
						case XmlPullParser.END_DOCUMENT:
							break;
							
						case XmlPullParser.START_TAG:
							if ("node".equals(xpp.getName()))
							{
								InfoRoomTheme info = new InfoRoomTheme();
								// The id, usercount, icon and order attributes must be integers;
								// otherwise parseInt throws NumberFormatException, which this
								// method does not catch.
								info.setNodeId(Integer.parseInt(xpp.getAttributeValue(null, "id")));
								info.setNodeName(UtilManager.getInstance()._utilPhone.translate(xpp.getAttributeValue(null, "name")));
								info.setAllUser(Integer.parseInt(xpp.getAttributeValue(null, "usercount")));
								int iPicUrlID = Integer.parseInt(xpp.getAttributeValue(null, "icon"));
								// The icon number is placed into the picture address, so icon="3"
								// produces a path ending in mobile3.png.
								info.setPicUrl(String.format("http://img.example/uc/client/treeicon/mobile%d.png", iPicUrlID));
								info.setDispOrder(Integer.parseInt(xpp.getAttributeValue(null, "order")));
								// Added right away at the start tag, since every field comes from
								// attributes and the end tag adds nothing.
								stlRoomThemeList.add(info);
							}
							break;
	
						case XmlPullParser.END_TAG:
							break;
								
						case XmlPullParser.TEXT:
							break;
					}
					eventType = xpp.next();
	         	}
			}
	       	catch (XmlPullParserException e)
	 		{
	 			e.printStackTrace();
	 		}
	   		catch (IOException e)
	 		{
	 			e.printStackTrace();
	 		}
		}
		
		if (null != stlRoomThemeList)
        {
        	Collections.sort(stlRoomThemeList);
        }
		return stlRoomThemeList;
	}
	
	/**
	 * Builds InfoApp entries from app elements and their child elements, then sorts them. There is
	 * no null check, so the argument must be non-null: new StringReader(null) throws
	 * NullPointerException, which the catches below do not handle.
	 */
	public static ArrayList<InfoApp> parseAppRecommend(String roomThemeXML) 
	{
		ArrayList<InfoApp> stlInfoList = null;
		InfoApp info = null;
		try
		{
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(new StringReader(roomThemeXML));
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
         	{
				switch(eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						stlInfoList = new ArrayList<InfoApp>();
						break;
					case XmlPullParser.START_TAG:
						if ("app".equals(xpp.getName()))
						{
							info = new InfoApp();
							// id and asc are read by attribute position, not by name, so the app
							// element must list id first and asc second; a missing attribute makes
							// getAttributeValue return null and parseInt throw.
							info.setId(Integer.parseInt(xpp.getAttributeValue(0)));
							info.setAsc(Integer.parseInt(xpp.getAttributeValue(1)));
						}
						// Child elements write into the most recent app, so they must follow its
						// start tag; a later asc child overrides the asc taken from the attribute.
						if (null != info)
						{
							if ("app_name".equals(xpp.getName()))
							{
								info.setApp_name(UtilManager.getInstance()._utilPhone.translate(xpp.nextText()));
							}
							else if ("pic_url".equals(xpp.getName()))
							{
								info.setPic_url(xpp.nextText());
							}
							else if ("down_url".equals(xpp.getName()))
							{
								info.setDown_url(xpp.nextText());
							}
							else if ("intro".equals(xpp.getName()))
							{
								info.setIntro(UtilManager.getInstance()._utilPhone.translate(xpp.nextText()));
							}
							else if ("asc".equals(xpp.getName()))
							{
								info.setAsc(Integer.parseInt(xpp.nextText()));
							}
						}
						break;
						
					case XmlPullParser.END_TAG:
						// Each app is appended once, when its element closes.
						if ("app".equals(xpp.getName()))
						{
							if (null != info)
							stlInfoList.add(info);
						}
						break;
							
					case XmlPullParser.END_DOCUMENT:
						break;
							
					case XmlPullParser.TEXT:
						break;
				}
				eventType = xpp.next();
         	}
		}
       	catch (XmlPullParserException e)
 		{
 			e.printStackTrace();
 		}
   		catch (IOException e)
 		{
 			e.printStackTrace();
 		}
		
		if (null != stlInfoList)
        {
			Collections.sort(stlInfoList);
        }
		return stlInfoList;
	}
	/**
	 *  Parse different mps message
	 *  	- MPS_MSG_PAY_NOTIFY : notify client live obtained
	 * 
	 * @param u8MsgEncoding message encoding, passed on to the MPS callback
	 * @param _alText XML string
	 * @return gained value if the message is for the local user, otherwise -1
	 */
	public static int parseMPS(byte u8MsgEncoding, String _alText)
	{		
		// Logs the whole raw message before parsing.
		UtilLog.log(TAG, _alText);
          
        // All three start at -1; usrValue stays -1 unless a gain_value is read for the local user.
        int msgType = -1;
        long usrID = -1;
        int usrValue = -1;
		try
		{
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(new StringReader(_alText));
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
			{
				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					// do nothing
					break;

				case XmlPullParser.END_DOCUMENT:
					// do nothing
					break;
						
				case XmlPullParser.START_TAG:
					
					// msg_type must come before the other fields, because each later tag is only
					// matched once msgType is known; after nextText the parser sits on msg_type's
					// end tag, so the checks below see the name msg_type and match nothing.
					if (XML_NODE_TYPE.equals(xpp.getName()))
					{
						msgType = Integer.parseInt(xpp.nextText());
					}
					
					// For the pay-notify type, src_id and gain_value are captured for the user
					// check after the loop.
					if (msgType == Constant.MPSEnum.SS_MPS_MSG_PAY_NOTIFY_TYPE.ordinal())
					{
						if (XML_NODE_ID.equals(xpp.getName()))
						{
							usrID = Long.parseLong(xpp.nextText());
							UtilLog.log(TAG, usrID+"");
						}
						else if (XML_NODE_VALUE.equals(xpp.getName()))
						{
							usrValue = Integer.parseInt(xpp.nextText());
							UtilLog.log(TAG, usrValue+"");
						}						
					}

					// For type 2, src_id is recorded and the msg_text content, with the given
					// encoding, goes to the registered callback if one exists; usrValue stays -1.
					if (msgType == 2)
					{
						if (XML_NODE_ID.equals(xpp.getName()))
						{
							usrID = Long.parseLong(xpp.nextText());
							UtilLog.log(TAG, usrID+"");
						}
						
						if (XML_NODE_TEXT.equals(xpp.getName()))
						{
							if (null != get_mpsCallback())
							{
								_mpsCallback.alertMPS(u8MsgEncoding, String.valueOf(xpp.nextText()));
							}
						}
					}
					break;
					
				case XmlPullParser.END_TAG:
					//do nothing
					break;
				}
				eventType = xpp.next();
			}
			// The gain is kept only for the local user: src_id 1001, local id 1001 and gain_value
			// 50 return 50, while local id 1002 returns -1. AppKernelManager.localUserInfo must be
			// set before this call.
			if (usrID != AppKernelManager.localUserInfo.getAiUserId())
			{
				usrValue = -1;
			}

			return usrValue;
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Reached only after a caught exception; it returns whatever gain_value was read before
		// the error.
		return usrValue;
	}

	/**
	 * Returns the shared callback, which may be null.
	 */
	public static MpsCallBack get_mpsCallback()
	{
		return _mpsCallback;
	}

	/**
	 * Replaces the single process-wide callback; the last caller to set it wins, and passing null
	 * stops forwarding.
	 */
	public static void set_mpsCallback(MpsCallBack _mpsCallback)
	{
		UtilXML._mpsCallback = _mpsCallback;
	}
	/**
	 * 解析微博登录返回的userid,pwd
	 */
	public static String[] parseWeiboLogin(String strData)
    {
		UtilLog.log(TAG, "parseWeiboLogin");
    	// Allocated before parsing, so callers always get a two-slot array; slots stay null when
    	// their elements are missing or parsing fails.
    	String[] _info = new String[2];
    	try
		{
    		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
	   		// Null input makes the StringReader constructor throw NullPointerException, which is
	   		// not caught here.
	   		xpp.setInput(new StringReader(strData));
			int eventType = xpp.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
			{
				switch(eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
	
					case XmlPullParser.END_DOCUMENT:
						break;
							
					case XmlPullParser.START_TAG:
						if (XML_NODE_USERID.equals(xpp.getName()))
						{
							_info[0] = xpp.nextText();
						}
						else if (XML_NODE_PASSWORD.equals(xpp.getName()))
						{
							_info[1] = xpp.nextText();
						}
						break;
							
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = xpp.next();
			}
		}
	    catch (XmlPullParserException e)
	    {
	    	e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	    	e.printStackTrace();
	    }
	    return _info;
    }
	
	/**
	 * Reads a bundled XML resource through the platform resource parser instead of a string. Each
	 * key element's text becomes one FaceInfo name, in document order.
	 */
	public static List<FaceInfo> parseEmotionVip(Context _context)
	{
		List<FaceInfo> _list = new ArrayList<FaceInfo>();
		// Resources.getXml throws Resources.NotFoundException when the id does not name an XML
		// resource; that exception escapes this method.
		XmlResourceParser xmlResParser = _context.getResources().getXml(R.id.tsxt);
    	try
		{
    		int eventType = xmlResParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT)		/* parse once to locate the specified node */
			{
				switch(eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
	
					case XmlPullParser.END_DOCUMENT:
						break;
							
					case XmlPullParser.START_TAG:
						if ("key".equals(xmlResParser.getName()))
						{
							FaceInfo faceInfo = new FaceInfo();
							// nextText moves the parser to the key's end tag, so the next call to
							// next() continues after this entry.
							faceInfo.FaceName = xmlResParser.nextText();
							_list.add(faceInfo);
						}
						break;
							
					case XmlPullParser.END_TAG:
						break;

				}
				eventType = xmlResParser.next();
			}
		}
	    catch (XmlPullParserException e)
	    {
	    	e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	    	e.printStackTrace();
	    }
	    // Never null: on a parse or I/O error it returns the entries read so far.
	    return _list;
	}
}
