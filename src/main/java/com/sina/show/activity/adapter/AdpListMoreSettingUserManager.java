/*
 * Lists cached login accounts with a nickname and an icon that differs for the account whose id
 * matches AppKernelManager.localUserInfo. setEdit switches an edit mode in which every row except
 * the first shows a delete icon. Each row's right panel is forced to the width given to the
 * constructor, and taps on it or on the delete icon are passed with the row position to listeners
 * set through the two setters; with no listener set, the tap is ignored.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoLoginUserCache;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

public class AdpListMoreSettingUserManager extends BaseAdapter {
    
    private String TAG = "AdpListMoreSettingUserManager";
    private LayoutInflater mInflater;
    private ArrayList<InfoLoginUserCache> mData;
    private Context context;
    
    private onRightItemClickListener mListener = null;
    private onDelItemClickListener delItemClickListener = null;

    // 右侧按钮的宽度  
    private int mRightWidth;
    
    /**
     * Read on every bind; changed only through setEdit, which also redraws the list.
     */
    private boolean mIsEdit;
    
    public AdpListMoreSettingUserManager(Context context,
        ArrayList<InfoLoginUserCache> data, final int rightWidth) {
        super();
        this.context = context;
        mInflater =
            (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mData = data;
        this.mRightWidth = rightWidth;
        
        UtilLog.log(TAG, "右侧删除键宽度： " + mRightWidth);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                mInflater.inflate(R.layout.more_setting_usermanager_list_item,
                    null);
            holder.img =
                (ImageView) convertView
                    .findViewById(R.id.more_setting_usermanager_item_img);
            holder.txtName =
                (TextView) convertView
                    .findViewById(R.id.more_setting_usermanager_item_txt_name);
            
            holder.item_left =
                (RelativeLayout) convertView.findViewById(R.id.item_left);
            holder.item_right =
                (RelativeLayout) convertView.findViewById(R.id.item_right);
            
            holder.item_del_img =
                (ImageView) convertView.findViewById(R.id.more_setting_usermanager_item_del);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoLoginUserCache info = mData.get(position);
        
        // With localUserInfo null, neither icon is set, so the image keeps whatever the inflated
        // or reused view already held.
        if (AppKernelManager.localUserInfo != null) {
            if (info.getAiUserId() == AppKernelManager.localUserInfo.getAiUserId()) {
                holder.img.setImageResource(R.drawable.more_setting_usermanager_list_item_img_user);
            } else {
                holder.img.setImageResource(R.drawable.more_setting_usermanager_list_item_img);
            }
        }


        holder.txtName.setText(info.getApszNickName());
        
        
        // Example: in edit mode with three accounts, rows 1 and 2 show the delete icon and row 0
        // does not; outside edit mode none do.
        if (mIsEdit) {
            if (position == 0) {
                holder.item_del_img.setVisibility(View.GONE);
            } else {
                holder.item_del_img.setVisibility(View.VISIBLE);
            }
        } else {
            holder.item_del_img.setVisibility(View.GONE);
        }

        
        // 右侧布局的宽度  
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // The right panel gets a fixed width of mRightWidth pixels and full row height, reapplied
        // on every bind.
        holder.item_right.setLayoutParams(lp2);
        
        // 为删除按钮添加事件  
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the old one on each bind, so the captured position is
                // the row's current one.
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });
        
        // The position travels in the tag and is read back on click; overwriting it on each bind
        // keeps a reused row from reporting its old position.
        holder.item_del_img.setTag(position);
        holder.item_del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delItemClickListener != null) {
                    delItemClickListener.onDelItemClick(
                        v, (Integer) v.getTag());
                }
            }
        });
        
        return convertView;
    }

    private class ViewHolder {

        ImageView img;
        ImageView item_del_img;
        TextView txtName;
        RelativeLayout item_left;
        RelativeLayout item_right;
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
        
        // Redraws so each visible row reapplies the delete icon visibility for the new mode.
        notifyDataSetChanged();
    }
    
    // 删除按钮点击事件回调接口  
    public interface onRightItemClickListener {
        /**
         * Receives the tapped right panel and the row position captured at bind time.
         */
        void onRightItemClick(View v, int position);
    }
    
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
    
    public interface onDelItemClickListener {
        /**
         * Receives the delete icon view and the position read from its tag.
         */
        void onDelItemClick(View v, int position);
    }
    
    public void setonDelItemClickListener(onDelItemClickListener listen) {
        this.delItemClickListener = listen;
    }

}
