/*
 * Shows search words in at least three cells and hides the padding cells, left-aligning text in a
 * ListView and centring it in other parents. Unlike the hot-word adapter it keeps the layout's
 * text colour and looks for ")" only after the first "(".
 */
package com.sina.show.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.show.english.R;
import com.sina.show.util.UtilLog;

import java.util.List;

public class SearchWordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context mContext;
	List<String> mWords;
	String TAG = "SearchWordAdapter";

	public SearchWordAdapter(Context mContext, List<String> mWords) {
		super();
		this.mWords = mWords;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<String> words) {
		this.mWords = words;
	}

	@Override
	public int getCount() {
		Log.i(TAG, "搜索数据个数：" + mWords.size());
		// Pads to three cells, so 0 words still yields 3 invisible cells.
		return mWords.size() >= 3 ? mWords.size() : 3;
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
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = mInflater.inflate(R.layout.search_words_item, null);
		}
		TextView mWord = (TextView) view.findViewById(R.id.search_words);
		
		if(viewGroup instanceof ListView){
			mWord.setGravity(Gravity.LEFT);
		}else{
			mWord.setGravity(Gravity.CENTER);
		}
		
		// A recycled view may have been a hidden padding cell, so visibility is restored before
		// binding.
		view.setVisibility(View.VISIBLE);
		if (mWords.size() > position) {
			String text = mWords.get(position);
			// Parenthesised words show only the inner text, up to the first ")" after "(".
			int open = text.indexOf("(");
			int close = open >= 0 ? text.indexOf(")", open) : -1;
			// Example: "a)b(c)" has open 3 and close 5 and shows "c"; "x(y" has close -1 and shows
			// the whole word.
			if (close > open) {
				mWord.setText(text.substring(open + 1, close));
			} else {
				mWord.setText(text);
			}
			UtilLog.log(TAG, "历史搜索内容：" + text);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

}
