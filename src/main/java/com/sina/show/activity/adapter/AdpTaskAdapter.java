/*
 * Shows a user's tasks as rows with a name, the bonus with a currency label, a finished or
 * unfinished label, an award button and a status icon. setData copies the given list into the
 * adapter's own list and drops the first entry. getView sets the award button's text, colours,
 * background and clickability from the finished and awarded flags. The icon is hidden, an arrow or
 * a lock, depending on this task and on whether the task stored under key "2" in
 * Constant.userTaskMap is finished.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoUserTask;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class AdpTaskAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter's own copy, so later changes to the caller's list are not seen until setData
	 * runs again.
	 */
	private List<InfoUserTask> list = new ArrayList<InfoUserTask>();
	private LayoutInflater layoutInflater;
	private String TAG = "AdpTaskAdapter";

	public AdpTaskAdapter(Context context, List<InfoUserTask> list) {
		this.context = context;
		// The list must be non-null; addAll(null) throws NullPointerException.
		setData(list);
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	public void setData(List<InfoUserTask> list) {
		// Example: 5 tasks give 4 rows, and an empty list gives 0 rows.
		this.list.clear();
		this.list.addAll(list);
		if(this.list.size()>0){
			this.list.remove(0);
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.user_task_item, null);
			holder.taskName = (TextView) convertView.findViewById(R.id.user_task_name);
			holder.taskValue = (TextView) convertView.findViewById(R.id.user_task_num);
			holder.taskIsFinish = (TextView) convertView.findViewById(R.id.user_task_isfinish);
			holder.taskIsGetAward = (TextView) convertView.findViewById(R.id.user_task_isgetsward);
			holder.taskIsOpen = (ImageView) convertView.findViewById(R.id.user_task_isOpen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoUserTask task = list.get(position);

		// The button's tag carries the task bound now, replaced on each bind so that a recycled
		// row never keeps the previous task.
		holder.taskIsGetAward.setTag(task);
		// Resets visibility, because a recycled row may have been made invisible by the icon rule
		// below.
		holder.taskIsOpen.setVisibility(View.VISIBLE);
		int isFinish = task.isFinish();
		if (isFinish == 1) {
			holder.taskIsFinish.setText(R.string.user_task_text_finished);
		} else {
			holder.taskIsFinish.setText(R.string.user_task_text_unfinished);
		}

		int isAward = task.isAward();
		// Awarded: grey-out and disable. Not awarded and finished: enable. Not awarded and
		// unfinished: disable. An isAward value other than 0 or 1 leaves the button as the last
		// bind set it.
		if (isAward == 1) {
			UtilLog.log(TAG,"任务完成---已领取奖品");
			holder.taskIsGetAward.setText(R.string.user_task_text_getAward);
			holder.taskIsGetAward.setTextColor(context.getResources().getColor(R.color.color_black));
			holder.taskIsGetAward.setBackgroundResource(R.drawable.user_task_band_awards_unable);
			holder.taskIsGetAward.setClickable(false);
		} else if (isAward == 0) {
			if (isFinish == 1) {
				UtilLog.log(TAG,"任务完成---未领取奖品");
				holder.taskIsGetAward.setTextColor(context.getResources().getColorStateList(R.drawable.user_task_text_color));
				holder.taskIsGetAward.setBackgroundResource(R.drawable.user_task_text_bg);
				holder.taskIsGetAward.setClickable(true);
			} else {
				UtilLog.log(TAG,"任务未完成---");
				holder.taskIsGetAward.setTextColor(context.getResources().getColor(R.color.living_main_gift_message_01));
				holder.taskIsGetAward.setBackgroundResource(R.drawable.room_main2_btn_send);
				holder.taskIsGetAward.setClickable(false);
			}
			holder.taskIsGetAward.setText(R.string.user_task_text_able_getAward);
		}
		// Task 2 itself is never locked. Every other task shows the lock until the map entry under
		// key "2" exists and is finished; after that it shows the arrow or hides the icon once
		// finished.
		if (task.getTaskId() == 2) {
			if(task.isFinish() == 1){
				holder.taskIsOpen.setVisibility(View.INVISIBLE);
			}else{
				holder.taskIsOpen.setImageResource(R.drawable.user_task_arrows);
			}
		} else {
			InfoUserTask infoUserTask = Constant.userTaskMap
					.get(String.valueOf(2));
			if (infoUserTask != null && infoUserTask.isFinish() == 1) {
				if(task.isFinish() == 1){
					holder.taskIsOpen.setVisibility(View.INVISIBLE);
				}else{
					holder.taskIsOpen.setImageResource(R.drawable.user_task_arrows);
				}
			} else {
				holder.taskIsOpen.setImageResource(R.drawable.user_task_lock);
			}
		}
		holder.taskName.setText(task.getTaskName());
		// Example: a bonus of 50 shows as "50" followed by the currency string.
		holder.taskValue.setText(String.valueOf(task.getBonus())
				+ context.getResources().getString(R.string.piazzacharts_str_bi));
		return convertView;
	}

	class ViewHolder {
		TextView taskName;
		TextView taskValue;
		TextView taskIsFinish;
		TextView taskIsGetAward;
		ImageView taskIsOpen;
	}
}
