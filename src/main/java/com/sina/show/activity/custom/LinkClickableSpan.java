/*
 * A text span that acts on a link when tapped. URLs starting with FLAG_APP open HongbaoActivity
 * only if they also end with FLAG_APP_HONGBAO. They pass the current room id, user id and password
 * from AppKernelManager.localUserInfo. Any other URL is parsed and opened with an ACTION_VIEW
 * intent, and a toast is shown if that throws.
 */
package com.sina.show.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.sina.show.activity.HongbaoActivity;
import com.sina.show.english.R;
import com.sina.show.manager.AppKernelManager;

public class LinkClickableSpan extends ClickableSpan {

    /**
     * Both flags are public static and not final, so other code can reassign them, which changes
     * how every span matches.
     */
    public static String FLAG_APP = "runapp";
    public static String FLAG_APP_HONGBAO = "63";

    private String mUrl = "";
    private Context mContext;

    public LinkClickableSpan(Context context, String url) {
        mUrl = url;
        mContext = context;
    }

    @Override
    public void onClick(View widget) {

        // A FLAG_APP URL that does not end with FLAG_APP_HONGBAO does nothing when tapped.
        if (mUrl.startsWith(FLAG_APP)) {
            if (mUrl.endsWith(FLAG_APP_HONGBAO)) {
                // 进入红包页
                Toast.makeText(mContext, "进入红包页", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, HongbaoActivity.class);
                // localUserInfo and its room must be set by the time of the tap; these calls are
                // made outside the try block.
                intent.putExtra(HongbaoActivity.HALL_ID, AppKernelManager.localUserInfo.getInfoRoom().getId());
                intent.putExtra(HongbaoActivity.USER_ID, AppKernelManager.localUserInfo.getAiUserId());
                intent.putExtra(HongbaoActivity.PWD, AppKernelManager.localUserInfo.getPassword());
                mContext.startActivity(intent);
            }

        } else {
            // If no activity can handle the URI, startActivity throws, and the catch turns that
            // into a failure toast.
            try {
                Uri uri = Uri.parse(mUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, R.string.roommain_msg_link_fail, Toast.LENGTH_SHORT).show();
            }
        }


    }

}
