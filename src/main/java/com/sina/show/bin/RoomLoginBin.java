/*
 * Manages entering and leaving a live room. loginRoom or loginRoomReconnected checks the input and
 * sets a timeout on the caller's Handler. A worker thread then calls the kernel's loginRoom every
 * few seconds until onLoginSucc or onLoginFailed arrives; those callbacks reach this object
 * because the constructor registers it on BaseProcess. After success, afterLogined records a
 * recent visit, loads the gift list and fetches "guess you like" rooms on background threads, and
 * each reports back to the caller's Handler with the MSG_ROOM_* codes. The boolean flags are the
 * stop signals shared between these threads and the callbacks, and logoutRoom tears down media,
 * handlers and the kernel session.
 */
package com.sina.show.bin;

import android.os.Handler;
import android.os.Message;

import com.sina.show.callback.UserLoginRoomCallback;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoManager;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoRoomLocal;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilSina;
import com.sina.show.util.UtilXML;

import java.util.ArrayList;

public class RoomLoginBin implements UserLoginRoomCallback {
    private static final String TAG = RoomLoginBin.class.getSimpleName();

    /**
     * Set true only in onLoginSucc; a fresh, non-reconnect login checks it and logs out of the
     * current room before entering the new one.
     */
    private boolean isInRoom = false;
    /**
     * Loop condition of the login thread; cleared by both callbacks, stopLoginRoom and
     * cancleLoginRoomThread, and set again just before each login loop starts.
     */
    private boolean isLogining = true;
    private boolean isRunningGetIP = true;
    private boolean isRunningGift = true;
    private boolean isRunningGuess = true;
    /**
     * Counts reconnect attempts under lock; reset to 0 on login success or when the cap forces a
     * logout.
     */
    private int connectCount = 0;//连接的次数
    /**
     * Used twice: the caller's Handler gets the full 10000 ms timeout, while loginHandler gets
     * 10000 - 2000 = 8000 ms, so the worker thread is cancelled before the caller sees
     * MSG_ROOM_LOGIN_TIMEOUT.
     */
    private static final int TIMEOUT_LOGIN = 10000;// 10秒之后还没有连接上超时
    private Thread threadLoginRoom = null;

    private static final int TIME_LOGIN_SLEEP = 3000;// 登陆SLEEP间隔
    /**
     * Delay before guests receive MSG_ROOM_GUESTNOTIFY after entering a room.
     */
    private static final int TIME_GUESTNOTIFY = 15000;
    public static final int MSG_ROOM_LOGIN_FAIL = 0x0000C9; // 201
    public static final int MSG_ROOM_LOGIN_TIMEOUT = 0x0000CA;// 202
    public static final int MSG_ROOM_LOGIN_SUC = 0x0000CB; // 203
    public static final int MSG_ROOM_LOGOUT = 0x0000CC; // 204
    public static final int MSG_ROOM_AFTERLOGINED_SUC = 0x0000CD; // 205
    public static final int MSG_ROOM_GUESTNOTIFY = 0x0000CE; // 206
    public static final int MSG_ROOM_GUESSYOULIKE = 0x0000CF; // 207
    /**
     * The TYPE_LOGIN_FAIL_* values travel in arg1 of MSG_ROOM_LOGIN_FAIL; TYPE_LOGIN_FAIL_SERVICE
     * also carries the translated error text in obj.
     */
    public static final int TYPE_LOGIN_FAIL_NET = 1;
    public static final int TYPE_LOGIN_FAIL_ROOMNULL = 2;
    public static final int TYPE_LOGIN_FAIL_IPNULL = 3;
    public static final int TYPE_LOGIN_FAIL_SERVICE = 4;

    /**
     * Room the worker thread logs into; replaced on every login that passes validation and
     * published as the user's current room.
     */
    private InfoRoomLocal mInfoRoom;// 登录的房间信息
    private Object lock = new Object();
    /**
     * Handler from the latest login that passed validation; onLoginSucc and onLoginFailed report
     * to it.
     */
    private Handler _handler;//登录结果通知
    private BinManager _manager;

    public RoomLoginBin(BinManager mmanager) {
        this._manager = mmanager;
        // Registers this instance as the single login-result callback, so a later instance
        // replaces it.
        BaseProcess.getInstance()._userLoginRoomCallback = this;
    }


    /**
     * 获取猜你喜欢房间
     *
     * @param handler
     * @param rId
     */
    public void guestLike(final Handler handler, final long rId) {
        // The flag is shared, so setting it here also keeps any earlier guess thread still
        // retrying.
        isRunningGuess = true;
        Thread mThread = new Thread(new GuessYouLikeThread(handler, rId));
        mThread.start();
    }

    public void afterLogined(final Handler handler, long rId) {
        if (Constant.isGuest()) {
            handler.sendEmptyMessageDelayed(MSG_ROOM_GUESTNOTIFY, TIME_GUESTNOTIFY);
        }

        // The recent-visit/gift thread and the guess thread run at the same time, and either may
        // post to handler first.
        afterLoginedThread(handler);
        // 获取猜你喜欢
        isRunningGuess = true;
        Thread mThread = new Thread(new GuessYouLikeThread(handler, rId));
        mThread.start();
    }

    public void loadingGift(Handler handler) {
        Thread mThread = new Thread(new LoadGiftRunnable(handler));
        mThread.start();
    }


    public void logoutRoom(final Handler handler) {
        // The background thread only posts; the teardown itself runs on the Handler's thread, so
        // logoutRoom and MSG_ROOM_LOGOUT happen there, in that order.
        Thread thread = new Thread() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isRunningGetIP = false;
                        isLogining = false;
                        isInRoom = false;
                        logoutRoom();
                        handler.sendEmptyMessage(MSG_ROOM_LOGOUT);
                    }
                });
            }
        };
        thread.start();
    }


    public void loginRoom(Handler handler, InfoRoom mInfoRoomTemp, String psd) {
        loginRoomPre(handler, mInfoRoomTemp, psd, false);
    }

    public void loginRoomReconnected(Handler handler, InfoRoomLocal mInfoRoom) {
        UtilLog.log(TAG, "进行重新连接次数：" + connectCount);
        // Holding lock makes the check and increment one step for concurrent reconnect calls.
        // Example: calls 1 to 3 each retry the login; the 4th finds connectCount == 3, logs out,
        // sends MSG_ROOM_LOGOUT and resets the count.
        synchronized (lock) {
            if (connectCount < 3) {
                connectCount++;
                loginRoomPre(handler, mInfoRoom, "", true);
            } else {
                UtilLog.log(TAG, "退出房间：" + connectCount);
                connectCount = 0;
                isRunningGetIP = false;
                isLogining = false;
                isInRoom = false;
                logoutRoom();
                handler.sendEmptyMessage(MSG_ROOM_LOGOUT);
            }
        }
    }

    /**
     * Only stops the login loop at its next check; pending timeout messages stay queued.
     */
    public void stopLoginRoom() {
        isRunningGetIP = false;
        isLogining = false;
    }

    private void afterLoginedThread(final Handler handler) {
        new Thread() {
            public void run() {
                _manager._promotionBin.timeStart();
                // 最近访问(主播，普通房间)
                if (AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo() != null) {
                    InfoAnchor temp = AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
                    UtilLog.log(TAG, "添加主播最近访问：" + temp.toString());
                    if (DaoManager.getInstance()._daoLateAnchor.getById(temp.getM_i64AnchorID()) == null) {
                        if (DaoManager.getInstance()._daoLateAnchor.isHaveData()) {
                            DaoManager.getInstance()._daoLateAnchor.deleteOld();
                        }
                        DaoManager.getInstance()._daoLateAnchor.save(temp);
                    } else {
                        DaoManager.getInstance()._daoLateAnchor.update(temp);
                    }
                } else {
                    if (DaoManager.getInstance()._daoLateRoom.getById(AppKernelManager.localUserInfo.getInfoRoom().getId()) == null) {
                        if (DaoManager.getInstance()._daoLateRoom.isHaveData()) {
                            DaoManager.getInstance()._daoLateRoom.deleteOld();
                        }
                        DaoManager.getInstance()._daoLateRoom.save(AppKernelManager.localUserInfo.getInfoRoom());
                        UtilLog.log(TAG, "添加房间最近访问：" + AppKernelManager.localUserInfo.getInfoRoom().toString());
                    } else {
                        UtilLog.log(TAG, "添加房间最近访问：" + AppKernelManager.localUserInfo.getInfoRoom().toString());
                        DaoManager.getInstance()._daoLateRoom.update(AppKernelManager.localUserInfo.getInfoRoom());
                    }
                }
                // Gift loading runs on this same thread after the database writes, so
                // MSG_ROOM_AFTERLOGINED_SUC follows them.
                loadGift(handler);
            }
        }.start();
    }

    // 加载房间的礼物列表
    private void loadGift(Handler handler) {
        // Retries with no pause: count reaches 4 on the fourth request and count > 3 ends the
        // loop, so at most four requests are made. Success is decided by the current room's gift
        // map after parsing, not by a return value.
        isRunningGift = true;
        int count = 0;
        while (isRunningGift) {
            // A room cleared to null by a failed login ends the retries at once.
            if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
                isRunningGift = false;
                break;
            }
            count++;
            String strJson = null;

            strJson = UtilHttp.queryStringForGet(String.format("http://gift.api.example/interface/getgiftlist.php?entry=%d&hall_id=%s", 11, AppKernelManager.localUserInfo.getInfoRoom().getId() + ""));
            UtilLog.log(TAG, "礼物列表: " + strJson);
            if (strJson == null || strJson.equals("null")) {
                UtilLog.log(TAG, "加载礼物列表失败");
            } else {
                UtilJSON.parseGift(strJson);
                if ((AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null) && (AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().size() > 0)) {
                    // 请求成功
                    isRunningGift = false;
                    handler.sendEmptyMessage(MSG_ROOM_AFTERLOGINED_SUC);
                }
            }
            // Checked after a success as well, which is harmless because the flag is already
            // false.
            if (count > 3) isRunningGift = false;
        }
    }

    /**
     * Wraps loadGift so loadingGift can run a gift reload on its own thread.
     */
    private class LoadGiftRunnable implements Runnable {
        private Handler handler;

        public LoadGiftRunnable(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            loadGift(handler);
        }
    }


    // -------------------------------------------------------
    // 隐式登录房间
    private void loginRoomPre(Handler handler, InfoRoom mInfoRoomTemp, String psd, boolean isReconnected) {
        // Validates in order, so a null room is reported as TYPE_LOGIN_FAIL_ROOMNULL even when the
        // network is also down; the failure goes straight to handler and no timeout is set.
        boolean isSucc = true;
        int type = -1;
        if (mInfoRoomTemp == null) {
            isSucc = false;
            type = TYPE_LOGIN_FAIL_ROOMNULL;
        }

        if (isSucc && !Constant.isNetConnect) {
            isSucc = false;
            type = TYPE_LOGIN_FAIL_NET;
        }

        if (!isSucc) {
            Message msg = new Message();
            msg.what = MSG_ROOM_LOGIN_FAIL;
            msg.arg1 = type;
            handler.sendMessage(msg);
        } else {
            _handler = handler;
            // Clears any earlier timeout so only one is pending; obj carries isReconnected so the
            // receiver can tell which kind of login timed out.
            _handler.removeMessages(MSG_ROOM_LOGIN_TIMEOUT);
            Message msg = new Message();
            msg.obj = isReconnected;
            msg.what = MSG_ROOM_LOGIN_TIMEOUT;
            _handler.sendMessageDelayed(msg, TIMEOUT_LOGIN);

            // A reconnect reuses the given object, which must be an InfoRoomLocal for the cast to
            // work; a fresh login copies the fields into a new InfoRoomLocal along with the
            // password.
            if (isReconnected) {
                mInfoRoom = (InfoRoomLocal) mInfoRoomTemp;
                UtilLog.log(TAG, "isReconnected----------" + mInfoRoom.toString());
            } else {
                mInfoRoom = new InfoRoomLocal();
                mInfoRoom.setId(mInfoRoomTemp.getId());
                mInfoRoom.setName(mInfoRoomTemp.getName());
                mInfoRoom.setPassword(psd);
                mInfoRoom.setPicUrl(mInfoRoomTemp.getPicUrl());
                mInfoRoom.setAnchorInfo(mInfoRoomTemp.getAnchorInfo());
                mInfoRoom.setCur_user(mInfoRoomTemp.getCur_user());
                mInfoRoom.setLock(mInfoRoomTemp.getLock());
                mInfoRoom.setName(mInfoRoomTemp.getName());
                mInfoRoom.setIp(mInfoRoomTemp.getIp());
                mInfoRoom.setPort(mInfoRoomTemp.getPort());
                UtilLog.log(TAG, "不是isReconnected----------" + mInfoRoom.toString());
            }
            loginRoomThread(isReconnected);
        }

    }


    /**
     * Runs only while the network flag is set. Any non-null response ends the loop even if it
     * parses to an empty list, and a message is sent only for a non-empty list. Failed or throwing
     * requests are retried: count goes 0, 1, 2, 3, and at 3 the flag is cleared, so four requests
     * are made in all.
     */
    private class GuessYouLikeThread implements Runnable {
        private Handler handler;
        private long rId;

        public GuessYouLikeThread(Handler handler, long rId) {
            this.handler = handler;
            this.rId = rId;
        }

        @Override
        public void run() {
            String strXML;
            boolean isReqSuc;
            int count = 0;
            ArrayList<InfoRoom> tList;
            if (Constant.isNetConnect) {
                while (isRunningGuess) {
                    strXML = null;
                    isReqSuc = false;
                    try {
                        strXML = UtilHttp.queryStringForGet(String.format("http://list.api.example/fcgi-bin/get_listinfo.fcgi?p_id=%d&ver=0.0.0.0&guess=%d", 11, rId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (strXML != null) {
                        isReqSuc = true;
                    }
                    if (isReqSuc) {
                        isRunningGuess = false;

                        tList = UtilXML.parseRoomByGuess(strXML);
                        if (tList != null && tList.size() > 0) {
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = MSG_ROOM_GUESSYOULIKE;
                                msg.obj = tList;
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        if (count == 3) {
                            isRunningGuess = false;
                        }
                        count++;
                    }
                }
            }
        }

    }

    /**
     * 提取不重复随机房间
     */
    @Deprecated
    private ArrayList<InfoRoom> getRandomRoom(ArrayList<InfoRoom> rooms) {
        // Picks random distinct indices while skipping the current room. It stops after four rooms
        // are added, or when the number of picked indices plus one equals the list size. Example:
        // with three rooms, one of them current, the other two are picked, 2 + 1 == 3, and the
        // loop stops.
        ArrayList<InfoRoom> mArrRoom = new ArrayList<InfoRoom>();
        boolean isRunning = true;
        ArrayList<Integer> tempInt = new ArrayList<Integer>();
        int index;
        mArrRoom.clear();
        while (isRunning) {
            index = (int) (Math.random() * rooms.size());

            if (!tempInt.contains(index) && rooms.get(index).getId() != AppKernelManager.localUserInfo.getInfoRoom().getId()) {
                mArrRoom.add(rooms.get(index));
                tempInt.add(index);
                if (mArrRoom.size() > 3 || (tempInt.size() + 1) == rooms.size())
                    isRunning = false;
            }
        }
        return mArrRoom;
    }

    /**
     * The login loop is stopped first so it cannot re-enter during teardown. Flow is saved before
     * media is closed. The kernel logout uses the room id cast to int, and the room object is
     * cleared in place rather than set to null.
     */
    public void logoutRoom() {
        long time1 = System.currentTimeMillis();
        UtilLog.log(TAG, "dev 2015.9.29------logoutRoom开始---------------");
        stopLoginRoom();
        Constant.isBackFromRoom = false;
        // 停止时长
        _manager._promotionBin.timeStop();
        _manager._roomInBin.saveFlow();
        _manager._roomInBin.closeMedia();
        // 释放handler
        _manager._roomInBin.releaseHandler();
        if (AppKernelManager.localUserInfo != null) {
            AppKernelManager.localUserInfo.setMbyPower((short) 0);
            if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
                AppKernelManager.jBaseKernel.logOut((int) AppKernelManager.localUserInfo.getInfoRoom().getId());
                AppKernelManager.localUserInfo.getInfoRoom().clear();
                // 任务
                reportTaskDays(1);
            }
            long time2 = System.currentTimeMillis();
            UtilLog.log(TAG, "2015.9.29------退出房间logoutRoom完成！耗时：" + (double) (time2 - time1) / 1000);
        }
    }

    /**
     * Any running login thread is cancelled first, so threadLoginRoom is null and a new one is
     * always created. The loop condition threadLoginRoom == this makes an older thread exit once
     * it is replaced, or once a callback sets the field to null.
     */
    private void loginRoomThread(final boolean isReconnected) {
        loginHandler.removeMessages(MSG_ROOM_LOGIN_TIMEOUT);
        cancleLoginRoomThread();
        if (threadLoginRoom == null) {
            threadLoginRoom = new Thread() {
                public void run() {
                    // A reconnect only closes media; a fresh login leaves the current room first,
                    // and isLogining is set after that because logoutRoom clears it.
                    if (isReconnected) {
                        isLogining = true;
                        _manager._roomInBin.closeMediaReconnected();
                    } else {
                        if (isInRoom) {
                            logoutRoom();
                        }
                        isLogining = true;
                    }

                    try {
                        // One-second pause before the first attempt; an interrupt from
                        // cancleLoginRoomThread only cuts it short.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mInfoRoom.clearReconnected();
                    ArrayList<Integer> enableMicIndex = new ArrayList<Integer>();
                    enableMicIndex.add(1);// 视频2
                    enableMicIndex.add(2);// 视频3
                    enableMicIndex.add(3);// 视频4页
                    enableMicIndex.add(13);// 音频
                    // Publishing the room here lets onLoginFailed, logoutRoom and the after-login
                    // work find it.
                    AppKernelManager.localUserInfo.setInfoRoom(mInfoRoom);
                    UtilLog.log(TAG, "RoomLoginBin-------------" + mInfoRoom.toString());
                    // Guests need a user id before logging in: with id 0 a guest id is fetched and
                    // the SDK initialised, otherwise the SDK is initialised only if not done yet.
                    if (Constant.isGuest()) {
                        // 游客
                        if (AppKernelManager.localUserInfo.getAiUserId() == 0) {
                            AppKernelManager.localUserInfo.setAiUserId(UtilManager.getInstance()._utilPhone.getGuestId());
                            AppKernelManager.initSDkJNISetting();
                        } else {
                            if (!Constant.isInitUser) {
                                AppKernelManager.initSDkJNISetting();
                            }
                        }
                    }
                    RoomInBin.logoutLock = false;
                    UtilLog.log(TAG, "isLogining 重连：" + isLogining);
                    // Calls the kernel every TIME_LOGIN_SLEEP ms until a callback or a cancel
                    // stops the loop.
                    while (isLogining && threadLoginRoom == this) {
                        UtilLog.log(TAG, "登录房间");
                        UtilLog.log(TAG, "登录房间参数：" + "mInfoRoom.getId():" + mInfoRoom.getId() + "mInfoRoom.getIp():" + mInfoRoom.getIp() + "mInfoRoom.getPort():" + mInfoRoom.getPort()
                                + " mInfoRoom.getPassword():" + "***" + "UtilManager.getInstance()._utilPhone.getIMEI():" + UtilManager.getInstance()._utilPhone.getIMEI());
                        AppKernelManager.jBaseKernel.loginRoom((int) mInfoRoom.getId(), mInfoRoom.getIp(), mInfoRoom.getPort(), mInfoRoom.getPassword(), UtilManager.getInstance()._utilPhone.getIMEI());
                        try {
                            Thread.sleep(TIME_LOGIN_SLEEP);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            };
            threadLoginRoom.start();
            Message msg = new Message();
            msg.what = MSG_ROOM_LOGIN_TIMEOUT;
            loginHandler.sendMessageDelayed(msg, TIMEOUT_LOGIN - 2000);
        }
    }

    /**
     * Interrupting wakes the thread from its sleep, and clearing isLogining makes its loop exit.
     */
    private void cancleLoginRoomThread() {
        if (threadLoginRoom != null) {
            isLogining = false;
            threadLoginRoom.interrupt();
            threadLoginRoom = null;
        }
    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that constructs this object.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ROOM_LOGIN_TIMEOUT:
                    cancleLoginRoomThread();
                    break;
            }
        }
    };

    /**
     * Reports only for non-guests whose task 1 is not yet finished.
     */
    private void reportTaskDays(int success) {
        if (!Constant.isGuest() && !UserTaskBin.isTaskFinish(1)) {
            TaskManager.taskReport(null, AppKernelManager.localUserInfo.getAiUserId(), 1, success);
        }
    }

    /**
     * Stops the loop and removes both timeouts. Setting threadLoginRoom to null makes the worker
     * exit. Logout and the failure message happen only when a current room exists, and the room is
     * then set to null.
     */
    @Override
    public void onLoginFailed(String pszError) {
        isLogining = false;
        UtilLog.log(TAG, "登录房间失败");
        if (loginHandler != null) {
            loginHandler.removeMessages(MSG_ROOM_LOGIN_TIMEOUT);
        }
        threadLoginRoom = null;
        if (_handler != null) {
            _handler.removeMessages(MSG_ROOM_LOGIN_TIMEOUT);
            UtilLog.log(TAG, "登录房间失败 onLoginFailed");
            if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getInfoRoom() != null) {
                long id = AppKernelManager.localUserInfo.getInfoRoom().getId();
                AppKernelManager.jBaseKernel.logOut((int) id);
                AppKernelManager.localUserInfo.setInfoRoom(null);
                Message msg = new Message();
                msg.what = MSG_ROOM_LOGIN_FAIL;
                msg.arg1 = TYPE_LOGIN_FAIL_SERVICE;
                msg.obj = UtilManager.getInstance()._utilPhone.translate(pszError);
                _handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onLoginSucc() {
        UtilLog.log(TAG, "登录房间成功");
        isLogining = false;
        isInRoom = true;
        connectCount = 0;
        if (loginHandler != null) {
            loginHandler.removeMessages(MSG_ROOM_LOGIN_TIMEOUT);
        }
        threadLoginRoom = null;
        if (_handler != null) {
            _handler.removeMessages(MSG_ROOM_LOGIN_TIMEOUT);
            _handler.sendEmptyMessage(MSG_ROOM_LOGIN_SUC);
        }
        reportTaskDays(0);
    }

    /**
     * 获取推广房间
     */
    @Deprecated
    private class GetRoomThread implements Runnable {
        private Handler handler;

        public GetRoomThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            //请求列表，随机取4条
            ArrayList<InfoRoom> tempRoom = new ArrayList<>();
            UtilSina.getRoomInfoList(AppKernelManager.localUserInfo.getInfoRoom().getNode(), tempRoom);
            tempRoom = getRandomRoom(tempRoom);

            Message msg = new Message();
            msg.what = MSG_ROOM_GUESSYOULIKE;
            msg.obj = tempRoom;
            handler.sendMessage(msg);
        }

    }
}
