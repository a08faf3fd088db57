/*
 * Binds InfoRoomTheme entries to a grid of live rooms that shows a cover image, the room name and
 * a user count. Rows are reused through a GridHolder kept in the view tag. A cover comes from the
 * UtilImage cache, or loads asynchronously with the "/room" argument. The ImageView tag keeps late
 * results out of recycled cells.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoRoomTheme;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

/**
 * 现场 - 直播间列表(九宫格)
 * 
 */
public class AdpGridLivingMain extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<InfoRoomTheme> data;
	private Context context;
	
	public AdpGridLivingMain(Context context, ArrayList<InfoRoomTheme> data) {
		this.data = data;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		// data must be non-null here and in getView; neither checks it.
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
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.living_main_grid_item,
					null);
			holder = new GridHolder();
			holder.lin = (LinearLayout) convertView
					.findViewById(R.id.living_main_grid_item_lin_img);
			holder.img = (ImageView) convertView
					.findViewById(R.id.living_main_grid_item_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.living_main_grid_item_txt_roomname);
			holder.txtUser = (TextView) convertView
					.findViewById(R.id.living_main_grid_item_txt_usercount);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		final InfoRoomTheme bean = data.get(position);
		
		String url = bean.getPicUrl();
		// If the URL is empty, the image view and its tag keep whatever an earlier binding left in
		// them.
		if(!UtilString.isEmpty(url)){
			holder.img.setTag(url);
			Bitmap bmp = UtilImage.getBitmap(url, "/room");
			if(bmp == null){
				final ImageView iv = holder.img;
				UtilImage.getBitmap(url, "/room",
						new UtilImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp, String imageUrl) {
							// The bitmap is applied only when it is non-null and the cell still
							// holds the same URL.
							if (((String)iv.getTag()).equals(imageUrl)&&bmp != null) {
								iv.setImageBitmap(bmp);
							}
						}
					}, context);
			}else{
				holder.img.setImageBitmap(bmp);
			}
		}
		holder.txtName.setText(bean.getNodeName());
		// allUser is shown with a fixed "人" suffix; for example, 35 shows as 35人.
		holder.txtUser.setText(bean.getAllUser()+"人");
		return convertView;
	}

	private class GridHolder {
		LinearLayout lin;
		ImageView img;
		TextView txtName;
		TextView txtUser;
	}
}
