/*
 * Sets up process-wide services at start-up and routes push messages into the app. onCreate runs
 * the app init, crash handler, image loader, public-key save and restart intent. It then stores
 * itself in the static application field, registers the push handlers, and adds a lifecycle hook
 * that pauses room audio when the process leaves the foreground and resumes it on any activity
 * start. Push payloads take three paths: silent custom messages become broadcasts, notification
 * messages are shown only in the background, and notification clicks record a push type and flag
 * in static fields or open a screen directly. isBackground, based on process importance, drives
 * both the audio pause and the notification filter.
 */
package com.sina.show.activity.custom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.show.activity.HomePageActivity;
import com.sina.show.activity.PiazzaActivityCenterWebActivity;
import com.sina.show.activity.RoomMainActivity;
import com.sina.show.bin.InitBin;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.model.GameCustomObject;
import com.sina.show.util.UtilActivity;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilNet;
import com.sina.show.util.UtilSharedP;
import com.sina.show.util.UtilSina;
import com.umeng.fb.push.FBMessage;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
	
    // 定义 umeng android push type
    private static final String TAG = "MyApplication";
    public static final String UMENG_TP = "tp";
    public static final String UMENG_MIC = "mic";
    public static final String UMENG_AN = "an";
    public static final String UMENG_AD = "ad";

    //上线推送标识
    public static final String UMENG_MTYPE = "mtype";

    //首页活动定位url
    public static final String UMENG_ACN = "acn";
    public static final String UMENG_ACURL = "acurl";
    
    //活动消息推送标题 hn 正文消息 hd
    public static final String UMENG_HN = "hn";
    public static final String UMENG_HD = "hd";

    /**
     * Set to true by launchApp for mtype "100" when no local user is loaded, and for mtype "103"
     * when saved login data exists.
     */
    public  static boolean isNotify = false;

    /**
     * Holds the text of the most recent notification message, whether or not it was displayed.
     */
    private String string = "";
    /**
     * Assigned in onCreate; the static isNetAvailable and the push callbacks read it, so before
     * that assignment it is null.
     */
    public static MyApplication application;

    /**
     * Holds the numeric mtype (100, 102 or 103) recorded by the last notification click that
     * matched one of those cases.
     */
    public static int uMengPushType;

    //umeng
    private PushAgent mPushAgent;
    public UMessage mUMessage;

    @Override
    public void onCreate() {
        super.onCreate();
        InitBin.initApp(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // 初始化参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // 初始化ImageLoader
        ImageLoader.getInstance().init(config);

        UtilSina.savePubKey(getApplicationContext());

        // Builds the PendingIntent that restartHandler fires; it names MainActivity by explicit
        // package and class, with request code 0.
        Intent intent = new Intent();
        intent.setClassName("com.sina.show", "com.sina.show.activity.MainActivity");
        restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        // Set before initUmengMsg because the handlers it registers call
        // MyApplication.application.
        application = this;
        initUmengMsg();

        // 整个应用退到后台时（不论从哪个界面），房间的声音按设置暂停，回来时再打开
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // When the user moves between two activities of this app the process stays foreground,
            // so audio pauses only when the whole app leaves view.
            public void onActivityStopped(Activity activity) {
                if (isBackground()) {
                    RoomMainActivity.pauseAudio();
                }
            }

            // Every activity start resumes audio, including the first one after returning from the
            // background.
            public void onActivityStarted(Activity activity) {
                RoomMainActivity.resumeAudio();
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    PendingIntent restartIntent;

    /**
     * Schedules restartIntent one second out using RTC, which does not wake a sleeping device,
     * then clears the activity stack.
     */
    public Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {

        public void uncaughtException(Thread thread, Throwable ex) {
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                    restartIntent); // 1 秒钟后重启应用

            UtilActivity.clearActivtyStack();
        }
    };

    public static boolean isNetAvailable() {
        return UtilNet.isNetAvailable(application);
    }

    /**
     * Returns the library instance from PushAgent.getInstance(this), the same call that fills
     * mPushAgent.
     */
    public PushAgent getPushAgent() {
        return PushAgent.getInstance(this);
    }

    /**
     * Registers one message handler and one click handler on the agent; both anonymous classes
     * read and write this class's static fields.
     */
    private void initUmengMsg() {
        mPushAgent = PushAgent.getInstance(this);
        // 开启调试模式
        mPushAgent.setDebugMode(true);
        FeedbackPush.getInstance(this).init(true);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
            	// The feedback module gets first claim on each custom message; only payloads it
            	// rejects are parsed here, on the main thread via the posted Runnable.
            	if (!FeedbackPush.getInstance(context).dealFBMessage(
						new FBMessage(msg.custom))) {
            		new Handler(getMainLooper()).post(new Runnable() {
            			
            			@Override
            			public void run() {
            				
            				// The custom payload is Base64 of a JSON object. A payload that is not
            				// valid Base64 is logged and skipped.
            				byte[] result;
            				try {
            					result = Base64.decode(msg.custom, Base64.DEFAULT);
            				} catch (IllegalArgumentException e) {
            					e.printStackTrace();
            					return;
            				}
            				// Uses the platform default charset to turn the decoded bytes into
            				// text.
            				String customMessage = new String(result);
                            // 对自定义消息的处理方式，点击或者忽略
            				UTrack.getInstance(getApplicationContext()).trackMsgClick(
            						msg);

                            // getString throws JSONException when mtype is absent, so such
                            // payloads fall to the catch below. Only "101" is acted on:
                            // {"mtype":"101",...} is parsed again by UtilJSON.parseCustom and
                            // broadcast as the run_message extra.
                            try {
                                JSONObject jsonObject = new JSONObject(customMessage);
                                String mtype = jsonObject.getString(UMENG_MTYPE);
                                if (mtype != null && mtype.equals("101")) {
                                    GameCustomObject gameCustomObject = UtilJSON.parseCustom(customMessage);
                                    Intent intent = new Intent();
                                    intent.setAction("com.sina.show.broadcast.gameminer.runmessge");
                                    intent.putExtra("run_message", (GameCustomObject)gameCustomObject);
                                    sendBroadcast(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
            			}
            		});
            	}
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {

                UtilLog.log(TAG, "zc 处理自定义消息: 是否在后台 = " + isBackground());
                // While in the foreground the message is never displayed, only kept and logged. In
                // the background, mtype "100" is shown only if both saved login fields are
                // non-empty and the push-anchor setting is on; a saved user with push-anchor off
                // gets nothing.
                if (isBackground()) {
                    if(msg.extra != null){
                        String type = msg.extra.get(UMENG_MTYPE);
                        if("100".equals(type)) {
                            UtilSharedP mUtilShare = new UtilSharedP(MyApplication.application);
                            String[] loginInfo = mUtilShare.loadLoginInfo();
                            boolean pushAnchor = mUtilShare.getPushAnchor();
                            // Reads indexes 0 and 1, so loadLoginInfo must return at least two
                            // entries.
                            if (loginInfo[0].equals("") || loginInfo[1].equals("") || !pushAnchor) {
                                return;
                            }
                        }
                    }
                    super.dealWithNotificationMessage(context, msg);
                }
                // Runs for every notification message, shown or dropped.
                string = msg.text;
                UtilLog.log(TAG, "处理通知消息: ticker = " + msg.ticker + " = title = " + msg.title
                        + " = text = " + msg.text + " = activity = " + msg.activity + " = custom = "
                        + msg.custom + " = url = " + msg.url + " = after_open = " + msg.after_open);
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.ic_launcher);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_view);

                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);

                myNotificationView.setImageViewResource(R.id.notification_large_icon,
                        R.drawable.ic_launcher);
                builder.setContent(myNotificationView);
                Notification mNotification = builder.build();
                // Assigning rather than or-ing replaces any flags build() set, leaving only
                // auto-cancel so a tap removes the notification.
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // The custom view is set both through the builder and directly on the built
                // Notification.
                mNotification.contentView = myNotificationView;
                mNotification.tickerText = msg.title;
                return mNotification;
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Shows the raw custom string as a long toast.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
            

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                // Keeps the clicked message; super launches the app first, and then the extras
                // decide what follows.
                mUMessage = msg;
                super.launchApp(context, msg);
                
                Map<String, String> custom = msg.extra;
                if (custom != null) {
                    String mtype = custom.get(UMENG_MTYPE);
                    // Example: extras {"mtype":"100"} set uMengPushType to 100, then either
                    // broadcast the login-room action when a local user is loaded or raise
                    // isNotify.
                    if("100".equals(mtype)) {
                    	UtilLog.log(TAG, "收到主播上线push");
                        // Integer.valueOf cannot fail here because mtype has just matched "100".
                        uMengPushType = Integer.valueOf(mtype);
                        if (AppKernelManager.localUserInfo != null) {
                            application.sendBroadcast(new Intent("com.sina.show.broadcast.umeng.loginroom"));
                        } else {
                            MyApplication.isNotify = true;
                        }
                    } else if("102".equals(mtype)) {
                        // With no home context, only uMengPushType records 102; otherwise the home
                        // context starts the web activity with the acurl extra as "url".
                        if(HomePageActivity._context == null) {
                            uMengPushType = Integer.valueOf(mtype);
                        }else {
                            Intent piActivityIntent = new Intent(HomePageActivity._context, PiazzaActivityCenterWebActivity.class);
                            piActivityIntent.putExtra("url", custom.get(UMENG_ACURL));
                            HomePageActivity._context.startActivity(piActivityIntent);
                        }
                    } else if("103".equals(mtype)) {
                        UtilSharedP mUtilShare = new UtilSharedP(MyApplication.application);
                        String[] loginInfo = mUtilShare.loadLoginInfo();
                        // Records 103 and raises isNotify only when both saved login fields are
                        // non-empty.
                        if (!loginInfo[0].equals("") && !loginInfo[1].equals("")) {
                            uMengPushType = Integer.valueOf(mtype);
                            MyApplication.isNotify = true;
                        }
                    }
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /** 监控是否是应用在后台 */
    private boolean isBackground() {
        // Returns true for background and false while the main process is foreground.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Checks whether the app's main process is currently in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches the process whose name equals the package name, so only the main process
            // counts.
            if (getPackageName().equals(info.processName)) {
                // true 为退到后台 false 还在应用内未退到后台
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If the main process is not listed, the app is treated as being in the background.
        return true;
    }
}
