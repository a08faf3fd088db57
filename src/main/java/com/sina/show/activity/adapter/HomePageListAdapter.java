/*
 * Builds the home page as a list of at most three rows: a supplied activity view, a view supplied
 * through setDuoBaoView, and a row holding a GridView of anchors. Categories given to the
 * constructor or to setData are flattened by handleData into one anchor list. A single, lazily
 * created HomePageStickyGridAdapter shares that list by reference, so refilling it and calling
 * notifyDataSetChanged updates the grid. Clicking a grid cell posts LOGIN_ROOM with that cell's
 * InfoAnchor to the supplied Handler. setActivityView and setDuoBaoView must be called before rows
 * 0 and 1 first render, because getView returns those stored views as they are.
 */
package com.sina.show.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoAnchorClass;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter
 * 
 */
@SuppressLint("CutPasteId")
public class HomePageListAdapter extends BaseAdapter {
	/**
	 * Both codes are used as Message.what values on mHandler; HomePageStickyGridAdapter uses
	 * ANCHOR_CLASS_MORE for header clicks.
	 */
	public static final int LOGIN_ROOM = 1001;
	public static final int ANCHOR_CLASS_MORE = 1002;
	private String TAG = "HomePageListAdapter";
	private LayoutInflater mInflater;
	private List<InfoAnchorClass> mList = new ArrayList<InfoAnchorClass>();
	/**
	 * This stays the same list object for the adapter's lifetime. handleData clears and refills it
	 * rather than replacing it, because mGrideAdapter holds a reference to it.
	 */
	private List<InfoAnchor> mListAnchor = new ArrayList<InfoAnchor>();
	private HomePageStickyGridAdapter mGrideAdapter;
	private Handler mHandler;
	private AdapterView.OnItemClickListener mItemClickListener;
	private final int TYPE_ONE = 0;
	private final int TYPE_TWO = 1;
	private final int TYPE_THREE = 2;
	private Context mContext;
	/**
	 * These fields are static, so the two views are shared by every instance of this adapter.
	 */
	private static View mMyActivity;
	private static View mDuoBao;

	public HomePageListAdapter(Context context, List<InfoAnchorClass> mInfo,
			Handler handler) {
		UtilLog.log(TAG, "0==============mInfo.size === " + mInfo.size());
		mContext = context;
		mList.clear();
		mList = mInfo;
		UtilLog.log(TAG, "0==============mList.size === " + mList.size());
		mInflater = LayoutInflater.from(mContext);
		mHandler = handler;
		intiLister();
		handleData();
	}

	public void setData(List<InfoAnchorClass> info) {
		mList = info;
		handleData();
	}

	private void handleData() {
		UtilLog.log(TAG, "1==============mList.size === " + mList.size());
		mListAnchor.clear();
		// Anchors are appended in category order; for example, categories with 3 and 2 anchors
		// give a list of 5.
		for (int i = 0; i < mList.size(); i++) {
			mListAnchor.addAll(mList.get(i).getInfoAnchor());
		}
		UtilLog.log(TAG, "2===============mList.size === " + mList.size());
	}

	/** 默认有三种类型的布局 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/** 规定3中布局显示位置 */
	@Override
	public int getItemViewType(int position) {
		int type;
		// Position 0 maps to TYPE_ONE (0), position 1 to TYPE_THREE (2) and the rest to TYPE_TWO
		// (1). Because getView switches on these raw values, row 0 is the activity view, row 1 the
		// DuoBao view and row 2 the grid.
		switch (position) {
		case 0:
			type = TYPE_ONE;
			break;
		case 1:
			type = TYPE_THREE;
			break;
		default:
			type = TYPE_TWO;
			break;
		}
		return type;
	}

	private void intiLister() {
		mItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The anchor_name view's tag holds the InfoAnchor that
				// HomePageStickyGridAdapter.getView set on it.
				anchorClick(view.findViewById(R.id.anchor_name));
			}
		};
	}

	@Override
	public int getCount() {
		// With any categories there are 3 rows and the grid sits at position 2; with none there
		// are 2 rows and the grid row is never requested.
		return mList.size() > 0 ? 3 : 2;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		int type = getItemViewType(position);
		if (mGrideAdapter == null) {
			mGrideAdapter = new HomePageStickyGridAdapter(mContext,
					mListAnchor, mHandler);
		}
		switch (type) {
		case 0:
			// A recycled view of this type is reused as it is; otherwise the externally supplied
			// view is returned.
			convertView = convertView == null ? mMyActivity : convertView;
			break;
		case 1:
			convertView = setOtherContent(position, convertView, viewGroup);
			break;
		case 2:
			convertView = convertView == null ? mDuoBao : convertView;
			break;
		}
		return convertView;
	}

	private View setOtherContent(int position, View convertView,
			ViewGroup viewGroup) {
		HolderViewTypeOther holderTypeOther = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.homepage_type_other, null);
			holderTypeOther = new HolderViewTypeOther();
			holderTypeOther.anchorGridView = (GridView) convertView
					.findViewById(R.id.homepage_anchor_gridview);
			// The grid gets a fixed height large enough for every row. The row count is
			// ceil(anchors/2); for example, 5 anchors on a 720-px screen give 3 rows, each adding
			// 266 px plus one vertical spacing, plus 35 dp for each category header.
			int roms = handleRoms();
			/** 网格总高度：分类标题高度 + 行间距 + 每行图片高度 */
			int height = Constant.mHomepageClassrsMap.size()
					* UtilManager.getInstance()._utilPhone.getPxFromDip(35)
					+ holderTypeOther.anchorGridView.getVerticalSpacing()
					* roms + ((Constant.screenWidth / 2 - 5) * 3 / 4) * roms;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			holderTypeOther.anchorGridView.setLayoutParams(layoutParams);
			convertView.setTag(holderTypeOther);
		} else {
			holderTypeOther = (HolderViewTypeOther) convertView.getTag();
		}
		// The adapter is attached once per GridView; later binds only notify it, so the cells
		// refresh from the refilled mListAnchor.
		if (holderTypeOther.anchorGridView.getAdapter() == null) {
			holderTypeOther.anchorGridView.setAdapter(mGrideAdapter);
		} else {
			mGrideAdapter.notifyDataSetChanged();
		}
		holderTypeOther.anchorGridView.setOnItemClickListener(mItemClickListener);
		return convertView;
	}

	private int handleRoms() {
		// This computes ceil(n/2) for two columns: 5 anchors give 3 rows, 4 give 2, and 0 give 0.
		if (mListAnchor.size() % 2 == 0) {
			return mListAnchor.size() / 2;
		} else {
			return mListAnchor.size() / 2 + 1;
		}
	}

	private void anchorClick(View view) {
		// The handler receives the InfoAnchor as msg.obj, along with the LOGIN_ROOM code.
		mHandler.sendMessage(mHandler.obtainMessage(LOGIN_ROOM, view.getTag()));
	}

	class HolderViewTypeOther {
		GridView anchorGridView;
	}

	public View getActivityView() {
		return mMyActivity;
	}

	public void setActivityView(View view) {
		mMyActivity = view;
	}

	public void setDuoBaoView(View duobao) {
		mDuoBao = duobao;
	}

}
