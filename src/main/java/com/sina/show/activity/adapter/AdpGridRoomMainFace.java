/*
 * Serves the standard emoticon grid, with one cell per entry of UtilSina.faceIds; each entry is a
 * drawable resource id, and getItem returns that id. Cells are inflated once and reused through a
 * GridHolder kept in the view's tag.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sina.show.english.R;
import com.sina.show.util.UtilSina;

public class AdpGridRoomMainFace extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context context;

	public AdpGridRoomMainFace(Context c)
	{
		context = c;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		// The grid size is the length of the shared faceIds array, so position and array index
		// match one to one.
		return UtilSina.faceIds.length;
	}

	public Object getItem(int position)
	{
		return UtilSina.faceIds[position];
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

			convertView = mInflater.inflate(R.layout.room_main_grid_face_item, null);

			holder = new GridHolder();
			holder.appImage = (ImageView) convertView.findViewById(R.id.itemImage);

			convertView.setTag(holder);

		}

		// The drawable is looked up again from resources by its id each time a cell is bound,
		// which sets the image on both new and recycled cells.
		holder.appImage.setImageDrawable(context.getResources().getDrawable(UtilSina.faceIds[position]));

		return convertView;
	}

	/**
	 * 内部类，定义按钮并存储按钮相对应的参数信息
	 */
	private class GridHolder
	{
		ImageView appImage;
	}
}
