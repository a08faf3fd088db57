/*
 * Runs the task-service and phone-binding HTTP requests on background threads and reports each
 * outcome to the caller's Android Handler as a message code. Each public method sets its own
 * boolean flag and starts a new thread with a matching Runnable. The Runnable builds a form map,
 * POSTs it through UtilHttp, and turns the reply into an InfoHttpReturnTask or String[] via
 * UtilJSON. It retries while the reply is null and clears the flag to leave its loop. Two static
 * helpers read Constant.userTaskMap to answer whether a task is finished or rewarded.
 */
package com.sina.show.bin;

import android.os.Handler;

import com.sina.show.info.InfoHttpReturnTask;
import com.sina.show.info.InfoUserTask;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilMD5;

import java.util.HashMap;

public class UserTaskBin{
  private final String TAG="UserTaskBin";
  /**
   * Message "what" codes sent to the caller's Handler; each request kind has one success and one
   * failure code, and only success messages carry the parsed result as obj.
   */
  public static final int TASK_QUERY_SUC = 11000;//任务查询请求成功
  public static final int TASK_QUERY_FAIL = 11001;//任务查询请求失败
  public static final int TASK_REPORT_SUC = 11002;//任务sucess
  public static final int TASK_REPORT_FAIL = 11003;//任务失败
  public static final int TASK_AWART_SUC = 11004;//奖励接口请求成功
  public static final int TASK_AWART_FAIL = 11005;//奖励接口请求失败
  public static final int TASK_DAYS_SUC = 11006;//连续登陆接口请求成功
  public static final int TASK_DAYS_FAIL = 11007;//连续登陆接口请求失败
  
  public static final int TASK_GETCODE_SUC = 11008;//获取验证码成功
  public static final int TASK_GETCODE_FAIL = 11009;//获取验证码失败
  public static final int TASK_BAND_SUC = 11010;//手机绑定成功
  public static final int TASK_BAND_FAIL = 11011;//手机绑定失败
  /**
   * Type passed to UtilJSON.parseBandMobile so it parses either a verification-code reply or a
   * binding reply.
   */
  public static final int TASK_BAND_TYPE_GETCONDE = 0;//获取验证码
  public static final int TASK_BAND_TYPE_BAND = 1;//绑定手机
  
  /**
   * Mode values given to UtilJSON.parseTask, one for each task-service endpoint whose reply is
   * parsed.
   */
  public static final int TASK_JSON_QUERY=1;//解析任务结果
  public static final int TASK_JSON_REPORT=2;//解析任务上报接口
  public static final int TASK_JSON_GETAWART=3;//解析奖励接口
  public static final int TASK_JSON_DAYS=4;//解析连续登录接口
  
  /**
   * Task ids; TASK_TYPE_LOGIN_DAYS is sent as the fixed taskid by the querydays request, and the
   * literal 1 checked in TaskReportRunnable has the same value.
   */
  public static final int TASK_TYPE_LOGIN_DAYS=1;//连续登录奖励
  public static final int TASK_TYPE_MOBILE_DBAND=2;//手机绑定奖励
  public static final int TASK_TYPE_COLLECT_ANCHOR=3;//收藏任务
  public static final int TASK_TYPE_SHARE_ANCHOR=5;//分享任务id
  public static final int TASK_TYPE_FIRST_GIFT=4;//第一次送礼
  public static final int TASK_TYPE_FIRST_TALK=6;//第一次言论任务id
  public static final int TASK_TYPE_FIRST_RECHARGE=7;//第一次充值任务id
  
  /**
   * Server result codes; this class does not reference them itself.
   */
  public static final int TASK_ERROECODE_FAIL_01=-100;//签名失败
  public static final int TASK_ERROECODE_FAIL_02=-1000;//任务异常，请重新请求
  public static final int TASK_ERROECODE_FAIL_03=-1001;//无此用户，刷新用户id
  public static final int TASK_ERROECODE_FAIL_04=-1002;//未达到任务有效期
  public static final int TASK_ERROECODE_FAIL_05=-1003;//该用户任务列表为空
  public static final int TASK_ERROECODE_FAIL_06=-1004;//未找到该任务，或已废弃
  public static final int TASK_ERROECODE_FAIL_07=-1005;//查询时间非秀币账户时间戳
  public static final int TASK_ERROECODE_FAIL_08=-1006;//秀币服务接口调取失败
  public static final int TASK_ERROECODE_FAIL_09=-1007;//当前任务未完成
  public static final int TASK_ERROECODE_SUCCESS=1;//成功
  
  /**
   * Login and logout values; this class does not reference them itself.
   */
  public static final int TASK_TYAE_DAYS_ROOM_LOGIN=0;//登陆
  public static final int TASK_TYAE_DAYS_ROOM_LOGOUT=1;//退出
  
  /**
   * Page ids; this class does not reference them itself.
   */
  public static final int TASK_PAGEID_BADN=0;//手机绑定
  public static final int TASK_PAGEID_ROOM=1;//直播间
  public static final int TASK_PAGEID_CHARGE=2;//充值中心

  public UserTaskBin() {
    
  }
  /**
   * Loop condition shared between taskQuery and its worker thread: the worker keeps requesting
   * while it is true and clears it on a reply or on the last retry.
   */
  private boolean isTaskQuery=false;
  /**
   * 任务查询请求
   */
  public void taskQuery(Handler handler,long userID){
    // Set before the thread starts so the worker's while condition is already true when run
    // begins.
    isTaskQuery=true;
    // The empty anonymous Thread subclass adds no behaviour; all work is in the Runnable.
    new Thread(new TaskQueryRunnable(handler,userID)){}.start();
  }
  
  class TaskQueryRunnable implements Runnable{
    long userID;
    Handler handler;
    public TaskQueryRunnable(Handler handler,long userID) {
      this.userID=userID;
      this.handler=handler;
    }
    
    @Override
    public void run() {
      String response=null;
      String url="http://task-service.example:9891/taskservice/querytask";
      // Counts null replies; combined with the check below it allows at most four POSTs before
      // giving up.
      int i=0;
      HashMap<String, String> hashMap=new HashMap<String, String>();
      hashMap.put("uid", String.valueOf(userID));
      UtilLog.log(TAG, "查询任务接口返回：");
      
      // No delay between attempts, so retries follow each other immediately on the worker thread.
      while(isTaskQuery){
        response=UtilHttp.queryStringForPost(url, hashMap);
        UtilLog.log(TAG, "查询任务接口返回："+response);
        if(response!=null){
          // Any non-null reply ends the loop after this pass, even if parsing then fails, so a bad
          // reply is never retried.
          isTaskQuery=false;
          InfoHttpReturnTask returnTask=
              UtilJSON.parseTask(response,TASK_JSON_QUERY);
          if(returnTask!=null){
              if(handler!=null){
                // obtainMessage(what, obj) puts the parsed task in msg.obj, so the Handler must
                // cast obj to InfoHttpReturnTask.
                handler.sendMessage(handler.obtainMessage(TASK_QUERY_SUC,returnTask));
              }
          }else{
            if(handler!=null){
              handler.sendEmptyMessage(TASK_QUERY_FAIL);;
            }
          }
        }else{
          // Trace: i goes 0→1→2→3 on the first three null replies; the fourth null reply finds
          // i==3, clears the flag and sends the failure code.
          if(i==3){
            isTaskQuery=false;
            if(handler!=null){
              handler.sendEmptyMessage(TASK_QUERY_FAIL);
            }
          }else{
            i++;
          }
        }
        
      }
    }
  }
  
  private boolean isTaskReport=false;
  /**
   * 任务上报请求
   */
  public void taskReport(Handler handler,long userID,int taskID,int flag){
    UtilLog.log(TAG, "xy任务上报调用");
    isTaskReport=true;
    new Thread(new TaskReportRunnable(handler,userID,taskID,flag)){}.start();
  }

  class TaskReportRunnable implements Runnable{
    long userID;
    Handler handler;
    int taskId;
    int flag;
    public TaskReportRunnable(Handler handler,long userID,int taskId,int flag) {
      this.userID=userID;
      this.handler=handler;
      this.taskId=taskId;
      this.flag = flag;
    }
    
    @Override
    public void run() {
      String response=null;
      String url="http://task-service.example:9891/taskservice/taskreport";
      HashMap<String, String> hashMap=new HashMap<String, String>();
      hashMap.put("uid", String.valueOf(userID));
      hashMap.put("taskid", String.valueOf(taskId));
      // Report and award requests always send from=11; the meaning of 11 is not defined here.
      hashMap.put("from", String.valueOf(11));
      // The flag parameter is only sent for task id 1; for every other task it is accepted but
      // dropped.
      if(taskId==1){
        hashMap.put("flag", String.valueOf(flag));
      }
      int i=0;
      // Same retry scheme as the query loop: up to four POSTs, one result message, then the flag
      // is false.
      while(isTaskReport){
        response=UtilHttp.queryStringForPost(url, hashMap);
        UtilLog.log(TAG, "xy任务上报接口返回："+response);
        if(response!=null){
          isTaskReport=false;
          InfoHttpReturnTask returnTask=
              UtilJSON.parseTask(response,TASK_JSON_REPORT);
          if(returnTask!=null){
              if(handler!=null){
                handler.sendMessage(handler.obtainMessage(TASK_REPORT_SUC,returnTask));
              }
          }else{
            if(handler!=null){
              handler.sendEmptyMessage(TASK_REPORT_FAIL);
            }
          }
          
        }else{
          if(i==3){
            isTaskReport=false;
            if(handler!=null){
              handler.sendEmptyMessage(TASK_REPORT_FAIL);
            }
          }else{
            i++;
          }
        }
        
      }
    }
  }
  
  private boolean isTaskAwart=false;
  /**
   * 任务领取奖励
   */
  public void taskGetAward(Handler handler,long userID,int taskID,
      int number,String pwd){
    // Flag read by TaskAwartRunnable's loop and cleared there once a result message is sent.
    isTaskAwart=true;
    new Thread(new TaskAwartRunnable(
        handler, userID, taskID,number, pwd)){}.start();
  }
  
  class TaskAwartRunnable implements Runnable{
    long userID;
    Handler handler;
    int taskId;
    int number;
    String pwd;
    public TaskAwartRunnable(Handler handler,long userID,
        int taskId,int number,String pwd) {
      this.userID=userID;
      this.handler=handler;
      this.taskId=taskId;
      this.number=number;
      this.pwd=pwd;
    }
    
    @Override
    public void run() {
      HashMap<String, String> hashMap=new HashMap<String, String>();
      hashMap.put("uid", String.valueOf(userID));
      hashMap.put("taskid", String.valueOf(taskId));
      hashMap.put("from", String.valueOf(11));
      hashMap.put("number", String.valueOf(number));
      // pwd is hashed with UtilMD5 before sending, and the log line below prints *** instead of
      // any form of it.
      hashMap.put("pwd", UtilMD5.EncoderByMD5(pwd));
      UtilLog.log(TAG, 
          "领取奖励任务接口参数："+"uid"+
          "　＝　"+userID+"taskid"+
          "　＝　"+taskId+"number"+
          "　＝　"+number+"from"+
          "　＝　"+11+"pwd"+
          "　＝　"+"***");
      
      String response=null;
      String url="http://task-service.example:9891/taskservice/getaward";
      int i=0;
      // One POST is made here, before the loop, and the loop below only examines this stored
      // response.
      response=UtilHttp.queryStringForPost(url, hashMap);
      UtilLog.log(TAG, "领取奖励任务接口返回："+response);
      while(isTaskAwart){
        if(response!=null){
          isTaskAwart=false;
          InfoHttpReturnTask returnTask=
              UtilJSON.parseTask(response,TASK_JSON_GETAWART);
          if(returnTask!=null){
              if(handler!=null){
                handler.sendMessage(handler.obtainMessage(TASK_AWART_SUC,returnTask));
              }
          }else{
            if(handler!=null){
              handler.sendEmptyMessage(TASK_AWART_FAIL);
            }
          }
          
        }else{
          if(i==3){
            isTaskAwart=false;
            if(handler!=null){
              handler.sendEmptyMessage(TASK_AWART_FAIL);
            }
          }else{
            i++;
          }
        }
        
      }
    }
  }
  
  private boolean isTaskDays=false;
  /**
   * 连续登录任务接口
   */
  public void taskQueryDays(Handler handler,long userID){
    isTaskDays=true;
    new Thread(new TaskDaysRunnable(
        handler, userID)){}.start();
  }
  
  class TaskDaysRunnable implements Runnable{
    long userID;
    Handler handler;
    public TaskDaysRunnable(Handler handler,long userID) {
      this.userID=userID;
      this.handler=handler;
    }
    
    @Override
    public void run() {
      HashMap<String, String> hashMap=new HashMap<String, String>();
      hashMap.put("uid", String.valueOf(userID));
      // taskid is always TASK_TYPE_LOGIN_DAYS, so this request takes only the user id from the
      // caller.
      hashMap.put("taskid", String.valueOf(TASK_TYPE_LOGIN_DAYS));
      // The current flag value is appended to the log text with no separator.
      UtilLog.log(TAG, "连续登陆任务返回："+"uid = "+userID+"---taskid: "+TASK_TYPE_LOGIN_DAYS+isTaskDays);
      
      String response=null;
      String url="http://task-service.example:9891/taskservice/querydays";
      int i=0;
      // Retries up to four times on null replies; a non-null reply ends the loop whatever
      // parseTask returns.
      while(isTaskDays){
        response=UtilHttp.queryStringForPost(url, hashMap);
        UtilLog.log(TAG, "连续登陆任务返回："+response);
        if(response!=null){
          isTaskDays=false;
          // Parsed with TASK_JSON_DAYS; a null result becomes TASK_DAYS_FAIL.
          InfoHttpReturnTask returnTask=
              UtilJSON.parseTask(response,TASK_JSON_DAYS);
          if(returnTask!=null){
              if(handler!=null){
                handler.sendMessage(handler.obtainMessage(TASK_DAYS_SUC,returnTask));
              }
          }else{
            if(handler!=null){
              handler.sendEmptyMessage(TASK_DAYS_FAIL);
            }
          }
        }else{
          if(i==3){
            isTaskDays=false;
            if(handler!=null){
              handler.sendEmptyMessage(TASK_DAYS_FAIL);
            }
          }else{
            i++;
          }
        }
        
      }
    }
  }
  
  
  
  private boolean isGetCode=false;
  /**
   * 获取绑定验证码
   */
  public void taskMobileGetCode(Handler handler,long uid,String number){
    // Flag read by the verification-code worker's loop and cleared by it once a message is sent.
    isGetCode=true;
    new Thread(new TaskBandMobileGetCodeRunnable(handler,uid,number)){}.start();
  }
  
  class TaskBandMobileGetCodeRunnable implements Runnable{
    long uid;
    Handler handler;
    String number;
    public TaskBandMobileGetCodeRunnable(Handler handler,long uid,
        String number) {
      this.uid=uid;
      this.handler=handler;
      this.number=number;
    }
    @Override
    public void run() {
            HashMap<String, String> hashMap=new HashMap<String, String>();
            // This passport request uses user_id and phone_input keys, unlike the uid key of the
            // task-service calls.
            hashMap.put("user_id", String.valueOf(uid));
            hashMap.put("phone_input", number);
            // sign is always the string "2"; its meaning is not defined here.
            hashMap.put("sign", "2");
            String response=null;
            String url="http://passport-service.example/ios_send_msg.php";
            int i=0;
            while(isGetCode){
              response=UtilHttp.queryStringForPost(url, hashMap);
              UtilLog.log(TAG, "手机绑定:获取验证码返回："+response);
              if(response!=null){
                isGetCode=false;
                // The parsed reply is a String[]; a non-null array goes to the Handler as obj of
                // TASK_GETCODE_SUC, null gives TASK_GETCODE_FAIL.
                String []returnState=
                    UtilJSON.parseBandMobile(response,TASK_BAND_TYPE_GETCONDE);
                if(returnState!=null){
                    if(handler!=null){
                      handler.sendMessage(handler.obtainMessage(TASK_GETCODE_SUC,returnState));
                    }
                }else{
                  if(handler!=null){
                    handler.sendEmptyMessage(TASK_GETCODE_FAIL);
                  }
                }
              }else{
                // Fourth consecutive null reply: stop retrying and report failure.
                if(i==3){
                  isGetCode=false;
                  if(handler!=null){
                    handler.sendEmptyMessage(TASK_GETCODE_FAIL);
                  }
                }else{
                  i++;
                }
              }
            }
    }
    
  }
  
  private boolean isBand=false;
  /**
   * 手机绑定
   */
  public void taskMobileBand(Handler handler,long uid,String number,String vcode){
    // Flag read by the binding worker's loop and cleared by it once a message is sent.
    isBand=true;
    new Thread(new TaskBandMobileBandRunnable(
        handler,uid,number,vcode)){}.start();
  }
  
  class TaskBandMobileBandRunnable implements Runnable{
    long uid;
    Handler handler;
    String number;
    String vcode;
    public TaskBandMobileBandRunnable(Handler handler,long uid,
        String number,String vcode) {
      this.uid=uid;
      this.handler=handler;
      this.number=number;
      this.vcode=vcode;
    }
    @Override
    public void run() {
            HashMap<String, String> hashMap=new HashMap<String, String>();
            hashMap.put("user_id", String.valueOf(uid));
            // The phone number is sent under the key phone here, while the log line below labels
            // it phone_input.
            hashMap.put("phone", number);
            hashMap.put("vcode", vcode);
            
            UtilLog.log(TAG, 
                "手机绑定参数：user_id = "+uid+
                "\tphone_input = "+number+
                "\tvcode = "+"***"
                );
            
            String response=null;
            String url="http://passport-service.example/IosCheckVcode.php";
            int i=0;
            while(isBand){
              response=UtilHttp.queryStringForPost(url, hashMap);
              UtilLog.log(TAG, "手机绑定:返回："+response);
              if(response!=null){
                isBand=false;
                // Parsed with TASK_BAND_TYPE_BAND; non-null yields TASK_BAND_SUC with the array as
                // obj, null yields TASK_BAND_FAIL.
                String []returnState=
                    UtilJSON.parseBandMobile(response,TASK_BAND_TYPE_BAND);
                if(returnState!=null){
                    if(handler!=null){
                      handler.sendMessage(handler.obtainMessage(TASK_BAND_SUC,returnState));
                    }
                }else{
                  if(handler!=null){
                    handler.sendEmptyMessage(TASK_BAND_FAIL);
                  }
                }
              }else{
                // Same limit as the other workers: four null replies in a row end in
                // TASK_BAND_FAIL.
                if(i==3){
                  isBand=false;
                  if(handler!=null){
                    handler.sendEmptyMessage(TASK_BAND_FAIL);
                  }
                }else{
                  i++;
                }
              }
            }
    }
    
  }
  
  /**
   * 根据任务id 判断该任务是否完成
   * @param taskId
   */
  public static boolean isTaskFinish(int taskId){
    // Defaults to false, so an unknown id, a null entry or an isFinish() other than 1 all return
    // false.
    boolean isFinish=false;
    // userTaskMap is keyed by the id's decimal string; for example, taskId 3 is looked up as "3".
    String taskID=String.valueOf(taskId);
    if(Constant.userTaskMap.containsKey(taskID)){
      InfoUserTask userTask=Constant.userTaskMap.get(taskID);
      if(userTask!=null){
        // Only the value 1 counts as finished.
        if(userTask.isFinish()==1){
          isFinish=true;
        }
      }
    }
    return isFinish;
  }
  /**
   * 根据任务id 判断该任务是否领取奖励
   * @param taskId
   */
  public static boolean isTaskAwards(int taskId){
    // Same default as isTaskFinish: any missing or null entry gives false.
    boolean isFinish=false;
    String taskID=String.valueOf(taskId);
    if(Constant.userTaskMap.containsKey(taskID)){
      InfoUserTask userTask=Constant.userTaskMap.get(taskID);
      if(userTask!=null){
        // Both isFinish() and isAward() must equal 1, so a task whose isAward() is 1 but
        // isFinish() is not 1 is still reported as not awarded.
        if(userTask.isFinish()==1&&userTask.isAward()==1){
          isFinish=true;
        }
      }
    }
    return isFinish;
  }
}
