/*
 * Fills list rows with the comments of a log entry, using a view holder stored in each row's tag
 * so that recycled rows skip the view lookups. For each row getView checks whether the entry's
 * reply uid is "0". That choice sets which nickname is shown, whose name goes into the "said to"
 * prefix, and which avatar URL is loaded. The content is rendered as HTML through an ImageGetter
 * that maps image sources to local face drawables via UtilSina. The comment time is formatted by
 * UtilSina.getStandardDate. Avatars load through the shared ImageLoader singleton.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sina.show.english.R;
import com.sina.show.info.InfoStageSpaceLogDetailItem;
import com.sina.show.util.UtilSina;

import java.util.List;

public class AdpStageSpaceTaLogDetails extends BaseAdapter {

    private List<InfoStageSpaceLogDetailItem> logDetailItemList;
    private LayoutInflater inflater;
    private Context mContext;
    
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private UtilSina utilSina;

    public AdpStageSpaceTaLogDetails(Context context,
            List<InfoStageSpaceLogDetailItem> list) {
        super();
        this.mContext = context;
        this.logDetailItemList = list;
        inflater = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail( R.drawable.ic_error)
        .resetViewBeforeLoading(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300)).build();
        
        // The process-wide loader; it is reused for every row's avatar.
        imageLoader=ImageLoader.getInstance();
        utilSina = new UtilSina();
    }

    @Override
    public int getCount() {
        return logDetailItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return logDetailItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        // A new row is inflated and its four child views looked up only once; recycled rows get
        // them back from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.stage_user_space_ta_photo_details_item, null);
            h = new ViewHolder();
            h.mIvAvatar = (ImageView) convertView
                    .findViewById(R.id.iv_space_ta_photo_details_item_avatar);
            h.mTvUserName = (TextView) convertView
                    .findViewById(R.id.tv_space_ta_photo_details_item_name);
            h.mTvContent = (TextView) convertView
                    .findViewById(R.id.tv_space_ta_photo_details_item_content);
            h.mTvTime = (TextView) convertView
                    .findViewById(R.id.tv_space_ta_photo_details_item_time);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        final InfoStageSpaceLogDetailItem item = logDetailItemList.get(position);
        // The placeholder background is reset on every bind, so a recycled row does not keep the
        // previous avatar's backdrop while the new one loads.
        h.mIvAvatar.setBackgroundResource(R.drawable.stage_ranking_default_img_small);
        String url;
        // A reply uid of "0" shows the poster's nick and names the space owner. Any other uid
        // shows the replier's nick and names the poster. A null uid throws NullPointerException.
        if(item.getReply_uid().equals("0")){
            h.mTvUserName.setText(item.getUser_nick());
            String span = "对(" + item.getSpace_user_nick() + ")说:"
                    +  item.getContent();
            h.mTvContent.setText(Html.fromHtml(span, new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    // getLocalFaceInfo yields a drawable resource id for the img source; 0 means
                    // there is no local face, and then null is returned.
                    Drawable result = null;
                    int emooImg;
                    emooImg = utilSina
                            .getLocalFaceInfo(source);
                    if (emooImg != 0) {
                        Drawable d = mContext.getResources()
                                .getDrawable(emooImg);
                        if (d != null) {
                            // Bounds must be set, or the image span would draw at zero size; the
                            // intrinsic size keeps the face at its natural dimensions.
                            d.setBounds(0, 0, d.getIntrinsicWidth(),
                                    d.getIntrinsicHeight());
                            result = d;
                        }
                    }
                    return result;
                }
            }, null));
            // The avatar URL matches the nick shown: the poster's here, the replier's in the other
            // branch.
            url=item.getUser_avatar();
            imageLoader.displayImage(url, h.mIvAvatar);
        }else{
            h.mTvUserName.setText(item.getReply_uid_nick());
            String span = "对（" + item.getUser_nick() + ")说:"
                    + item.getContent();
            h.mTvContent.setText(Html.fromHtml(span, new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    Drawable result = null;
                    int emooImg;
                    emooImg = utilSina
                            .getLocalFaceInfo(source);
                    if (emooImg != 0) {
                        Drawable d = mContext.getResources()
                                .getDrawable(emooImg);
                        if (d != null) {
                            d.setBounds(0, 0, d.getIntrinsicWidth(),
                                    d.getIntrinsicHeight());
                            result = d;
                        }
                    }
                    return result;
                }
            }, null));
            url=item.getReply_uid_avatar();
            imageLoader.displayImage(url, h.mIvAvatar);
        }
        
        
        // Both branches share the time line, which uses the comment timestamp whichever user is
        // shown.
        h.mTvTime.setText(UtilSina.getStandardDate(item.getComment_dt()));
        return convertView;
    }

    /**
     * Caches one row's child views; it is attached with setTag and read back with getTag.
     */
    private class ViewHolder {
        private ImageView mIvAvatar;
        private TextView mTvUserName;
        private TextView mTvContent;
        private TextView mTvTime;
    }
}
