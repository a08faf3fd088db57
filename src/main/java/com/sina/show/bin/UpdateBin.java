/*
 * Checks for an app update in the background. checkUpdate builds a request carrying the installed
 * version name and, only when online, starts a thread that tries the request up to three times.
 * The thread parses the line-based reply into Constant.updateType, updateStr and updateURL, then
 * broadcasts an update intent.
 */
package com.sina.show.bin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

/**
 * 功能描述：检查更新的Bin类
 *
 */
public class UpdateBin {

    private static final String TAG = UpdateBin.class.getSimpleName();

    // 无更新
    public static final int UPDATTYPE_NONE = 0;
    // 静默升级
    public static final int UPDATTYPE_QUIET = 1;
    // 可能升级
    public static final int UPDATTYPE_MAYBE = 3;
    // 必须升级、
    public static final int UPDATTYPE_MUST = 4;


    /**
     * 功能描述：检测是否有更新
     *
     *
     */
    public void checkUpdate(Context context) {
        if (Constant.isNetConnect) {
            String url = String.format("http://update.api.example/cgi-bin/get_update_info.fcgi?p_id=%d&ver=%s", 11, UtilManager.getInstance()._utilPhone.getVersionName());
            Thread thread = new Thread(new CheckUpdateThread(url, context));
            thread.start();
        }
    }

    private class CheckUpdateThread implements Runnable {
        private String url;
        private Context context;

        public CheckUpdateThread(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void run() {
            // Retries while the reply is null: count is 0, 1, 2, and the attempt at count 2 clears
            // the flag, so three requests are made and count ends at 3. An exception abandons the
            // check without retrying.
            boolean isRunning = true;
            int count = 0;
            String strXML = null;
            while (isRunning) {
                try {
                    Log.i(TAG, url);
                    strXML = UtilHttp.queryStringForGet(url);
                    UtilLog.log(TAG, strXML);
                    if (strXML != null) {
                        isRunning = false;
                    } else {
                        if (count == 2)
                            isRunning = false;
                    }
                    count++;
                } catch (Exception e) {

                    e.printStackTrace();
                    return;
                }
            }
            if (count == 3 && strXML == null) {
                return;
            }

            try {
                // Reset before parsing, so a reply without the [update] marker leaves no update
                // recorded and sends no broadcast.
                Constant.updateType = UPDATTYPE_NONE;
                if (strXML.contains("[update]")) {

                    // The reply is read by position: text after the last '=' is the update
                    // message, and lines at indices 5, 6 and 7 hold the type, the version and the
                    // download address after their '='. A shorter reply throws, and the catch
                    // below swallows it.
                    String tmp[] = strXML.split("=");
                    Constant.updateStr = tmp[tmp.length - 1];
                    tmp = strXML.split("\n");
                    String url = tmp[7];
                    tmp = tmp[5].split("=");
                    Constant.updateType = Integer.parseInt(tmp[1]);
                    tmp = strXML.split("\n");
                    tmp = tmp[6].split("=");
                    tmp[1] = tmp[1].trim();
                    url = url.split("=")[1];
                    // The download address is stored only when the reply's version differs from
                    // the installed one, but the broadcast is sent whenever the marker is present.
                    if (!tmp[1].trim().equals(UtilManager.getInstance()._utilPhone.getVersionName())) {
                        if (url != null && !url.equals("")) {
                            Constant.updateURL = url.trim();
                            UtilLog.log(TAG, "dev 升级地址：" + Constant.updateURL);
                        }
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.sina.show.broadcast.update");
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
