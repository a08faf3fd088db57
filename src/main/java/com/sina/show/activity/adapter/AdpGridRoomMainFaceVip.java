/*
 * Serves the VIP emoticon grid from a FaceInfo list, reusing cells through a holder stored in the
 * view's tag. The last entry is shown from its local resource id, m_nResId. Every other entry is
 * loaded as a GIF from a URL built from its FaceName, through a new UtilGif1 created on each bind,
 * into a GifImageView.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.show.english.R;
import com.sina.show.info.FaceInfo;
import com.sina.show.util.UtilGif1;
import com.sina.show.util.UtilLog;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AdpGridRoomMainFaceVip extends BaseAdapter
{
	private String TAG = "AdpGridRoomMainFaceVip";
	private LayoutInflater mInflater;
	private List<FaceInfo> list = null;

	private Context context;

	public AdpGridRoomMainFaceVip(Context c, List<FaceInfo> list)
	{
		context = c;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		GridHolder holder;
		final View v = convertView;
		if (v != null)
		{

			holder = (GridHolder) v.getTag();

		}
		else
		{

			convertView = mInflater.inflate(R.layout.room_main_grid_vip_face_item, null);

			holder = new GridHolder();
			holder.appImage = (GifImageView) convertView.findViewById(R.id.itemImage);

			convertView.setTag(holder);

		}

		// Only the final entry takes the local resource path; for example, in a list of 10 items,
		// position 9 shows m_nResId and positions 0 to 8 load GIFs.
		if (position == list.size() - 1)
		{
			holder.appImage.setImageResource(list.get(position).m_nResId);
		}
		else
		{

			// The URL is a fixed prefix, the FaceName, then ".gif".
			String image = "http://images.example/uc/EmotionsImage/" + list.get(position).FaceName + ".gif";
			image.substring(image.lastIndexOf("/") + 1);

			// The tag records the requested URL on the reused image view.
			holder.appImage.setTag(image);
			UtilLog.log(TAG, image);
			UtilGif1 utilGift = new UtilGif1(context);
			utilGift.displayImage(image, list.get(position).FaceName, holder.appImage);
		}

		return convertView;
	}

	private class GridHolder
	{
		GifImageView appImage;
	}
}
