/*
 * Moves the app's network and account work off the caller's thread. Callers pass InfoTask objects
 * to the static addTask. For task types 30, 31 and 12, addTask starts a new thread. Every other
 * task goes onto a shared static queue, and addTask wakes a worker. The worker thread is started
 * in onCreate. It drains the queue in arrival order and switches on each task's numeric taskType
 * to call one method on a member of the BinManager singleton, unpacking taskObj into typed
 * arguments and usually passing the task's handler along. The queue, the lock and _binManager are
 * static and shared between addTask and the worker, and onUnbind clears the flag that ends the
 * worker's loop.
 */
package com.sina.show.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.sina.show.bin.BinManager;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoCheckUserId;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoTask;
import com.sina.show.info.InfoTaskRedBag;
import com.sina.show.info.InfoTaskUseCard;
import com.sina.show.info.InfoUserOpenReport;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An Android Service that clients can bind to. Its per-instance state is the running flag, the
 * binder and a Context. The task queue, the lock, the last added task and _binManager are static,
 * so addTask can be called without holding a reference to the service.
 */
public class ControllerService extends Service implements Serializable {
    private final static String TAG = ControllerService.class.getSimpleName();

    /**
     * Loop condition of the worker thread: onCreate sets it true and onUnbind sets it false. The
     * worker reads it once per iteration. A worker blocked in lock.wait() therefore stays blocked
     * until a notify arrives, and then leaves the loop without taking any further task.
     */
    private boolean isRunning;

    /**
     * Monitor shared by addTask's notifyAll and the worker's wait. Both sides synchronize on it,
     * so the worker's empty re-check and its wait cannot interleave with a notify and miss it.
     */
    public final static Object lock = new Object();

    /**
     * The same binder object is returned for every bind. Clients in the same process cast the
     * IBinder to ServiceBinder and call getService to reach this running instance.
     */
    private ServiceBinder binder = new ServiceBinder();

    /**
     * The service itself, stored in onCreate. It is passed to bin calls that take a Context, such
     * as the update check, first install, datasheet loading and most of the stage-user-space
     * calls.
     */
    private Context _context;

    /**
     * Static FIFO queue: addTask is the producer on any thread and the worker is the consumer.
     * Because it is static, tasks added before onCreate wait here until a worker starts. Tasks
     * still queued when a worker stops stay here for a later worker.
     */
    private static ConcurrentLinkedQueue<InfoTask> taskQuene = new ConcurrentLinkedQueue<InfoTask>();

    /**
     * Overwritten on every addTask call with the task just passed in, including the three types
     * that bypass the queue.
     */
    private static InfoTask mInfo;

    public ControllerService() {
        super();
    }

    /**
     * Clients in the same process can cast the IBinder from onBind to this class and call
     * getService to reach the running instance.
     */
    public class ServiceBinder extends Binder {
        public ControllerService getService() {
            return ControllerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        UtilLog.log(TAG, "ControllerService onBind");
        return binder;
    }

    /**
     * Order matters here. The context, the running flag and _binManager are all set before the
     * worker starts, because the thread reads isRunning at once and every case it dispatches goes
     * through _binManager. Each onCreate call starts one new worker thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        UtilLog.log(TAG, "ControllerService onCreate");
        _context = this;

        isRunning = true;
        _binManager = BinManager.getInstance();

        new Thread(new TaskThread()).start();
    }

    /**
     * Only logs. It neither clears isRunning nor notifies lock, so onUnbind is the only place in
     * this class that ends the worker loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilLog.log(TAG, "ControllerService onDestroy");

    }

    /**
     * Defers to the Service default and reads nothing from the Intent, so a startService call
     * carries no task. Work enters only through addTask.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UtilLog.log(TAG, "ControllerService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Clearing the flag stops the worker after the task it is running, or after its next wake-up
     * if it is waiting. Tasks still queued at that point remain in the static queue.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        UtilLog.log(TAG, "ControllerService onUnbind");

        // Only this flag changes; the worker is not notified here.
        isRunning = false;
        return super.onUnbind(intent);
    }

    /**
     * The single consumer of taskQuene for this service instance. Each iteration either runs one
     * task to completion on this thread or blocks on lock until addTask signals. Queued tasks
     * therefore run one at a time in arrival order, and a slow bin call delays every task behind
     * it.
     */
    private class TaskThread implements Runnable {

        @Override
        public void run() {
            // Scratch locals reused across iterations. tempStr and tempObj hold taskObj after it
            // is cast for the cases whose payload is an array.
            InfoTask info;
            String[] tempStr;
            Object[] tempObj;

            while (isRunning) {
                // A ClassCastException, an ArrayIndexOutOfBoundsException or any other exception
                // from a cast or bin call lands in the catch at the bottom. That catch logs it and
                // drops the task, and the loop moves on. A taskType with no matching case is
                // dropped without a log, because the switch has no default.
                try {
                    // Checked without the lock first, so a busy queue is drained without
                    // synchronizing on each task. The lock is taken only on the empty path below.
                    if (!taskQuene.isEmpty()) {
                        // poll returns null on an empty queue. In that case the iteration does
                        // nothing and the while loop comes round again.
                        if ((info = taskQuene.poll()) != null) {
                            // Each case casts taskObj to one exact runtime type. A Long sent where
                            // a case casts to Integer, for example, throws ClassCastException, and
                            // the outer catch drops the task after logging it.
                            switch (info.taskType) {
                                case 1:
                                    UtilLog.log(TAG, "Task checkUpdate......");
                                    // Uses only the service context; the task's handler and
                                    // taskObj are ignored.
                                    _binManager._updateBin
                                            .checkUpdate(_context);
                                    break;
                                case 2:
                                    UtilLog.log(TAG,
                                            "Task TYPE_PARSEMARKET......");
                                    // Uses nothing from the task. The argument is the meta-data
                                    // value that UtilManager's phone utility returns for the key
                                    // UMENG_CHANNEL.
                                    _binManager._promotionBin
                                            .parsePromotionId(UtilManager
                                                    .getInstance()._utilPhone
                                                    .getMetaData("UMENG_CHANNEL"));
                                    break;
                                case 3:
                                    UtilLog.log(TAG,
                                            "Task TYPE_FIRSTINSTALL......");
                                    // Uses only the service context, like the update check in case
                                    // 1.
                                    _binManager._promotionBin
                                            .firstInstall(_context);
                                    break;
                                case 5:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_FEEDBACK......");
                                    // taskObj must be the feedback text as a String; the handler
                                    // is passed alongside it.
                                    _binManager._userHallBin.commitFeedback(
                                            info.handler, (String) info.taskObj);
                                    break;
                                case 6:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_REGIST_VCODE......");
                                    // Handler only; taskObj is not read.
                                    _binManager._userHallBin
                                            .loadVcode(info.handler);
                                    break;
                                case 9:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_STATECHANGE......");
                                    // Passes the task's handler to
                                    // _userStatusChangeBin.initHandler; nothing else from the task
                                    // is used.
                                    _binManager._userStatusChangeBin
                                            .initHandler(info.handler);
                                    break;
                                case 12:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_LOGOUT......");
                                    // taskObj must be a Boolean, which is unboxed for logoutApp. A
                                    // null payload would throw on unboxing and be logged by the
                                    // outer catch.
                                    _binManager._userHallBin.logoutApp((Boolean) info.taskObj);
                                    break;
                                case 15:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_REGIST......");
                                    // The payload holds 4 or 5 Strings, in the order
                                    // userRegist expects.
                                    tempStr = (String[]) info.taskObj;
                                    // With exactly four entries, null is passed as the fifth
                                    // argument. An array shorter than four throws
                                    // ArrayIndexOutOfBoundsException, which the outer catch logs
                                    // before dropping the task.
                                    _binManager._userHallBin.userRegist(
                                            info.handler, tempStr[0],
                                            tempStr[1], tempStr[2], tempStr[3],
                                            tempStr.length > 4 ? tempStr[4] : null);
                                    break;
                                case 16:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_UPDATEUSERMSG......");
                                    // taskObj is Object[]{Integer, value}. The second element is
                                    // passed on as a plain Object, without a cast.
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._userHallBin.updateUserMsg(
                                            info.handler, (Integer) tempObj[0],
                                            tempObj[1]);
                                    break;
                                case 17:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_LOGOUT_USER......");
                                    // Handler only.
                                    _binManager._userHallBin.logoutUser(info.handler);
                                    break;
                                case 18:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_GETVALUE......");
                                    _binManager._userHallBin.getUserValue(info.handler);
                                    break;
                                case 19:
                                    UtilLog.log(TAG,
                                            "Task TYPE_USER_GETOTHERINFO......");
                                    // taskObj must be a boxed Long, passed with the handler to
                                    // getOtherUserInfo.
                                    _binManager._userHallBin.getOtherUserInfo(
                                            info.handler, (Long) info.taskObj);
                                    break;
                                case 20:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_GETROOMTHEME......");
                                    // Cases 20, 22, 23 and 24 all pass only the handler to a
                                    // _roomMsgBin loader.
                                    _binManager._roomMsgBin.loadRoomTheme(info.handler);
                                    break;
                                case 21:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_GETROOM......");
                                    // taskObj must be a boxed Integer.
                                    _binManager._roomMsgBin.loadRoom(
                                            info.handler,
                                            (Integer) info.taskObj);
                                    break;
                                case 22:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_HOTUSER......");
                                    _binManager._roomMsgBin.loadHotUser(info.handler);
                                    break;
                                case 23:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_STORE......");
                                    _binManager._roomMsgBin.loadStoreRoom(info.handler);
                                    break;
                                case 24:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_LATEST......");
                                    _binManager._roomMsgBin.loadLatestRoom(info.handler);
                                    break;
                                case 25:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_TTL......");
                                    // No task data at all; even the handler is not passed.
                                    _binManager._roomMsgBin.loadRoomTTL();
                                    break;
                                case 26:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ACTIVITYLIST......");
                                    // Handler only.
                                    _binManager._roomMsgBin.loadActivityList(
                                            info.handler);
                                    break;
                                case 27:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_FINDBYID......");
                                    // Same Integer payload shape as case 21, but routed to
                                    // findRoomById.
                                    _binManager._roomMsgBin.findRoomById(
                                            info.handler, (Integer) info.taskObj);
                                    break;
                                case 28:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_FINDBYNAME......");
                                    // taskObj is the search text as a String.
                                    _binManager._roomMsgBin.findRoomByName(
                                            info.handler, (String) info.taskObj);
                                    break;
                                case 29:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_LATEST_REMOVE......");
                                    // taskObj must be an InfoRoom instance, passed whole to
                                    // removeLatestRoom.
                                    _binManager._roomMsgBin.removeLatestRoom(
                                            info.handler,
                                            (InfoRoom) info.taskObj);
                                    break;
                                case 30:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_LOGIN......");
                                    // Payload is Object[]{InfoRoom, String}, the same shape
                                    // addTask unpacks on its own thread for type 30.
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._roomBin.loginRoom(info.handler,
                                            (InfoRoom) tempObj[0],
                                            (String) tempObj[1]);
                                    break;
                                case 31:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_LOGOUT......");
                                    // Handler only.
                                    _binManager._roomBin.logoutRoom(info.handler);
                                    break;
                                case 32:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_AFTERLOGINED......");
                                    // taskObj must be a boxed Long.
                                    _binManager._roomBin.afterLogined(
                                            info.handler, (Long) info.taskObj);
                                    break;
                                case 33:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_INITHANDLER......");
                                    // Hands the task's handler to _roomInBin through
                                    // initHandler_new.
                                    _binManager._roomInBin.initHandler_new(
                                            info.handler);
                                    break;
                                case 34:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_RELEASEHANDLER......");
                                    // Takes no arguments from the task; the handler is ignored
                                    // here.
                                    _binManager._roomInBin.releaseHandler();
                                    break;
                                case 35:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_GUESTLICK......");
                                    // taskObj must be a boxed Long.
                                    _binManager._roomBin.guestLike(info.handler,
                                            (Long) info.taskObj);
                                    break;
                                case 36:
                                    UtilLog.log(
                                            TAG,
                                            "Task TYPE_ROOM_INITHANDLERRECONNECTED......");
                                    // Handler only, like case 33, but it calls
                                    // initHandlerReconnected.
                                    _binManager._roomInBin
                                            .initHandlerReconnected(info.handler);
                                    break;
                                case 37:
                                    UtilLog.log(TAG,
                                            "Task TYPE_ROOM_LOAD_GIFT......");
                                    // Handler only.
                                    _binManager._roomBin.loadingGift(info.handler);
                                    break;

                                case 40:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_SEND_FLOWER......");
                                    // Payload is Object[]{Long, Integer}, in that order.
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._roomInBin.sendFlower(
                                            info.handler, (Long) tempObj[0],
                                            (Integer) tempObj[1]);

                                    break;
                                case 41:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_SEND_MSG......");
                                    // taskObj is the message text as a String.
                                    _binManager._roomInBin.sendMsg(info.handler,
                                            (String) info.taskObj);

                                    break;
                                case 42:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_HIDE_CHANGE......");
                                    // Handler only.
                                    _binManager._roomInBin
                                            .userHideChange(info.handler);

                                    break;
                                case 43:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_STORE_CHANGE......");
                                    // Payload is Object[]{Boolean, Integer}. Both are unboxed or
                                    // passed in that order to roomStoreChange_new.
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._roomInBin
                                            .roomStoreChange_new(info.handler, (Boolean) tempObj[0], (Integer) tempObj[1]);

                                    break;
                                case 44:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_SEND_MSG_PRIVATE......");
                                    // Payload is Object[]{String, Boolean, Long}, in the order
                                    // sendMsgPrivate takes them after the handler.
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._roomInBin.sendMsgPrivate(
                                            info.handler, (String) tempObj[0],
                                            (Boolean) tempObj[1], (Long) tempObj[2]);
                                    break;
                                case 45:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_SEND_GIFT......");
                                    // Payload must hold at least six elements, typed Long,
                                    // Integer, String, Integer, Integer, Boolean in that order. A
                                    // primitive the caller autoboxes must land in these exact
                                    // wrapper types.
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._roomInBin.sendGift(info.handler,
                                            (Long) tempObj[0],
                                            (Integer) tempObj[1],
                                            (String) tempObj[2],
                                            (Integer) tempObj[3],
                                            (Integer) tempObj[4],
                                            (Boolean) tempObj[5]);

                                    break;
                                case 46:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_WAGE_MSG......");
                                    // Payload is Object[]{Long, Long}. Case 47 uses the same shape
                                    // for wageGet.
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._roomMsgBin.wageMsg(
                                            info.handler, (Long) tempObj[0],
                                            (Long) tempObj[1]);
                                    break;
                                case 47:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_WAGE_GET......");
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._roomMsgBin.wageGet(
                                            info.handler, (Long) tempObj[0],
                                            (Long) tempObj[1]);
                                    break;
                                case 48:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_360CLEAN_APK......");
                                    // Passes the handler and the service context; taskObj is not
                                    // read.
                                    _binManager._roomMsgBin.clean360Url(
                                            info.handler, _context);
                                    break;
                                case 50:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_OPEN......");
                                    // Handler only.
                                    _binManager._roomInBin
                                            .openAvsMeida(info.handler);
                                    break;
                                case 51:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_CREATEMIC......");
                                    // taskObj must be a boxed Integer. Cases 53, 54, 56, 57 and 62
                                    // take the same single Integer shape.
                                    _binManager._roomInBin
                                            .createAvsMicIndex((Integer) info.taskObj);
                                    break;
                                case 52:
                                    // Prints the current thread's name to standard output in
                                    // addition to the UtilLog line. This shows that closeMedia
                                    // runs on the worker thread.
                                    System.out.println("当前线程名称========ControllService=====closeMedia========" + Thread.currentThread().getName());
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_CLOSE......");
                                    _binManager._roomInBin.closeMedia();
                                    break;
                                case 53:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_OPENVIDEO......");
                                    _binManager._roomInBin
                                            .openAvsVideo((Integer) info.taskObj);
                                    break;
                                case 54:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_CLOSEVIDEO......");
                                    _binManager._roomInBin
                                            .pauseAvsVideo((Integer) info.taskObj);
                                    break;
                                case 55:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_CHANGEMIC......");
                                    // taskObj must be a primitive int[], not an Integer[], with at
                                    // least two entries. Only the first two are passed to
                                    // changeAvsMic.
                                    int[] tempInt = (int[]) info.taskObj;
                                    _binManager._roomInBin
                                            .changeAvsMic(tempInt[0],
                                                    tempInt[1]);
                                    break;
                                case 56:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_OPENAUDIO......");
                                    _binManager._roomInBin
                                            .openAvsAudio((Integer) info.taskObj);
                                    break;
                                case 57:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_CLOSEAUDIO......");
                                    _binManager._roomInBin
                                            .pauseAvsAudio((Integer) info.taskObj);
                                    break;
                                case 58:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_NETCHANGE......");
                                    // Handler only.
                                    _binManager._roomInBin
                                            .netChange3G(info.handler);
                                    break;
                                case 59:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_APPLYMIC......");
                                    // No task data is passed; the handler is ignored.
                                    _binManager._roomInBin.applyMic();
                                    break;
                                case 60:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_GETRECOMMENDROOM......");
                                    // taskObj is a String passed with the handler.
                                    _binManager._roomMsgBin
                                            .loadRecommendRoom(info.handler,
                                                    (String) info.taskObj);
                                    break;
                                case 61:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_CONN_AVS......");
                                    // Handler only.
                                    _binManager._roomInBin
                                            .queryConnAvs(info.handler);

                                    break;
                                case 62:
                                    UtilLog.log(TAG, "Task TYPE_ROOM_MEIDA_CLOSEMIC......");
                                    _binManager._roomInBin
                                            .closeAvsMic((Integer) info.taskObj);

                                    break;
                                case 100:
                                    UtilLog.log(TAG, "Task TYPE_PIAZZA_HOTROOM......");
                                    // Handler only; case 101 has the same shape for loadAppList.
                                    _binManager._roomMsgBin
                                            .loadHotRoom(info.handler);

                                    break;
                                case 101:
                                    UtilLog.log(TAG, "Task TYPE_PIAZZA_APPLIST......");
                                    _binManager._roomMsgBin
                                            .loadAppList(info.handler);

                                    break;
                                case 102:
                                    UtilLog.log(TAG, "Task TYPE_CHARTS_RICH......");
                                    // Cases 102 to 105 share one shape: the handler plus taskObj
                                    // as a String, each routed to a different chart loader.
                                    _binManager._roomMsgBin.getChartsByRich(
                                            info.handler, (String) info.taskObj);
                                    break;
                                case 103:
                                    UtilLog.log(TAG, "Task TYPE_CHARTS_GIFT......");
                                    _binManager._roomMsgBin.getChartsByGift(
                                            info.handler, (String) info.taskObj);
                                    break;
                                case 104:
                                    UtilLog.log(TAG, "Task TYPE_CHARTS_PERSON......");
                                    _binManager._roomMsgBin
                                            .getChartsByPerson(info.handler, (String) info.taskObj);
                                    break;
                                case 105:
                                    UtilLog.log(TAG, "Task TYPE_CHARTS_HONGBAO......");
                                    _binManager._roomMsgBin
                                            .getChartsByHongBao(info.handler, (String) info.taskObj);
                                    break;
                                case 150:
                                    UtilLog.log(TAG, "Task TYPE_MORE_VALUELIST......");
                                    // taskObj must be a String[] with at least two entries; any
                                    // entries beyond the first two are ignored.
                                    tempStr = (String[]) info.taskObj;
                                    _binManager._roomMsgBin.loadValueList(info.handler, tempStr[0], tempStr[1]);
                                    break;
                                case 160:
                                    UtilLog.log(TAG, "Task TYPE_EGG_GET......");
                                    // Cases 160 to 162 pass only the handler to _gameBin.
                                    _binManager._gameBin.eggGet(info.handler);
                                    break;
                                case 161:
                                    UtilLog.log(TAG, "Task TYPE_EGG_CHECK......");
                                    _binManager._gameBin.eggCheck(info.handler);
                                    break;
                                case 162:
                                    UtilLog.log(TAG, "Task TYPE_EGG_PAY......");
                                    _binManager._gameBin.eggPay(info.handler);
                                    break;
                                case 163:
                                    UtilLog.log(TAG, "Task TYPE_DATASHEET_LOAD......");
                                    // Passes the handler and the service context.
                                    _binManager._roomMsgBin.loadDatasheet(info.handler, _context);
                                    break;
                                case 164:
                                    // Cases 164 to 193 log nothing before dispatch. Cases 164,
                                    // 165, 166, 172 and 174 pass the service context, the handler
                                    // and an Integer from taskObj to _StageUserSpaceBin.
                                    _binManager._StageUserSpaceBin.loadStageUserPhotos(_context, info.handler, (Integer) info.taskObj);
                                    break;
                                case 165:
                                    _binManager._StageUserSpaceBin.loadStageUserPersionalDynamic(_context, info.handler, (Integer) info.taskObj);
                                    break;
                                case 166:
                                    _binManager._StageUserSpaceBin.loadStageUserVisitors(_context, info.handler, (Integer) info.taskObj);
                                    break;
                                case 167:
                                    // Cases 167, 168, 169 and 171 pass only the context and the
                                    // handler.
                                    _binManager._StageUserSpaceBin.loadStageUserPersionData(_context, info.handler);
                                    break;
                                case 168:
                                    _binManager._StageUserSpaceBin.sendStageUserPraise(_context, info.handler);
                                    break;
                                case 169:
                                    _binManager._StageUserSpaceBin.sendStageUserComment(_context, info.handler);
                                    break;
                                case 171:
                                    _binManager._StageUserSpaceBin.sendStageUserAttention(_context, info.handler);
                                    break;
                                case 172:
                                    _binManager._StageUserSpaceBin.loadStageUserMyAttention(_context, info.handler, (Integer) info.taskObj);
                                    break;
                                case 173:
                                    // Handler only, with no context.
                                    _binManager._StageUserSpaceBin.loadStageRankingData(info.handler);
                                    break;
                                case 174:
                                    _binManager._StageUserSpaceBin.loadStageUserLeaveMessage(_context, info.handler, (Integer) info.taskObj);
                                    break;
                                case 175:
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is Object[]{Integer, String}, passed after the
                                    // context and handler.
                                    _binManager._StageUserSpaceBin.loadStageTaPhotoDetailsData(_context, info.handler, (Integer) tempObj[0], (String) tempObj[1]);
                                    break;
                                case 176:
                                    tempObj = (Object[]) info.taskObj;
                                    // Same Object[]{Integer, String} shape as case 175, but
                                    // without the context.
                                    _binManager._StageUserSpaceBin.loadStageTaLogDetailsData(info.handler, (Integer) tempObj[0], (String) tempObj[1]);
                                    break;
                                case 177:
                                    // taskObj is a String, passed after the context and handler.
                                    _binManager._StageUserSpaceBin.loadStagePhotoDetailsListData(_context, info.handler, (String) info.taskObj);
                                    break;
                                case 178:
                                    // Handler only.
                                    _binManager._StageUserSpaceBin.loadStageTakePositionQueryListData(info.handler);
                                    break;
                                case 179:
                                    // Cases 179 to 182 each pass the handler and taskObj as a
                                    // single String.
                                    _binManager._StageUserSpaceBin.loadStageTakePositionOrAddData(info.handler, (String) info.taskObj);
                                    break;
                                case 180:
                                    _binManager._StageUserSpaceBin.loadStageTakePositionSendRose(info.handler, (String) info.taskObj);
                                    break;
                                case 181:
                                    _binManager._StageUserSpaceBin.loadStageSendLeaveMessage(info.handler, (String) info.taskObj);
                                    break;
                                case 182:
                                    _binManager._StageUserSpaceBin.loadStageDelLeaveMessage(info.handler, (String) info.taskObj);
                                    break;
                                case 183:
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is Object[]{String, String}. Cases 184 and 187 use
                                    // the same two-String shape.
                                    _binManager._StageUserSpaceBin.loadStageSendLeaveMessageReply(info.handler, (String) tempObj[0],
                                            (String) tempObj[1]);
                                    break;

                                case 184:
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._StageUserSpaceBin.loadStageSendPhotoMessage(info.handler, (String) tempObj[0],
                                            (String) tempObj[1]);
                                    break;
                                case 185:
                                    // Cases 185, 188 and 190 to 192 pass the handler plus one
                                    // String.
                                    _binManager._StageUserSpaceBin.loadStageDelPhotoMessage(info.handler, (String) info.taskObj);
                                    break;
                                case 186:
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is three Strings in an Object[]. Case 189 has the
                                    // same shape.
                                    _binManager._StageUserSpaceBin.loadStageSendPhotoMessageReply(info.handler, (String) tempObj[0],
                                            (String) tempObj[1], (String) tempObj[2]);
                                    break;

                                case 187:
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._StageUserSpaceBin.loadStageSendLogMessage(info.handler, (String) tempObj[0],
                                            (String) tempObj[1]);
                                    break;

                                case 188:
                                    _binManager._StageUserSpaceBin.loadStageDelLogMessage(info.handler, (String) info.taskObj);
                                    break;
                                case 189:
                                    tempObj = (Object[]) info.taskObj;
                                    _binManager._StageUserSpaceBin.loadStageSendLogMessageReply(info.handler, (String) tempObj[0],
                                            (String) tempObj[1], (String) tempObj[2]);
                                    break;
                                case 190:
                                    _binManager._StageUserSpaceBin.loadStageGetLogMessage(info.handler, (String) info.taskObj);
                                    break;
                                case 191:
                                    _binManager._StageUserSpaceBin.loadStagePraiseLog(info.handler, (String) info.taskObj);
                                    break;
                                case 192:
                                    _binManager._StageUserSpaceBin.loadStagePraisePhoto(info.handler, (String) info.taskObj);
                                    break;
                                case 193:
                                    // Handler only.
                                    _binManager._StageUserSpaceBin.loadStageCannelAttention(info.handler);
                                    break;
                                case 194:
                                    // taskObj is a single String passed with the handler.
                                    _binManager._userHallBin.loadPhoneVcode(info.handler, (String) info.taskObj);
                                    break;
                                case 195:
                                    tempStr = (String[]) info.taskObj;
                                    // taskObj must be a String[] with at least four entries; the
                                    // first four are passed in order.
                                    _binManager._userHallBin.loadPhoneRegister(info.handler, tempStr[0], tempStr[1], tempStr[2], tempStr[3]);
                                    break;

                                case 196:
                                    // taskObj is a single String.
                                    _binManager._anchorMsgBin.getAnchorClassInfo(info.handler, (String) info.taskObj);
                                    break;
                                case 197:
                                    UtilLog.log(TAG, "Task TYPE_ANCHOR_INFO......");
                                    tempStr = (String[]) info.taskObj;
                                    // Needs a String[] of at least four entries, passed in order
                                    // after the handler.
                                    _binManager._anchorMsgBin.getAnchorInfo(info.handler, tempStr[0], tempStr[1], tempStr[2], tempStr[3]);
                                    break;

                                case 198:
                                    tempStr = (String[]) info.taskObj;
                                    // Needs a String[] of at least three entries.
                                    _binManager._anchorMsgBin.searchAnchor(info.handler, tempStr[0], tempStr[1], tempStr[2]);
                                    break;
                                case 199:
                                    // Handler only.
                                    _binManager._anchorMsgBin.loadLatestAnchor(info.handler);
                                    break;
                                case 200:
                                    // taskObj must be an InfoAnchor instance.
                                    _binManager._anchorMsgBin.removeLatestAnchor(info.handler, (InfoAnchor) info.taskObj);
                                    break;
                                case 201:
                                    _binManager._anchorMsgBin.getHotSearchWord(info.handler, (String) info.taskObj);
                                    break;
                                case 202:
                                    // taskObj is a single String, passed as-is to
                                    // checkAnchorStatue.
                                    String ids = (String) info.taskObj;
                                    _binManager._anchorMsgBin.checkAnchorStatue(info.handler, ids);
                                    break;
                                case 203:
                                    // Handler only, routed to _StageUserSpaceBin rather than
                                    // _anchorMsgBin.
                                    _binManager._StageUserSpaceBin.anchorCheck(info.handler);
                                    break;
                                case 204:
                                    // Uses nothing from the task.
                                    _binManager._AvsBestIpBin.AvsBestIpData();
                                    break;
                                case 205:
                                    // taskObj is a single String.
                                    _binManager._anchorMsgBin.getStoreAnchor(info.handler, (String) info.taskObj);
                                    break;
                                case 206:
                                    tempStr = (String[]) info.taskObj;
                                    // Needs a String[] of at least three entries.
                                    _binManager._anchorMsgBin.setStoreAnchor(info.handler, tempStr[0], tempStr[1], tempStr[2]);
                                    break;
                                case 207:
                                    tempStr = (String[]) info.taskObj;
                                    // Needs a String[] of at least two entries; case 210 has the
                                    // same shape for RechargeWX.
                                    _binManager._RechargeBin.recharge(info.handler, tempStr[0], tempStr[1]);
                                    break;
                                case 208:
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is Object[]{Long, Integer, Integer, String}, in that
                                    // order.
                                    _binManager._roomInBin.managerHandle(info.handler, (Long) tempObj[0], (Integer) tempObj[1], (Integer) tempObj[2], (String) tempObj[3]);
                                    break;
                                case 209:
                                    // Cases 209 and 211 to 217 log through android.util.Log.i
                                    // instead of UtilLog.
                                    Log.i(TAG, "Task TYPE_ROOM_JUBAO......");
                                    // Payload must have at least five elements, typed Long, Long,
                                    // String, Long, File. Index 4 is read even when there is no
                                    // file, so a four-element array throws instead of counting as
                                    // no attachment. A null fifth element is passed on as null.
                                    tempObj = (Object[]) info.taskObj;
                                    if (((File) tempObj[4]) != null) {
                                        _binManager._roomInBin.juBaoUser(info.handler, (Long) tempObj[0], (Long) tempObj[1], (String) tempObj[2], (Long) tempObj[3], (File) tempObj[4]);
                                    } else {
                                        _binManager._roomInBin.juBaoUser(info.handler, (Long) tempObj[0], (Long) tempObj[1], (String) tempObj[2], (Long) tempObj[3], null);
                                    }
                                    break;

                                case 210:
                                    tempStr = (String[]) info.taskObj;
                                    _binManager._RechargeBin.RechargeWX(info.handler, tempStr[0], tempStr[1]);
                                    break;
                                case 211:
                                    Log.i(TAG, "Task TYPE_TASK_QUERY......");
                                    // taskObj must be a boxed Long; case 212 has the same shape.
                                    _binManager._userTaskBin.taskQuery(info.handler, (Long) info.taskObj);
                                    break;
                                case 212:
                                    Log.i(TAG, "Task TYPE_TASK_QUERY_DAYS......");
                                    _binManager._userTaskBin.taskQueryDays(info.handler, (Long) info.taskObj);
                                    break;
                                case 213:
                                    Log.i(TAG, "Task TYPE_TASK_REPORD......");
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is Object[]{Long, Integer, Integer}.
                                    _binManager._userTaskBin.taskReport(info.handler, (Long) tempObj[0], (Integer) tempObj[1],
                                            (Integer) tempObj[2]);
                                    break;
                                case 214:
                                    Log.i(TAG, "Task TYPE_TASK_AWARD......");
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is Object[]{Long, Integer, Integer, String}.
                                    _binManager._userTaskBin.taskGetAward(info.handler, (Long) tempObj[0], (Integer) tempObj[1],
                                            (Integer) tempObj[2], (String) tempObj[3]);
                                    break;

                                case 215:
                                    Log.i(TAG, "Task TYPE_BANDMOBILE_GETCODE......");
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is Object[]{Long, String}.
                                    _binManager._userTaskBin.taskMobileGetCode(info.handler, (Long) tempObj[0], (String) tempObj[1]);
                                    break;
                                case 216:
                                    Log.i(TAG, "Task TYPE_BANDMOBILE_BAND......");
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is Object[]{Long, String, String}.
                                    _binManager._userTaskBin.taskMobileBand(info.handler, (Long) tempObj[0], (String) tempObj[1],
                                            (String) tempObj[2]);
                                    break;
                                case 217:
                                    Log.i(TAG, "Task TYPE_FGAME_AUTHOR......");
                                    tempObj = (Object[]) info.taskObj;
                                    // Payload is Object[]{Long, String, String}, the same shape as
                                    // case 216 but routed to _gameBin.
                                    _binManager._gameBin.authorLogin(
                                            info.handler, (Long) tempObj[0],
                                            (String) tempObj[1],
                                            (String) tempObj[2]);
                                    break;
                                case 218:
                                    UtilLog.log(TAG, "zc Task TYPE_GAMELIST......");
                                    // Handler only.
                                    _binManager._roomMsgBin.loadGameList(info.handler);
                                    break;
                                case 222:
                                    // For this type the task object itself must be an
                                    // InfoUserOpenReport. Otherwise the cast throws and the task
                                    // is dropped. validUserSyncNew then receives the handler.
                                    InfoUserOpenReport userInfo = (InfoUserOpenReport) info;
                                    _binManager._promotionBin.validUserSyncNew(info.handler);
                                    break;
                                case 223:
                                    InfoCheckUserId infoCheckId = (InfoCheckUserId) info;
                                    // The task object must be an InfoCheckUserId. Its userId and
                                    // handler fields are read from that subclass, and taskObj is
                                    // not read.
                                    _binManager._roomInBin.checkId(infoCheckId.userId, infoCheckId.handler);
                                    break;
                                case 224:
                                	// Handler only.
                                	_binManager._redBagBin.checkRedBag(info.handler);
                                	break;
                                case 225:
                                	InfoTaskRedBag in = (InfoTaskRedBag) info;
                                	// The task object must be an InfoTaskRedBag; its boonId field
                                	// is passed with its handler.
                                	_binManager._redBagBin.doGetRedBag(in.handler, in.boonId);
                                	break;
                                case 226:
                                	InfoTaskUseCard inCard = (InfoTaskUseCard) info;
                                	// The task object must be an InfoTaskUseCard. Note the
                                	// argument order: boonId, hallId and segId come first and the
                                	// handler comes last.
                                	_binManager._redBagBin.useCard(inCard.boonId, inCard.hallId, inCard.segId, inCard.handler);
                                    break;
                                case 227:
                                    // Handler only.
                                    _binManager._roomInBin.getOnMicUserPhoto(info.handler);
                                    break;
                                case 228:
                                    tempStr = (String[]) info.taskObj;
                                    // The whole String[] goes to Mallrecharge unchanged, with no
                                    // length requirement imposed here.
                                    _binManager._RechargeBin.Mallrecharge(info.handler, tempStr);
                                    break;
                                case 229:
                                    UtilLog.log(TAG, "Task TYPE_DATASHEET_LOAD......");
                                    // taskObj must be a boxed Long. It is passed with the handler
                                    // and the service context.
                                    _binManager._roomMsgBin.isHaveUser(info.handler, _context, (Long) info.taskObj);
                                    break;
                                case 303:
                                    UtilLog.log(TAG, "Task TYPE_GET_TOKEN_WECHAT......");
                                    tempStr = (String[]) info.taskObj;
                                    // Needs a String[] with at least one entry; only the first is
                                    // used.
                                    _binManager._userHallBin.getWechatToken(info.handler, tempStr[0]);
                                    break;
                                case 768:
                                    // Cases 768 to 770 print to standard output instead of
                                    // UtilLog.
                                    System.out.println(TAG + " task TYPE_MINER_STATE");
                                    _binManager._gameBin.minerGetState(info.handler);
                                    break;
                                case 769:
                                    System.out.println(TAG + " task TYPE_MINER_START");
                                    _binManager._gameBin.minerGetStart(info.handler);
                                    break;
                                case 770:
                                    System.out.println(TAG + " task TYPE_MINER_OPEN_CARD");
                                    // Reads cardLocation, a field on InfoTask itself, rather than
                                    // unpacking taskObj.
                                    _binManager._gameBin.minerOpenCard(info.handler,
                                    info.cardLocation);
                                    break;
                            }
                        }
                    } else {
                        // Empty-queue path. The worker re-checks the queue inside
                        // synchronized(lock), and addTask appends before it takes the lock to
                        // notify. So either this re-check sees the new task, or the worker is
                        // already waiting when notifyAll runs.
                        try {
                            synchronized (lock) {
                                if (taskQuene.isEmpty()) {
                                    // A single if is enough here. After any wake-up, including a
                                    // spurious one, control returns to the outer while, which
                                    // re-checks isRunning and the queue.
                                    lock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            // Throwing InterruptedException clears the thread's interrupt status.
                            // The stack trace is printed and the loop continues, so an interrupt
                            // alone does not stop the worker.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Only the exception's toString is logged. The failed task has already been
                    // polled, so it is not retried.
                    UtilLog.log(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Callable from any thread. For types 31, 12 and 30, a new thread calls the bin directly, so
     * these tasks neither wait behind queued tasks nor keep order with them. A room logout can
     * start while a queued room task is still running. These branches read _binManager, so
     * onCreate must have run first. All other types are appended and the worker is woken.
     */
    public static void addTask(InfoTask info) {
        mInfo = info;
        // logout and login run on their own threads instead of the task queue
        if (info.taskType == 31) {
            // A fresh thread is started on each call, so two room logouts added back to back run
            // concurrently.
            new Thread() {
                @Override
                public void run() {
                    _binManager._roomBin.logoutRoom(info.handler);
                }
            }.start();
        } else if (info.taskType == 12) {
            // Type 12 goes here to logoutHall with the Boolean payload, not to the worker's
            // logoutApp case.
            new Thread() {
                @Override
                public void run() {
                    _binManager._userHallBin.logoutHall((Boolean) info.taskObj);
                }
            }.start();
        } else if (info.taskType == 30) {
            // Payload is Object[]{InfoRoom, String}. A bad cast here throws on this new thread,
            // outside the worker's catch, so nothing logs it through UtilLog.
            new Thread() {
                @Override
                public void run() {
                    Object[] tempObj = (Object[]) info.taskObj;
                    _binManager._roomBin.loginRoom(info.handler,
                            (InfoRoom) tempObj[0], (String) tempObj[1]);
                }
            }.start();
        } else {
            // The append comes before the notify, because the worker's locked re-check relies on
            // the task already being in the queue when notifyAll runs.
            taskQuene.add(info);
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Static so that addTask's direct threads can reach it without a service instance. It is null
     * until onCreate assigns BinManager.getInstance().
     */
    private static BinManager _binManager;
}
