/*
 * Backs a draggable grid of InfoAnchorClass categories. Positions 0 and 1 are drawn disabled in
 * orange and the rest as selectable items. exchange moves the dragged item to the drop position
 * and swaps the two items' sort values. It also sets holdPosition and isChanged so that the next
 * getView draws the dropped cell blank, and it reports the move to the DataChangeListener.
 * Deletion takes two calls: setRemove marks a position, which is then drawn blank, and remove
 * deletes it.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class DragAdapter extends BaseAdapter {
    private TextView item_text;
    private Context context;
    /**
     * When true, the cell at holdPosition keeps its text after an exchange.
     */
    private boolean isItemShow = false;
    private int holdPosition;
    /**
     * Set by exchange and cleared by getView once the held cell has been drawn blank, so the
     * blanking happens only once.
     */
    private boolean isChanged = false;
    private static final String TAG ="DragAdapter";
    private DataChangeListener mChangeListener;

    /**
     * TextView 隐藏和显示标志
     */
    boolean isVisible = true;
    /**
     * 列表数据
     */
    List<InfoAnchorClass> mAnchorClasses = new ArrayList<InfoAnchorClass>();
    /**
     * 将要被删除的的position
     */
    public int remove_position = -1;

    public DragAdapter(Context context, List<InfoAnchorClass> mAanchorClasses) {
        this.context = context;
        this.mAnchorClasses = mAanchorClasses;
    }

    public int getCount() {
        // A null list counts as empty.
        return mAnchorClasses == null ? 0 : mAnchorClasses.size();
    }

    @Override
    public InfoAnchorClass getItem(int position) {
        // Returns null only for a null or empty list; an out-of-range position still throws from
        // List.get.
        if (mAnchorClasses == null || mAnchorClasses.size() == 0) {
            return null;
        }
        return mAnchorClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a new view on every call instead of reusing convertView, so item_text always
        // points at the cell built most recently.
        LayoutInflater mInflater = LayoutInflater.from(context);
         convertView = mInflater.inflate(R.layout.subscribe_category_item, null);
            item_text = (TextView) convertView.findViewById(R.id.text_item);

            InfoAnchorClass anchorClass = getItem(position);
            item_text.setText(anchorClass.getmClassName());

        // The first two categories are fixed: they are disabled and have no background.
        if (position == 0 || position == 1) {
            item_text.setEnabled(false);
            item_text.setTextColor(context.getResources()
            .getColor(R.color.color_orange));
          item_text.setBackground(null);
        } else {
            item_text.setTextColor(context.getResources().getColorStateList(R.color.subscribe_item_text_color));
            item_text.setBackgroundResource(R.drawable.subscribe_item_bg);
        }
        if (isChanged && (position == holdPosition) && !isItemShow) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }
        // When isVisible is false, the last position is drawn as a blank selected placeholder.
        if (!isVisible && (position == -1 + mAnchorClasses.size())) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        // The position marked by setRemove shows no text until remove runs.
        if(remove_position == position){
            item_text.setText("");
        }


        return convertView;
    }
    /** 添加频道列表 */
    public void addItem(InfoAnchorClass channel) {
        mAnchorClasses.add(channel);
        notifyDataSetChanged();
    }
    /** 拖动变更频道排序 */
    public void exchange(int dragPostion, int dropPostion) {
        UtilLog.log(TAG,"交换分类顺序exchange");
        holdPosition = dropPostion;
        // Only the two endpoint items swap sort values. With [A,B,C,D,E], dragging 2 to 4 does
        // add(5, C) and then remove(2), giving [A,B,D,E,C]; dragging 4 to 1 does add(1, E) and
        // then remove(5), giving [A,E,B,C,D].
        InfoAnchorClass dragItem = getItem(dragPostion);
        InfoAnchorClass dropItem = getItem(dropPostion);
        int dragSort = dragItem.getSort();
        dragItem.setSort(dropItem.getSort());
        dropItem.setSort(dragSort);

        if (dragPostion < dropPostion) {
            mAnchorClasses.add(dropPostion + 1, dragItem);
            mAnchorClasses.remove(dragPostion);
        } else {
            mAnchorClasses.add(dropPostion, dragItem);
            mAnchorClasses.remove(dragPostion + 1);
        }
        //需要执行数据逻辑变更
        isChanged = true;
        notifyDataSetChanged();

        if (mChangeListener != null) {
            // The listener runs after the adapter has already been notified.
            mChangeListener.change(dragPostion,dropPostion);
        }
    }

    /** 获取频道列表 */
    public List<InfoAnchorClass> getListData() {
        return mAnchorClasses;
    }
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }
    public void remove() {
        // setRemove must have marked a valid index first, because -1 makes List.remove throw.
        mAnchorClasses.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    public void setListDate(List<InfoAnchorClass> list) {
        // Replaces the list without notifying, so the grid keeps its old contents until
        // notifyDataSetChanged is called.
        mAnchorClasses = list;
    }

    public boolean isVisible(){
        return isVisible;
    }

    /** 设置频道列表的显示标识 */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }
    public static interface DataChangeListener{
        void change(int orign, int after);
    }
    public void setOnDataChangeListener(DataChangeListener changeListener){
        mChangeListener = changeListener;
    }

}
