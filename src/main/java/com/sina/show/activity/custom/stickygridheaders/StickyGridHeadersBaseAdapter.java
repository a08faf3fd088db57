package com.sina.show.activity.custom.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Section-based grid adapter: items are grouped into getNumHeaders() sections, each with its own
 * header view and item count.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    int getNumHeaders();

    View getHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Gets the number of items in the given section.
     *
     * @param header the header index
     * @return the number of items in the given header
     */
    int getCountForHeader(int header);
}
