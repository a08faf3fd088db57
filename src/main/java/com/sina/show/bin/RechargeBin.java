/*
 * Starts background threads that post payment order requests to a pay server and report the
 * outcome to a caller's Handler as MAG_* what codes. recharge and RechargeWX build an order signed
 * from user id, amount and timestamp, while Mallrecharge forwards a field array the caller has
 * already built and signed. Each public method raises a loop flag before starting its Runnable.
 * The Runnable keeps requesting while that flag is set, and clears it on the first accepted reply
 * or after repeated empty replies.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilMD5;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeBin {

    public static String TAG = "RechargeBin";
    
    /**
     * Loop flag shared by Recharge and MallRecharge: both loop on it, so whichever thread clears
     * it also ends the other's loop after that thread's current request.
     */
    private boolean isRecharge = false;
    /**
     * Loop flag for RechargeWX only; it is set before the thread starts, so run() enters its loop
     * at least once when the network check passes.
     */
    private boolean isRechargeWX = false;
    
    /**
     * what codes sent to the caller's Handler; MAG_RECHARGE_SUC is sent by both Recharge and
     * MallRecharge, and MAG_RECHARGE_WX_SUC also by MallRecharge for a wechat paytype reply.
     */
    public static final int MAG_RECHARGE_SUC = 20001;
    public static final int MAG_RECHARGE_FAIL = 20002;
    public static final int MAG_RECHARGE_WX_SUC = 20003;
    public static final int MAG_RECHARGE_WX_FAIL = 20004;
    
    /**
     * The flag must be true before the thread starts because run() only loops while it is set; a
     * second call during a running request shares the same flag.
     */
    public void recharge(Handler handler,String user_id, String money) {
        isRecharge = true;
        UtilLog.log(TAG, "zc 易联充值recharge调用，已经把isRecharge置为true即将启动线程");
        new Thread(new Recharge(handler, user_id, money)).start();
    }
    private class Recharge implements Runnable {

        Handler handler;
        String user_id;
        String money;
        String agentid;//渠道id
        String hallid;//直播间id
        /**
         * Agent id and current room id are read on the calling thread, so they reflect the room at
         * call time; hallid is an empty string when there is no local user or room.
         */
        public Recharge(Handler handler,String user_id, String money) {
            this.handler = handler;
            this.user_id = user_id;
            this.money = money;
            agentid = AppKernelManager.getAgentId();
            if(AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
            		hallid = AppKernelManager.localUserInfo.getInfoRoom().getId()+"";
            } else {
            	hallid = "";
            }
        }

        @Override
        public void run() {
            UtilLog.log(TAG, "zc 易联充值线程启动，isRecharge:" + isRecharge);
            // Counts null replies: num goes 0, 1, 2, 3, and the fourth null reply finds num==3 and
            // sends MAG_RECHARGE_FAIL, so at most four requests are made, each sent right after
            // the previous one.
            int num=0;
            while (isRecharge) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("user_id", user_id);
                hm.put("money", money);
                // The same timestamp goes into the time field and the signature, so the signed
                // string matches the posted fields.
                long timestamp = System.currentTimeMillis();
                hm.put("time", timestamp + "");
                hm.put("pid", "11");
                hm.put("pay_type", "payeco");//易联支付方式
                // agentid and hallid are sent only for a non-empty agent id; hallid may then still
                // be an empty string.
                if(agentid != null && agentid.length() > 0) {
                	hm.put("agentid", agentid);//渠道id
                	hm.put("hallid", hallid);//直播间id
                	UtilLog.log(TAG, "zc 易联充值线程传入agentid:" + agentid + "hallid:" + hallid);
                }
                // The sign is the MD5 of user_id, money, timestamp, 11 and payeco joined with the
                // key constant in that order; e.g. user 7, money 10, time 1000 hashes "7101000"
                // followed by "11payeco" and the key. The int 11 concatenates as the same digits
                // as pid.
                hm.put("sign", UtilMD5.EncoderByMD5(new StringBuffer(user_id
                        + money + timestamp + 11 + "payeco" + "YOUR_PAY_SIGN_KEY")
                        .toString()));
                
                UtilLog.log(TAG, "易联充值queryPayStringForPost已调用：");
                String json = UtilHttp.queryPayStringForPost("http://pay.example/payeco/payecodetail.php",
                        hm);
                UtilLog.log(TAG, "易联充值支付订单返回：" + json);
                if (json != null) {
                	
                	// Any non-null reply counts as success, even an empty one; clearing the flag
                	// before continue ends the loop, and the raw reply string goes to the Handler
                	// as obj.
                	isRecharge = false;
                	 if(handler != null) {
    					Message message = new Message();
    					message.what = MAG_RECHARGE_SUC;
    					message.obj = json;
    					handler.sendMessage(message);//交给handler处理
    				}
    				continue;
				}else {
					if(num==3){
						isRecharge = false;
						if(handler != null) {
							handler.sendEmptyMessage(MAG_RECHARGE_FAIL);
						}
					}else{
						num++;
					}
				}
                
            }
        }
        
    }
    /**
     * payInfo must hold at least 12 entries, indices 0 to 11, and index 11 is used as the sign as
     * given, so nothing is signed here.
     */
    private class MallRecharge implements Runnable {

        Handler handler;
        String[] payInfo;
        public MallRecharge(Handler handler,String[] payInfo) {
            this.handler = handler;
            this.payInfo = payInfo;
        }

        @Override
        public void run() {
            UtilLog.log(TAG, "zc 易联充值线程启动，isRecharge:" + isRecharge);
            int num=0;
            while (isRecharge) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("buytype", payInfo[0]);
                hm.put("paytype", payInfo[1]);
                hm.put("viptype", payInfo[2]);
                hm.put("paymonths", payInfo[3]);
                hm.put("totalmoney", payInfo[4]);
                hm.put("ym", payInfo[5]);
                hm.put("upspeed", payInfo[6]);
                hm.put("uid", payInfo[7]);
                hm.put("payform", payInfo[8]);
                hm.put("cp_id", payInfo[9]);
                // starlist (index 10) is sent only when buytype is friend; for other types index
                // 10 is ignored but must still exist.
                if(payInfo[0].equals("friend")){
                	hm.put("starlist", payInfo[10]);
                }
                hm.put("sign", payInfo[11]);
                
                
                UtilLog.log(TAG, "易联充值queryPayStringForPost已调用：");
                String json = UtilHttp.queryPayStringForPost("http://vip.example/interface/addMobileVip.php",
                        hm);
                UtilLog.log(TAG, hm.toString());
                UtilLog.log(TAG, "易联充值支付订单返回：" + json);
                if (json != null) {
                	// Newlines, tabs and carriage returns are stripped before the reply is parsed
                	// or passed on.
                	json=json.replace("\n", "").replace("\t", "").replace("\r", "");
                	isRecharge = false;
                	 if(handler != null) {
    					Message message = new Message();
    					message.what = MAG_RECHARGE_SUC;
    					message.obj = json;
    					// For paytype wechat, what becomes MAG_RECHARGE_WX_SUC and obj a
    					// JSONObject; if parsing fails, what stays MAG_RECHARGE_WX_SUC while obj
    					// remains the cleaned string.
    					if(payInfo[1].equals("wechat")){
    	            	    message.what = MAG_RECHARGE_WX_SUC;
    	            	    JSONObject jsonobject;
    						try {
    							jsonobject = new JSONObject(json);
    							message.obj = jsonobject;
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}
    	                }
    					handler.sendMessage(message);//交给handler处理
    				}
    				continue;
				}else {
					if(num==3){
						isRecharge = false;
						if(handler != null) {
							handler.sendEmptyMessage(MAG_RECHARGE_FAIL);
						}
					}else{
						num++;
					}
				}
                
            }
        }
        
    }
    
     /**
      * Shares isRecharge with recharge, so a Mallrecharge and a recharge running together both
      * stop when either one gets a reply.
      */
     public void Mallrecharge(Handler handler,String[] payInfo) {
        isRecharge = true;
        UtilLog.log(TAG, "zc 易联充值recharge调用，已经把isRecharge置为true即将启动线程");
        new Thread(new MallRecharge(handler, payInfo)).start();
    }
    
    public void RechargeWX(Handler handler,String user_id, String money) {
        isRechargeWX = true;
        new Thread(new RechargeWX(handler, user_id, money)).start();
    }
    private class RechargeWX implements Runnable {
        
        Handler handler;
        String user_id;
        String money;
        String agentid;//渠道id
        String hallid;//直播间id
        
        
        public RechargeWX(Handler handler,String user_id, String money) {
            this.handler = handler;
            this.user_id = user_id;
            this.money = money;
            agentid = AppKernelManager.getAgentId();
            if(AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
            	hallid = AppKernelManager.localUserInfo.getInfoRoom().getId()+"";
            } else {
            	hallid = "";
            }
        }

        @Override
        public void run() {
            // When Constant.isNetConnect is false, the thread ends without sending any message.
            if (Constant.isNetConnect) {
            	int num=0;
                while (isRechargeWX) {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("user_id", user_id);
                    hm.put("money", money);
                    long timestamp = System.currentTimeMillis();
                    hm.put("time", timestamp + "");
                    hm.put("pid", "11");
                    hm.put("pay_type", "wechat");//微信支付方式
                    if(agentid != null && agentid.length() > 0) {
                    	hm.put("agentid", agentid);//渠道id
                    	hm.put("hallid", hallid);//直播间id
                    	UtilLog.log(TAG, "zc 微信充值线程传入agentid:" + agentid + "hallid:" + hallid);
                    }
                    // Same signature layout as the payeco order, with wechat in place of payeco.
                    String signStr = new StringBuffer(user_id
                            + money + timestamp + 11 + "wechat"
                            + "YOUR_PAY_SIGN_KEY").toString();
                    String sign = UtilMD5.EncoderByMD5(signStr);
                    hm.put("sign", sign);
                    String json = UtilHttp.queryPayStringForPost("http://pay.example/wechat/wechatdetail.php",
                            hm);
                    Log.i(TAG, "易联支付订单返回：" + json);
                    // Here an empty reply also counts as a failed attempt. A non-empty reply must
                    // parse as JSON to give MAG_RECHARGE_WX_SUC with the JSONObject as obj;
                    // otherwise MAG_RECHARGE_WX_FAIL is sent and the loop still ends.
                    if (json != null && !json.equals("")) {
                    	isRechargeWX = false;
                    	JSONObject jsonobject;
						try {
							jsonobject = new JSONObject(json);
							handler.sendMessage(handler.obtainMessage(MAG_RECHARGE_WX_SUC, jsonobject));
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(MAG_RECHARGE_WX_FAIL);
						}
                    	continue;
                    	
    				}else {
    					// Same limit of four requests as Recharge before MAG_RECHARGE_WX_FAIL is
    					// sent.
    					if(num==3){
    						isRechargeWX = false;
    						handler.sendEmptyMessage(MAG_RECHARGE_WX_FAIL);
    					}else{
    						num++;
    					}
    				}
                    
                }
            }
        }
    }
    
}
