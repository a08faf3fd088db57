/*
 * Feeds a ranked list of red-packet chart entries into a list view, one row per InfoChartsHongBao
 * in the order of the list passed in. getView keeps each row's child views in a GridHolder stored
 * as the row's tag. It draws the entry's picture from the image cache or loads it in the
 * background. It styles the row by rank: places 1 to 3 get a medal drawable and red text, and
 * later places show their number in the default colours.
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
import com.sina.show.info.InfoChartsHongBao;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

public class AdpListPiazzaChartsHongBao extends BaseAdapter{

	private String TAG = "AdpListPiazzaChartsHongBao";
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied, so the caller's changes to this list show up once the list is
	 * redrawn; getCount and getView index straight into it.
	 */
	private ArrayList<InfoChartsHongBao> data;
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

	public AdpListPiazzaChartsHongBao(Context cxt,					// 上下文
			ArrayList<InfoChartsHongBao> data			// 源数据
			) {
		
		this.data = data;
		context = cxt;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Holds the row's child views so that a recycled row skips the findViewById lookups; it is
	 * stored as the row view's tag.
	 */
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
			// The shared layout has two image slots; this adapter hides the room slot and shows
			// the rich slot, and it does so only when the row is inflated because recycled rows
			// keep that state.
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
		
		InfoChartsHongBao bean = data.get(position);
		
		// 头像
		holder.img.setImageResource(R.drawable.none_pic_user);
		holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Clearing the tag first means a download still running for the row's previous entry no
		// longer matches, so it cannot paint over this entry; it also keeps the tag a String for
		// the cast in the callback.
		holder.img.setTag("");
		String url = bean.getPic();
		if( !UtilString.isEmpty( url ) ){
			holder.img.setTag(url);
			Bitmap bmp = UtilImage.getBitmap(url, "/photo");
			if ( bmp == null ) {
				final ImageView iv = holder.img;
				UtilImage.getBitmap(url, "/photo", new UtilImage.ImageCallback() {
					public void imageLoaded( Bitmap bmp, String imageUrl ) {
						// May run after the row has been recycled, so the bitmap is applied only
						// if the view's tag still holds the URL that was requested.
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
		
		// A recycled row may still carry a medal from an earlier top-three entry, so the
		// background is cleared before the rank is applied.
		holder.txtOrder.setBackgroundDrawable(null);
		
		holder.txtOrder.setText((position + 1) + "");
		// Rank is position plus one: position 0 becomes rank 1, gets the order_01 medal and has
		// its number text blanked, while position 4 shows "5" in the default colours.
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

		// Colours are set in every branch because a recycled row would otherwise keep the red of a
		// top-three entry.
		default:
			holder.txtName.setTextColor(context.getResources().getColor(R.color.text_black_more));
			holder.txtId.setTextColor(context.getResources().getColor(R.color.text_gray));
			holder.txtDesc.setTextColor(context.getResources().getColor(R.color.text_black_light));
			break;
		}

		// The id is shown inside the name line, so name "Ann" with id 12 gives "Ann (12)"; the
		// separate id view only receives a colour.
		holder.txtName.setText(bean.getName() + " (" + bean.getId() + ")");
		
		// The value from getuCoin is placed between two localized string resources.
		holder.txtDesc.setText(context.getString(R.string.piazzacharts_str_hongbao_month) + bean.getuCoin() + context.getString(R.string.piazzacharts_str_bi));
		
		return convertView;
	}

}
