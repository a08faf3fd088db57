/*
 * Feeds a ranked list of InfoChartsPerson entries into a list view and labels each row with a user
 * count for the period chosen through setType. Rows keep their child views in a GridHolder stored
 * as the view tag. Each row gets a room picture from the cache or from a background load, a medal
 * for the first three places, and its number after that. setType must be called before the first
 * getView, because getView calls equals on the stored type.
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
import com.sina.show.info.InfoChartsPerson;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

public class AdpListPiazzaChartsPerson extends BaseAdapter{

	private String TAG = "AdpListPiazzaChartsPerson";
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<InfoChartsPerson> data;
	@SuppressWarnings("unused")
	private ImageResizer mImageWorker;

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

	public AdpListPiazzaChartsPerson(Context cxt,					// 上下文
			ArrayList<InfoChartsPerson> data			// 源数据
			) {
		
		this.data = data;
		context = cxt;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// 榜单类型：day 日榜, week 周榜, month 月榜, year 年榜
	public void setType(String type) {
		// Takes effect on the next getView. A value other than the four handled ones leaves the
		// description as the recycled row last had it, and a fresh row keeps whatever the layout
		// holds.
		this.type = type;
	}
	
	private class GridHolder{
		ImageView					img;
		TextView					txtOrder;
		TextView					txtName;
		TextView					txtDesc;
		TextView					txtId;
	}
	
	private String type;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		// 默认空，新缓存
		if (convertView == null ) {
			convertView = mInflater.inflate(R.layout.piazza_charts_rich_list_item, null);
			holder = new GridHolder();
			// Unlike the photo charts, this adapter hides the rich image slot and draws into the
			// room image slot of the same layout, with a room placeholder instead of a user one.
			convertView.findViewById(R.id.piazza_charts_rich_item_img).setVisibility(View.GONE);
			holder.txtOrder = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_order);
			holder.img 		= (ImageView) convertView.findViewById(R.id.piazza_charts_room_item_img);
			holder.txtName 	= (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomname);
			holder.txtDesc 	= (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_usercount);
			holder.txtId 	= (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomid);
			holder.img.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else {
			holder = (GridHolder) convertView.getTag();
		}
		
		InfoChartsPerson bean = data.get(position);
		
		// 头像
		holder.img.setImageResource(R.drawable.default_room_pic);
		// An empty tag makes any pending load for the row's previous entry fail the URL check in
		// the callback, and keeps the tag castable to String.
		holder.img.setTag("");
		String url = bean.getPic();
		if( !UtilString.isEmpty( url ) ){
			holder.img.setTag(url);
			// Room pictures are looked up and cached under the room folder, separately from user
			// photos.
			Bitmap bmp = UtilImage.getBitmap(url, "/room");
			if ( bmp == null ) {
				final ImageView iv = holder.img;
				UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
					public void imageLoaded( Bitmap bmp, String imageUrl ) {
						// The bitmap is applied only while the row still shows the URL that was
						// requested; after that the list is redrawn.
						if ( ((String)iv.getTag()).equals(imageUrl) && bmp != null ) {
							iv.setImageBitmap( UtilImage.toRoundCorner(bmp, 20) );
							notifyDataSetChanged();
						}
					}
				}, context);
			}else{
				holder.img.setImageBitmap( UtilImage.toRoundCorner(bmp, 20) );
			}
		}
		
		// Removes a medal left on a recycled row before the new rank is set.
		holder.txtOrder.setBackgroundDrawable(null);
		
		holder.txtOrder.setText((position + 1) + "");
		// Example: position 2 is rank 3 and gets order_03 with empty text, and position 9 shows
		// "10" in the default colours.
		switch (position + 1) {
		case 1:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_01);		
			holder.txtOrder.setText("");
			break;
			
		case 2:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_02);	
			holder.txtOrder.setText("");
			break;
			
		case 3:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_03);
			holder.txtOrder.setText("");
			break;

		// Resetting all three colours here undoes the red that a recycled top-three row would
		// carry.
		default:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.text_black_more));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.text_gray));
			holder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_black_light));
			break;
		}

		holder.txtName.setText(bean.getName() + " (" + bean.getId() + ")");
		
		// Each period picks its own localized prefix, followed by the user count and a unit
		// string; for example "month" uses the month prefix.
		if(type.equals("day"))
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_day) + bean.getUserCount() + context.getString(R.string.piazzacharts_str_user));
		else if(type.equals("week"))
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_week) + bean.getUserCount() + context.getString(R.string.piazzacharts_str_user));
		else if(type.equals("month"))			
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_month) + bean.getUserCount() + context.getString(R.string.piazzacharts_str_user));
		else if(type.equals("year"))
			holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_year) + bean.getUserCount() + context.getString(R.string.piazzacharts_str_user));
		
		return convertView;
	}

}
