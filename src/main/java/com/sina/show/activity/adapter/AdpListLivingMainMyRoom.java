/*
 * Binds an expandable list whose group headers come from a list of strings and whose children come
 * from a parallel list of room lists, matched by group index. Both views reuse rows through holder
 * objects stored as the view tag. Each child row first shows a default room picture, then a cached
 * or asynchronously loaded one, with a lock overlay from UtilImage for locked rooms. The image's
 * plain tag holds the url being loaded, so a late callback can tell whether the row still shows
 * that room. A user count appears only for rows under the group at index 1.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoRoom;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

public class AdpListLivingMainMyRoom extends BaseExpandableListAdapter {

    private static final String TAG = AdpListLivingMainMyRoom.class
        .getSimpleName();

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Outer index matches mDataGroup: element i holds the rooms under header i, so it needs at
     * least as many entries as mDataGroup or getChildrenCount throws. Both lists are kept by
     * reference, so callers that change them must call notifyDataSetChanged.
     */
    private ArrayList<ArrayList<InfoRoom>> mDataChildren;
    private ArrayList<String> mDataGroup;

    public AdpListLivingMainMyRoom(Context context,
        ArrayList<String> dataGroup,
        ArrayList<ArrayList<InfoRoom>> dataChildren) {
        super();
        this.context = context;

        mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mDataChildren = dataChildren;
        this.mDataGroup = dataGroup;
    }

    @Override
    public int getGroupCount() {
        return this.mDataGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDataChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDataChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child index is returned, so children at the same index in different groups
        // share an id; hasStableIds reports false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View
        getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView =
                mInflater.inflate(
                    R.layout.room_main_user_list_group_item, null);
            holder.mTxt =
                (TextView) convertView
                    .findViewById(R.id.room_main_user_list_group_item_txt);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.mTxt.setText(mDataGroup.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
        boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildrenHolder holder;
        if (convertView == null) {
            convertView =
                mInflater.inflate(R.layout.living_main_list_item, null);
            holder = new ChildrenHolder();
            holder.img =
                (ImageView) convertView
                    .findViewById(R.id.living_main_list_item_img);
            holder.txtName =
                (TextView) convertView
                    .findViewById(R.id.living_main_list_item_txt_roomname);
            holder.txtUser =
                (TextView) convertView
                    .findViewById(R.id.living_main_list_item_txt_usercount);
            holder.txtId =
                (TextView) convertView
                    .findViewById(R.id.living_main_list_item_txt_roomid);
            convertView.setTag(holder);
        } else {
            holder = (ChildrenHolder) convertView.getTag();
        }
        // Keyed tags recording which group and child this image belongs to; they are separate from
        // the plain tag used for the url check below.
        holder.img.setTag(R.id.group, groupPosition);
        holder.img.setTag(R.id.children, childPosition);

        final InfoRoom bean = mDataChildren.get(groupPosition).get(childPosition);
        bean.getId();

        // The image is reset here because a reused row still shows the previous room's picture;
        // lock value 1 gets the default picture with the overlay, any other value the plain
        // default.
        if (bean.getLock() == 1) {
            holder.img.setImageBitmap(UtilImage.generatorContactCountIcon(
                context, R.drawable.default_room_pic));
        } else {
            holder.img.setImageResource(R.drawable.default_room_pic);
        }

        String url = bean.getPicUrl();
        if (!UtilString.isEmpty(url)) {
            // The callback compares this tag with the loaded url; if the row was reused for
            // another room meanwhile, the strings differ and the result is dropped.
            holder.img.setTag(url);
            Bitmap bmp = UtilImage.getBitmap(url, "/room");
            if (bmp == null) {
                final ImageView iv = holder.img;
                // Copied into a final local so the anonymous callback can read it; there any value
                // other than 0 gets the overlay, while the synchronous branches add it only for
                // exactly 1.
                final int isLock = bean.getLock();
                UtilImage.getBitmap(url, "/room",
                    new UtilImage.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp, String imageUrl) {
                            if (((String) iv.getTag()).equals(imageUrl)
                                && bmp != null) {
                                
                                if (isLock == 0) {
                                    iv.setImageBitmap(bmp);
                                } else {
                                    iv.setImageBitmap(UtilImage
                                        .generatorContactCountIcon(context, bmp));
                                }

                                AdpListLivingMainMyRoom.this
                                    .notifyDataSetChanged();
                            }
                        }
                    }, context);
            } else {
                if (bean.getLock() == 1) {
                    bmp = UtilImage.generatorContactCountIcon(
                        context, bmp);
                }
                
                holder.img.setImageBitmap(bmp);
            }

        } else {
            // An empty tag makes any pending callback for an earlier url fail its equality test
            // and keeps the tag a String for the cast there.
            holder.img.setTag("");
        }

        holder.txtName.setText(bean.getName());

        // Example: cur_user 12 gives "[12人]"; other groups clear the text so a reused row does not
        // keep an old count.
        if (groupPosition == 1) {
            holder.txtUser.setText("[" + bean.getCur_user() + "人" + "]");
        } else {
            holder.txtUser.setText("");
        }

        // Appending "" makes a String, so the text overload of setText is used rather than one
        // taking a resource id.
        holder.txtId.setText(bean.getId() + "");

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition,
        int childPosition) {
        return true;
    }

    private class GroupHolder {

        private TextView mTxt;

        private GroupHolder() {

        }
    }

    public class ChildrenHolder {

        public ImageView img;
        public TextView txtName, txtUser, txtId;
    }

}
