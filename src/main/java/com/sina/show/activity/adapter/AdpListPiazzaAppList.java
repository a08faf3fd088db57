/*
 * Shows a list of apps with name, intro and picture. Each bind resets the picture to a placeholder
 * and clears the image tag. Then, for a non-empty pic url, it tags the image with that url and
 * either draws a cached bitmap or starts an async load whose callback draws the result only if the
 * tag still equals the loaded url. Both paths round the corners with radius 20.
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.info.InfoApp;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;
import com.sina.show.util.image.ImageResizer;

import java.util.ArrayList;

/**
 * 应用指引,应用列表Adapter
 */
public class AdpListPiazzaAppList extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Kept by reference; changes to it need notifyDataSetChanged before the list shows them.
     */
    private ArrayList<InfoApp> mData;
    private Context context;
    private ImageResizer mImageWorker;

    public AdpListPiazzaAppList(Context context, ArrayList<InfoApp> data) {
        super();
        this.mData = data;
        this.context = context;
        mInflater =
            (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                mInflater.inflate(R.layout.piazza_applist_item, null);
            holder.img =
                (ImageView) convertView
                    .findViewById(R.id.piazza_applist_item_img);
            holder.txtName =
                (TextView) convertView
                    .findViewById(R.id.piazza_applist_item_txt_name);
            holder.txtIntro =
                (TextView) convertView
                    .findViewById(R.id.piazza_applist_item_txt_intro);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoApp bean = mData.get(position);
        holder.txtName.setText(bean.getApp_name());
        holder.txtIntro.setText(bean.getIntro());

        // The placeholder is decoded on every bind so a reused row does not keep the previous
        // app's picture.
        holder.img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.none_pic_room));

        // Cleared first, so for a row without url any pending callback for an earlier url fails
        // its check, and the callback's String cast still holds.
        holder.img.setTag("");
        String url = bean.getPic_url();
        if (!UtilString.isEmpty(url)) {
            holder.img.setTag(url);
            // The cache is queried with only the part after the last "/", so "a/b/icon.png"
            // becomes "icon.png", while the async load below receives the full url.
            Bitmap bmp =
                UtilImage.getBitmap(
                    url.substring(url.lastIndexOf("/") + 1), "/app");

            if (bmp == null) {
                final ImageView iv = holder.img;
                UtilImage.getBitmap(url, "/app",
                    new UtilImage.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp, String imageUrl) {
                            if (((String) iv.getTag()).equals(imageUrl)
                                && bmp != null) {
                                // The picture is set directly on the captured view; no list redraw
                                // is requested afterwards.
                                iv.setImageBitmap(UtilImage.toRoundCorner(bmp,20));
                            }
                        }

                    }, context);
            } else {
                holder.img.setImageBitmap(UtilImage.toRoundCorner(bmp, 20));
            }
        }

        return convertView;
    }

    class ViewHolder {

        ImageView img;
        TextView txtName, txtIntro;

    }
}
