/*
 * Fills a wallet list with one row per InfoValue, showing its order id, user id, pay time, money
 * and point values. Rows are reused: the first bind inflates the layout and caches the five text
 * views in a ViewHolder set as the view tag, and later binds read that holder back instead of
 * searching the layout again.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoValue;

import java.util.ArrayList;

public class AdpListMoreSettingMyWallet extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Kept by reference; a caller that changes it must call notifyDataSetChanged for the list to
     * show the change.
     */
    private ArrayList<InfoValue> mData;

    public AdpListMoreSettingMyWallet(Context context,
        ArrayList<InfoValue> data) {
        super();
        this.mData = data;
        this.context = context;
        mInflater =
            (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the item id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                mInflater.inflate(R.layout.more_setting_mywallet_list_item,
                    null);
            holder.txtOrderId =
                (TextView) convertView
                    .findViewById(R.id.more_setting_mywallet_list_item_txt_orderid);
            holder.txtUserId =
                (TextView) convertView
                    .findViewById(R.id.more_setting_mywallet_list_item_txt_userid);
            holder.txtTime =
                (TextView) convertView
                    .findViewById(R.id.more_setting_mywallet_list_item_txt_time);

            holder.txtMoney =
                (TextView) convertView
                    .findViewById(R.id.more_setting_mywallet_list_item_txt_money);
            holder.txtPoint =
                (TextView) convertView
                    .findViewById(R.id.more_setting_mywallet_list_item_txt_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InfoValue bean = mData.get(position);
        holder.txtOrderId.setText(bean.getId());
        // Appending "" makes a String, so setText treats the value as text rather than as a string
        // resource id; the same applies to money and point below.
        holder.txtUserId.setText(bean.getUser_id() + "");


        holder.txtTime.setText(bean.getPay_time());
        // The money view is filled from getMoney and the point view from getPoint.
        holder.txtMoney.setText(bean.getMoney() + "");
        holder.txtPoint.setText(bean.getPoint() + "");

        return convertView;
    }

    class ViewHolder {

        TextView txtOrderId, txtUserId, txtTime, txtMoney, txtPoint;
    }

}
