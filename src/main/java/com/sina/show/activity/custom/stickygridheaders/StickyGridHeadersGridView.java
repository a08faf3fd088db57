/*
 * Wraps a StickyGridHeadersSimpleAdapter in an inner adapter whose positions follow a map of grid
 * cells. Each entry is an item index, a header marker or a filler. The map is built lazily from
 * getHeaderId and the column count, and it is cleared when the data or the column count changes. A
 * header cell sits in its row's first column but measures its content at full row width, which
 * shows because child clipping is off. Fillers take a neighbouring view's height, and getAdapter
 * and item clicks translate back to the wrapped adapter.
 */
package com.sina.show.activity.custom.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分组标题的网格：适配器实现StickyGridHeadersSimpleAdapter时，getHeaderId相同的连续项为一组，
 * 每组前加一行占满整行的标题（getHeaderView的视图），组末不满一行的用空格补齐。
 * 点击项时回调的position是适配器里的位置；标题和空格不能点成项，标题里的视图可以自己响应点击。
 */
public class StickyGridHeadersGridView extends GridView {

	/**
	 * Header markers are -2 - item, so they are always -2 or less and never collide with FILLER or
	 * item indices.
	 */
	private static final int FILLER = -1;

	/**
	 * Kept here because the map needs the column count. If never set through setNumColumns it
	 * stays 0, and the map then uses one column.
	 */
	private int mColumns;
	private Wrapper mWrapper;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Off so a header wider than its column still draws across the row.
		setClipChildren(false);
	}

	@Override
	public void setNumColumns(int numColumns) {
		mColumns = numColumns;
		super.setNumColumns(numColumns);
		if (mWrapper != null) {
			// Column count changes where headers and fillers fall, so the map is rebuilt.
			mWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Other adapters pass through unchanged, and mWrapper is cleared.
		mWrapper = adapter instanceof StickyGridHeadersSimpleAdapter ? new Wrapper((StickyGridHeadersSimpleAdapter) adapter) : null;
		super.setAdapter(mWrapper != null ? mWrapper : adapter);
	}

	@Override
	public ListAdapter getAdapter() {
		// Returns the caller's adapter, not the wrapper.
		return mWrapper != null ? mWrapper.mAdapter : super.getAdapter();
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position becomes an adapter index. Headers and fillers report isEnabled
				// false, so clicks reach here only for items. The id comes from the wrapper's
				// getItemId.
				listener.onItemClick(parent, view, mWrapper != null ? mWrapper.mMap.get(position) : position, id);
			}
		});
	}

	/** 网格的位置 → 适配器的项（>=0）、空格（FILLER）或某项所在组的标题（-2-项） */
	private class Wrapper extends BaseAdapter {
		final StickyGridHeadersSimpleAdapter mAdapter;
		/**
		 * Lazy cache; empty means not built yet.
		 */
		final List<Integer> mMap = new ArrayList<Integer>();
		private View mRowHead;

		Wrapper(StickyGridHeadersSimpleAdapter adapter) {
			mAdapter = adapter;
			// Changes in the wrapped data clear the map through the overridden
			// notifyDataSetChanged.
			adapter.registerDataSetObserver(new android.database.DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public void notifyDataSetChanged() {
			mMap.clear();
			super.notifyDataSetChanged();
		}

		private List<Integer> map() {
			// Example with 3 columns, items 0 and 1 in one group and item 2 in another: [-2,F,F,
			// 0,1,F, -4,F,F, 2,F,F].
			if (mMap.isEmpty() && mAdapter.getCount() > 0) {
				int columns = Math.max(1, mColumns);
				for (int i = 0; i < mAdapter.getCount(); i++) {
					// Only neighbours are compared, so a group id that comes back later gets a new
					// header.
					if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
						// Pads the current row so the header starts a new row.
						while (mMap.size() % columns != 0) {
							mMap.add(FILLER);
						}
						mMap.add(-2 - i);
						// Pads after the header so it has its row to itself.
						while (mMap.size() % columns != 0) {
							mMap.add(FILLER);
						}
					}
					mMap.add(i);
				}
				while (mMap.size() % columns != 0) {
					mMap.add(FILLER);
				}
			}
			return mMap;
		}

		@Override
		public int getCount() {
			return map().size();
		}

		@Override
		public Object getItem(int position) {
			int i = map().get(position);
			return i >= 0 ? mAdapter.getItem(i) : null;
		}

		@Override
		public long getItemId(int position) {
			int i = map().get(position);
			// Headers and fillers use their negative marker as their id.
			return i >= 0 ? mAdapter.getItemId(i) : i;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int i = map().get(position);
			return i >= 0 && mAdapter.isEnabled(i);
		}

		@Override
		public int getViewTypeCount() {
			// Two extra types: getViewTypeCount() for headers and one more for fillers. This keeps
			// recycled views from crossing kinds.
			return mAdapter.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int i = map().get(position);
			return i >= 0 ? mAdapter.getItemViewType(i) : mAdapter.getViewTypeCount() + (i == FILLER ? 1 : 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = map().get(position);
			if (i == FILLER) {
				Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
				// mRowHead is the view last returned for an item or header, and the filler
				// measures to its height.
				filler.mReference = mRowHead;
				return filler;
			}
			if (i >= 0) {
				mRowHead = mAdapter.getView(i, convertView, parent);
				return mRowHead;
			}
			HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
			// The header view inside a reused cell is offered back for rebinding.
			View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
			// Recovers the item index from the marker: -4 gives item 2.
			View header = mAdapter.getHeaderView(-2 - i, old, StickyGridHeadersGridView.this);
			// Children are swapped only when the adapter returned a different view.
			if (header != old) {
				cell.removeAllViews();
				cell.addView(header);
			}
			mRowHead = cell;
			return cell;
		}
	}

	/** 标题格：占第一列的位置，标题按整行宽度量和画（网格不裁子视图） */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		private int rowWidth() {
			// Full grid width minus list padding, used as the header's width.
			return StickyGridHeadersGridView.this.getWidth() - getListPaddingLeft() - getListPaddingRight();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View header = getChildAt(0);
			int height = 0;
			if (header != null) {
				// A fixed height in the header's layout params is used exactly; otherwise the
				// height is unconstrained.
				int h = header.getLayoutParams().height;
				header.measure(MeasureSpec.makeMeasureSpec(rowWidth(), MeasureSpec.EXACTLY),
						h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = header.getMeasuredHeight();
			}
			// The cell reports its column width while the header inside spans the row.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			View header = getChildAt(0);
			if (header != null) {
				header.layout(0, 0, rowWidth(), header.getMeasuredHeight());
			}
		}
	}

	/** 空格：和本行第一格一样高，这样下一行从本行底下开始 */
	private static class Filler extends View {
		View mReference;

		Filler(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height 0 until a reference view is set.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mReference == null ? 0 : mReference.getMeasuredHeight());
		}
	}
}
