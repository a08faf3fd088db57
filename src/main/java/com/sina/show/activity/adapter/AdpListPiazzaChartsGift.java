/*
 * Draws a gift ranking list from InfoChartsGift entries. Each row shows its rank, a rounded user
 * picture, the name with id, and a gift total whose label depends on the period set by setType.
 * The picture comes from cache or from an async load checked against the url tag. The first three
 * ranks get a medal background instead of a number, plus red text; later ranks get default colors.
 * setType must be called before the list draws rows, because every bind calls equals on type.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoChartsGift;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

public class AdpListPiazzaChartsGift extends BaseAdapter {
    
    private String TAG = "AdpListPiazzaChartsGift";
    
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<InfoChartsGift> data;
    /**
     * Period key compared against "day", "week", "month" and "year"; any other value leaves the
     * description as the reused row last had it.
     */
    private String type;
    private ImageResizer mImageWorker;

    public AdpListPiazzaChartsGift(Context context,
        ArrayList<InfoChartsGift> data) {
        super();
        this.data = data;
        this.context = context;
        mInflater =
            (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Call before the first bind; after changing it, notifyDataSetChanged is needed so visible
     * rows pick up the new label.
     */
    public void setType(String type) {
        this.type = type;
    }
    
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        
        if (convertView == null) {
            convertView =
                mInflater.inflate(R.layout.piazza_charts_rich_list_item, null);
            holder = new GridHolder();

            // 去掉 根据房间查询画面
            convertView.findViewById(
                R.id.piazza_charts_room_item_img).setVisibility(View.GONE);
            
            holder.txtOrder =
                (TextView) convertView
                    .findViewById(R.id.piazza_charts_rich_item_txt_order);
            holder.img =
                (ImageView) convertView
                    .findViewById(R.id.piazza_charts_rich_item_img);
            holder.txtName =
                (TextView) convertView
                    .findViewById(R.id.piazza_charts_rich_item_txt_roomname);
            holder.txtDesc =
                (TextView) convertView
                    .findViewById(R.id.piazza_charts_rich_item_txt_usercount);
            holder.txtId =
                (TextView) convertView
                    .findViewById(R.id.piazza_charts_rich_item_txt_roomid);

            // Made visible once at inflation; it stays visible when the row is reused.
            holder.img.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        InfoChartsGift bean = this.data.get(position);
        
        // Reset on every bind so a reused row does not show the previous user's picture while the
        // new one loads.
        holder.img.setImageResource(R.drawable.none_pic_user);
        holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Cleared before the url check, so callbacks for an earlier url fail their comparison and
        // the tag stays a String for the cast.
        holder.img.setTag("");
        String url = bean.getPic();
        if (!UtilString.isEmpty(url)) {
            holder.img.setTag(url);
            Bitmap bmp = UtilImage.getBitmap(url, "/photo");
            if (bmp == null) {
                final ImageView iv = holder.img;
                UtilImage.getBitmap(url, "/photo",
                    new UtilImage.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp, String imageUrl) {
                            if (((String) iv.getTag()).equals(imageUrl)
                                && bmp != null) {
                                // Rounds the corners with radius 20, then redraws the list.
                                iv.setImageBitmap(UtilImage.toRoundCorner(bmp, 20));
                                AdpListPiazzaChartsGift.this
                                    .notifyDataSetChanged();
                            }
                        }

                    }, context);
            } else {
                holder.img.setImageBitmap(UtilImage.toRoundCorner(bmp, 20));
            }
        }
        
        // 根据名次，设置底色图片
        holder.txtOrder.setBackgroundDrawable(null);
        // Rank is one-based, so position 4 shows "5"; the top three then replace this with empty
        // text and a medal background.
        holder.txtOrder.setText(position + 1 + "");
        
        // Example: position 0 gives case 1, which sets the order_01 background and red name, id
        // and description.
        switch(position + 1) {
            case 1:
                holder.txtName.setTextColor(
                    context.getResources().getColor(R.color.color_red));
                holder.txtId.setTextColor(
                    context.getResources().getColor(R.color.color_red));
                holder.txtDesc.setTextColor(
                    context.getResources().getColor(R.color.text_color_red));
                
                holder.txtOrder.setBackgroundResource(R.drawable.order_01);
                holder.txtOrder.setText("");
                break;
            case 2:
                holder.txtName.setTextColor(
                    context.getResources().getColor(R.color.color_red));
                holder.txtId.setTextColor(
                    context.getResources().getColor(R.color.color_red));
                holder.txtDesc.setTextColor(
                    context.getResources().getColor(R.color.text_color_red));
                
                holder.txtOrder.setBackgroundResource(R.drawable.order_02);
                holder.txtOrder.setText("");
                break;
            case 3:
                holder.txtName.setTextColor(
                    context.getResources().getColor(R.color.color_red));
                holder.txtId.setTextColor(
                    context.getResources().getColor(R.color.color_red));
                holder.txtDesc.setTextColor(
                    context.getResources().getColor(R.color.text_color_red));
                
                holder.txtOrder.setBackgroundResource(R.drawable.order_03);
                holder.txtOrder.setText("");
                break;
            // Colors are reset here because a reused view may come from a top-three row still
            // holding red text; its background was already cleared above.
            default:
                holder.txtName.setTextColor(
                    context.getResources().getColor(R.color.text_black_more));
                holder.txtId.setTextColor(
                    context.getResources().getColor(R.color.text_gray));
                holder.txtDesc.setTextColor(
                    context.getResources().getColor(R.color.text_black_light));
                
                break;
        }
        
        // Example: name "abc" with id 7 gives "abc (7)".
        holder.txtName.setText(bean.getName() + " (" + bean.getId() + ")");
        
        // Text is the period label, then uPoint, then the unit string; with type "week" and uPoint
        // 300 it is the week label, "300", then the unit.
        if (type.equals("day")) {
            holder.txtDesc.setText(
                context.getString(R.string.piazzacharts_str_day_gift)
                + bean.getuPoint()
                + context.getString(R.string.piazzacharts_str_bi));
        } else if (type.equals("week")) {
            holder.txtDesc.setText(
                context.getString(R.string.piazzacharts_str_week_gift)
                + bean.getuPoint()
                + context.getString(R.string.piazzacharts_str_bi));
        } else if (type.equals("month")) {
            holder.txtDesc.setText(
                context.getString(R.string.piazzacharts_str_month_gift)
                + bean.getuPoint()
                + context.getString(R.string.piazzacharts_str_bi));
        } else if (type.equals("year")) {
            holder.txtDesc.setText(
                context.getString(R.string.piazzacharts_str_year_gift)
                + bean.getuPoint()
                + context.getString(R.string.piazzacharts_str_bi));
        }

        return convertView;
    }

    /**
     * Caches the row's views in the convertView tag so rebinding skips findViewById.
     */
    private class GridHolder {
        
        ImageView img;
        TextView txtOrder, txtName, txtDesc, txtId;

    }
}
