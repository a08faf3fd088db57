/*
 * Binds a list of InfoGameLoad entries to game rows that show a name, a description and a rounded
 * icon, and reuses row views through a ViewHolder kept in the view tag. An icon comes from the
 * UtilImage cache when it is there; otherwise it loads asynchronously. The ImageView tag is used
 * to drop late results for rows that have been recycled.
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
import com.sina.show.info.InfoGameLoad;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

/**
 * 游戏中心
 * 
 */
public class AdapListHomeGame extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<InfoGameLoad> data;
	private Context context;

	public AdapListHomeGame(Context context, ArrayList<InfoGameLoad> data) {
		this.data = data;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only swaps the list reference; the list redraws only after notifyDataSetChanged is called.
	 */
	public void setData(ArrayList<InfoGameLoad> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here.
		return (data != null) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.home_game_list_item, null);
			holder = new ViewHolder();
			holder.txtGameName = (TextView) convertView
					.findViewById(R.id.text_game_name_home);
			holder.img = (ImageView) convertView
					.findViewById(R.id.icon_game_home);
			holder.txtGameDes = (TextView) convertView
					.findViewById(R.id.text_game_dec_home);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final InfoGameLoad info = data.get(position);
		// Every bind first resets the placeholder and clears the tag. A recycled row therefore
		// never keeps the last game's icon, and its tag no longer matches that game's URL in a
		// callback that is still pending.
		holder.img.setImageResource(R.drawable.default_room_pic);
		holder.img.setTag("");
		String url = info.getPicUrl();
		if(!UtilString.isEmpty(url)){
			holder.img.setTag(url);
			Bitmap bmp = UtilImage.getBitmap(url, "/room");
			if(bmp == null){
				final ImageView iv = holder.img;
				UtilImage.getBitmap(url, "/room",
						new UtilImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp, String imageUrl) {
							// The bitmap is applied only if the row still holds this URL. 20 is
							// the corner radius given to toRoundCorner, the same as in the cached
							// branch below.
							if (((String)iv.getTag()).equals(imageUrl)&&bmp != null) {
								iv.setImageBitmap(UtilImage.toRoundCorner(bmp,20));
								notifyDataSetChanged();
							}
						}
					}, context);
			}else{
				holder.img.setImageBitmap(UtilImage.toRoundCorner(bmp,20));
			}
		}
		
		holder.txtGameDes.setText(info.getGameDesc());
		holder.txtGameName.setText(info.getGameName());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView txtGameName;
		TextView txtGameDes;
	}
}
