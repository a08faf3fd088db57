/*
 * Drives Facebook login and photo sharing through the Facebook session API, and separately sets up
 * the social SDK's Facebook share content. A caller builds the object, calls initFacebook to
 * create the lifecycle helper, then calls loginFacebook or shareFacebook. Session changes come
 * back to the inner callback, which fetches the user profile once per login and hands it to the
 * registered listener. The isLogined flag is the shared state that gates that fetch. Sharing posts
 * the image bytes only once publish permission is held; otherwise it asks for that permission and
 * posts nothing.
 */
package com.sina.show.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.sina.show.activity.RoomShareActivity;
import com.sina.show.english.R;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.facebook.controller.UMFacebookHandler;
import com.umeng.socialize.facebook.media.FaceBookShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FacebookUtil
 */
public class UtilFacebook {
    private static final String TAG = UtilFacebook.class.getSimpleName();

    private OnFacebookLoginListener onFacebookLoginListener;

    /**
     * This is the only permission requested, and hasPublishPermission requires the session to hold
     * it.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    private Context mContext;
    private Activity mActivity;

    private EditText mEdt;
    private ImageView mImg;
    private Button mBtnOk, mBtnCancle;

    private Dialog mAlert;
    public UiLifecycleHelper mUiHelper;
    private boolean isLogined;

    private LoginButtonCallback mCallback;

    /**
     * 构造方法
     */
    public UtilFacebook(Context pContext, Activity pActivity) {

        this.mContext = pContext;
        this.mActivity = pActivity;

        mCallback = new LoginButtonCallback();
        // Starting as true means session changes seen before loginFacebook never trigger a profile
        // fetch.
        isLogined = true;
    }

    /**
     * 初始化生命周期
     */
    public void initFacebook() {
        // The helper uses the same callback as login, so its session updates also pass through the
        // isLogined gate.
        mUiHelper = new UiLifecycleHelper(mActivity, mCallback);
    }

    /**
     * 按钮监听事件（登陆）
     */
    public void loginFacebook() {
        Session session = Session.getActiveSession();
        // Clearing the flag here lets the next opened-session callback fetch the user once.
        isLogined = false;
        // A session that is neither opened nor closed has been created but not opened, so it is
        // opened for reading in place. An opened or closed session is replaced by opening a new
        // active session.
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(mActivity).setCallback(mCallback));
        } else {
            Session.openActiveSession(mActivity, true, mCallback);
        }
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {

        Session session = Session.getActiveSession();
        if (session != null) {
            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser me, Response response) {

                    // A null user means no profile came back. In that case no toast is shown and
                    // the listener is not called.
                    if (me != null) {
                        Toast.makeText(mContext, R.string.livinglogin_str_suc,
                                Toast.LENGTH_SHORT).show();
                        if (onFacebookLoginListener != null)
                            onFacebookLoginListener.onFacebookLoginSuc(me);
                    }
                }
            });
            Request.executeBatchAsync(request);
        }
    }

    /**
     * 添加权限
     * @param session
     */
    private void addPermission(Session session) {
        System.out.println("addPermission sessionState: " + session.getState());
        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(mActivity, PERMISSIONS);
        session.requestNewPublishPermissions(newPermissionsRequest);
    }

    /**
     * 有没有权限
     * @param session
     * @return
     */
    private boolean hasPublishPermission(Session session) {
        // A null session counts as lacking the permission.
        return session != null && session.getPermissions().containsAll(PERMISSIONS);
    }

    /**
     * 分享(自动判断是否登陆)
     * @param pMsg
     */
    public void shareFacebook(String pMsg, byte[] pData) {
        Session session = Session.getActiveSession();
        // Without an open session this only starts login. The message and image bytes are not
        // kept, so sharing needs another call after login.
        if (session != null && session.isOpened()) {
            shareFacebook(session, pMsg, pData);
        } else {
            loginFacebook();
        }
    }

    /**
     * 分享 (前提是要先登陆)
     * @param session
     * @param pMsg
     */
    public void shareFacebook(Session session, String pMsg, byte[] pData) {
        if (!hasPublishPermission(session)) {
            // Requesting permission ends this call. Nothing is posted until shareFacebook is
            // called again with the permission granted.
            addPermission(session);
            Toast.makeText(mContext, R.string.livinglogin_str_suc, Toast.LENGTH_SHORT).show();
        } else {
            Bundle postParams = new Bundle();
            postParams.putString("name", pMsg);
            postParams.putByteArray("images", pData);

            Request.Callback callback = new Request.Callback() {
                public void onCompleted(Response response) {
                    if (response.getError() != null) {
                        Log.e(TAG, response.getError().getErrorMessage());
                    } else {
                        JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                        try {
                            graphResponse.getString("id");
                        } catch (JSONException e) {
                            Log.i(TAG, "JSON error " + e.getMessage());
                        }
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Toast.makeText(mContext.getApplicationContext(), error.getErrorMessage(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // On success the activity is cast to RoomShareActivity to go back, so
                            // this instance must be built with one.
                            Toast.makeText(mContext.getApplicationContext(), R.string.roommain_str_share,
                                    Toast.LENGTH_SHORT).show();
                            ((RoomShareActivity) mActivity).goBack();
                        }
                    }
                }
            };

            // Posts to the user's photos edge on a background task; the callback runs when the
            // response arrives.
            Request request = new Request(session, "me/photos", postParams, HttpMethod.POST, callback);
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
        }
    }

    /**
     * Sets up the social SDK's Facebook handler and content; the built content is given to the
     * controller.
     */
    public static void share(Activity activity, UMImage umImage, UMSocialService controller, String shareMsg) {
        UMFacebookHandler mFacebookHandler;
        // Registers the handler with the app id from resources, set to post photos. The content
        // then gets the message, the app name as title, the image and a fixed download page, and
        // is handed to the controller.
        mFacebookHandler = new UMFacebookHandler(activity, activity.getString(R.string.facebook_id),
                UMFacebookHandler.PostType.PHOTO);
        mFacebookHandler.addToSocialSDK();

        String title = activity.getString(R.string.app_name);

        FaceBookShareContent fbContent = new FaceBookShareContent(title);
        fbContent.setShareContent(shareMsg);
        fbContent.setTitle(title);
        fbContent.setShareImage(umImage);
        fbContent.setTargetUrl("http://show.example/down.html");
        controller.setShareMedia(fbContent);
    }

    /**
     * 异步回调
     */
    private class LoginButtonCallback implements Session.StatusCallback {

        @Override
        public void call(final Session session, SessionState state, Exception exception) {
            System.out.println("call sessionState: " + session.getState());
            // Both conditions are needed: the session must be open, and a login must have started
            // since the last fetch. Setting the flag afterwards keeps repeated state callbacks
            // from fetching again.
            if (session.getState().isOpened() && !isLogined) {
                fetchUserInfo();
                isLogined = true;
            }
        }
    }

    /**
     * Implemented by callers that want the fetched user after login.
     */
    public interface OnFacebookLoginListener {

        public void onFacebookLoginSuc(GraphUser mGraphUser);

        public void onFacebookLoginFail();

    }

    public OnFacebookLoginListener getOnFacebookLoginListener() {
        return onFacebookLoginListener;
    }

    public void setOnFacebookLoginListener(OnFacebookLoginListener onFacebookLoginListener) {
        this.onFacebookLoginListener = onFacebookLoginListener;
    }
}
