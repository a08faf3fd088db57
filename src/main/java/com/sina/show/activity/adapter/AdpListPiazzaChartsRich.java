/*
 * Feeds a ranked list of InfoChartsRich entries into a list view, showing each entry's user photo,
 * its rank and its name with its id. Rows keep their child views in a GridHolder stored as the
 * view tag. Photos come from the cache or from a background load that only fills a row still
 * showing the same URL. The description line is hidden, so rank changes only the medal and the
 * name and id colours.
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
import com.sina.show.info.InfoChartsRich;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

public class AdpListPiazzaChartsRich extends BaseAdapter{

	private String TAG = "AdpListPiazzaChartsRich";
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<InfoChartsRich> data;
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

	public AdpListPiazzaChartsRich(Context cxt,					// 上下文
			ArrayList<InfoChartsRich> data			// 源数据
			) {
		
		this.data = data;
		context = cxt;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private class GridHolder{
		ImageView					img;
		TextView					txtOrder;
		TextView					txtName;
		TextView					txtDesc;
		TextView					txtId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		// 默认空，新缓存
		if (convertView == null ) {
			convertView = mInflater.inflate(R.layout.piazza_charts_rich_list_item, null);
			holder = new GridHolder();
			// Hides the room image slot of the shared layout so that only the rich slot is shown;
			// this is done once per inflated row.
			convertView.findViewById(R.id.piazza_charts_room_item_img).setVisibility(View.GONE);
			holder.txtOrder = (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_order);
			holder.img 		= (ImageView) convertView.findViewById(R.id.piazza_charts_rich_item_img);
			holder.txtName 	= (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomname);
			holder.txtDesc 	= (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_usercount);
			holder.txtId 	= (TextView) convertView.findViewById(R.id.piazza_charts_rich_item_txt_roomid);
			holder.img.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else {
			holder = (GridHolder) convertView.getTag();
		}
		
		InfoChartsRich bean = data.get(position);
		
		// 头像
		holder.img.setImageResource(R.drawable.none_pic_user);
		holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = bean.getPic();
		if( !UtilString.isEmpty( url ) ){
			// The tag records which URL this row now wants, and the load callback compares against
			// it before drawing.
			holder.img.setTag(url);
			Bitmap bmp = UtilImage.getBitmap(url, "/photo");
			if ( bmp == null ) {
				final ImageView iv = holder.img;
				UtilImage.getBitmap(url, "/photo", new UtilImage.ImageCallback() {
						public void imageLoaded( Bitmap bmp, String imageUrl ) {
							if ( ((String)iv.getTag()).equals(imageUrl) && bmp != null ) {
								iv.setImageBitmap( UtilImage.toRoundCorner(bmp, 20) );
								notifyDataSetChanged();
							}
						}
					}, context);
			}else{
				holder.img.setImageBitmap( UtilImage.toRoundCorner(bmp, 20) );
			}
		}else{
			// With no URL the tag is emptied, so a load still pending for the row's old entry
			// fails the tag check.
			holder.img.setTag("");
		}
		
		// Clears a medal that a recycled row may still carry from an earlier top-three entry.
		holder.txtOrder.setBackgroundDrawable(null);
		
		holder.txtOrder.setText((position + 1) + "");
		// Rank is position plus one; position 1 becomes rank 2 with the order_02 medal and no
		// number text, and position 5 shows "6".
		switch (position + 1) {
		case 1:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_01);			holder.txtOrder.setText("");
			break;
			
		case 2:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_02);			holder.txtOrder.setText("");
			break;
			
		case 3:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txtOrder.setBackgroundResource(R.drawable.order_03);
			holder.txtOrder.setText("");
			break;

		// Both colours are reset so that a recycled row does not keep red text from a top-three
		// entry.
		default:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.text_black_more));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.text_gray));
			break;
		}

		holder.txtName.setText(bean.getName() + " (" + bean.getId() + ")");

		// Hidden on every call, including recycled rows, so nothing is shown below the name line.
		holder.txtDesc.setVisibility(View.GONE);
		
		return convertView;
	}

}
