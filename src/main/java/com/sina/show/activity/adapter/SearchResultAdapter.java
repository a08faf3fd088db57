/*
 * Binds a mixed list of room and anchor search results into rows with a round-cornered picture, a
 * name, a count and an ID. When isMore is false the list shows at most MAX_OUNT entries, otherwise
 * every entry. Pictures come from the UtilImage cache when present, or are fetched with a callback
 * that draws only if the ImageView's tag still equals the loaded URL. Rooms show their current
 * user count directly, and anchors show their audience count through setSupportNum.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Chooses in getCount between the full list and the first MAX_OUNT entries.
     */
    boolean isMore; // 判断更多时，和热搜展示只显示三个循环体
    /**
     * Held by reference; getView picks the binding for each entry by instanceof InfoRoom or
     * InfoAnchor.
     */
    List<Object> mDatas;
    Context       mContext;
    private ImageResizer      mImageWorker;
    private LayoutInflater mInflater;
    /**
     * Built once in the constructor from none_pic_room with corner radius 30.
     */
    private Bitmap   default_avatar;
    private final int MAX_OUNT = 3;

    public SearchResultAdapter(Context mContext, List<Object> mDatas, boolean isMore) {
        super();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.isMore=isMore;
        mInflater = LayoutInflater.from(mContext);
        this.default_avatar = UtilImage.toRoundCorner(((BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.none_pic_room)).getBitmap(), 30);
    }

    @Override
    public int getCount() {
        // Example: 7 results with isMore false give 3 rows, and with isMore true give 7; fewer
        // than 3 results give their own size either way.
        int mCount=0;
        if (isMore) {
            mCount=mDatas.size();
        } else {
            if (mDatas.size()>MAX_OUNT) {
                mCount=MAX_OUNT;
            } else {
                mCount=mDatas.size();
            }
        }
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HolderView holder = null;
        // New views get a HolderView cached in the tag, so recycled rows skip the findViewById
        // lookups.
        if (view == null) {
            view = mInflater.inflate(R.layout.search_result_item, null);
            holder = new HolderView();
            holder.avatar = (ImageView) view.findViewById(R.id.living_main_list_item_img);
            holder.name = (TextView) view.findViewById(R.id.living_main_list_item_txt_roomname);
            holder.num = (TextView) view.findViewById(R.id.living_main_list_item_txt_usercount);
            holder.ID = (TextView) view.findViewById(R.id.living_main_list_item_txt_roomid);
            view.setTag(holder);
        } else {
            holder = (HolderView) view.getTag();
        }
        
        // position is below getCount, which never exceeds mDatas.size(), so get stays in range.
        Object mObject = mDatas.get(position);
        if (mObject instanceof InfoRoom) {
            InfoRoom room = (InfoRoom) mObject;
            String url = room.getPicUrl();
            if (!UtilString.isEmpty(url)) {
                // Marks which URL this row wants; the callback below compares against it before
                // drawing.
                holder.avatar.setTag(url);
                Bitmap bitmap = UtilImage.getBitmap(url, "/room");
                if (bitmap == null) {
                    final ImageView iv = holder.avatar;
                    UtilImage.getBitmap(url, "/anchor", new UtilImage.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp, String imageUrl) {
                            // Skips drawing when the view has since been rebound to another URL or
                            // when the load returned null.
                            if (((String) iv.getTag()).equals(imageUrl)) {
                                if (bmp != null) {
                                    iv.setImageBitmap(UtilImage.toRoundCorner(bmp, 30));
                                }
                            }
                        }
                    }, mContext);
                } else {
                    holder.avatar.setImageBitmap(UtilImage.toRoundCorner(bitmap, 30));
                }
            }
            holder.name.setText(room.getName());
            // The count text is the raw number followed by 人, so 12 becomes "12人".
            holder.num.setText(room.getCur_user() + "人");
            holder.ID.setText("ID:" + room.getId());
        } else if (mObject instanceof InfoAnchor) {
            InfoAnchor mInfo = (InfoAnchor) mObject;
            String url = mInfo.getmPhotoUrl();
            if (!UtilString.isEmpty(url)) {
                holder.avatar.setTag(url);
                Bitmap bitmap = UtilImage.getBitmap(url, "/anchor");
                if (bitmap == null) {
                    final ImageView iv = holder.avatar;
                    UtilImage.getBitmap(url, "/anchor", new UtilImage.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp, String imageUrl) {
                            if (((String) iv.getTag()).equals(imageUrl)) {
                                if (bmp != null) {
                                    iv.setImageBitmap(UtilImage.toRoundCorner(bmp, 30));
                                }
                            }
                        }
                    }, mContext);
                } else {
                    holder.avatar.setImageBitmap(UtilImage.toRoundCorner(bitmap, 30));
                }
            }

            holder.name.setText(mInfo.getmNickName());
            setSupportNum(mInfo, holder.num);
            holder.ID.setText("ID:" + mInfo.getM_i64AnchorID());
        }
        return view;
    }
    
    /**
     * 设置观看人数
     * 
     * @param info
     * @param support_num
     */
    private void setSupportNum(InfoAnchor info, TextView support_num) {
        // A zero audience leaves the text empty rather than showing "0人"; any other value shows,
        // for example, "35人".
        if (info.getmAudienceNum() == 0) {
            support_num.setText("");
        } else {
            support_num.setText(info.getmAudienceNum() + "人");
        }
    }

    /**
     * Holds the four child views of search_result_item so getView looks them up once per inflated
     * view.
     */
    class HolderView {
        ImageView avatar;
        TextView name;
        TextView num;
        TextView ID;
    }

}
