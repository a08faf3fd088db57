/*
 * Activity that searches anchors and rooms by a typed or spoken keyword, lists the matches and
 * logs into the room the user picks. Each non-empty edit of the search box starts an anchor search
 * and a room-by-name search through TaskManager, and their outcomes arrive as messages on
 * mHandler. The handler fills mResultAnchorData and mResultRoomData, and isShowResult then
 * switches between the results, the keyword history and the empty panel. A tapped result goes
 * through LoginRoom to loginRoom, which hands mHandler to BaseActivity.loginRoomDialog; the login
 * messages then close the progress dialog or open RoomMainActivity. Recent keywords live in
 * mHistoryList, which is read from UtilSharedP in loadData and written back in onPause.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.sina.show.activity.adapter.SearchResultAdapter;
import com.sina.show.activity.adapter.SearchWordAdapter;
import com.sina.show.controller.TaskManager;
import com.sina.show.english.R;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilJSON;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilSharedP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own item-click and click listener; both callbacks dispatch on the id of the
 * tapped view.
 */
public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final int MSG_REFRESH_HISTORY = 0;
	private Context _context;
	private TextView mSearchCancleText, mMoreRoom, mMoreAnchor, mSearchContent;
	private EditText mSearchContectEdt;
	private View mHistoryLayout, mSearchResultLayout, mSearchContentLayout,
			mSearchResultRoomLayout, mSearchResultAnchorLayout, mMoreLayout;
	private Button mRemoveHistory;
	private ListView mSearchHistory,mListViewResultAnchor, mListViewResultRoom, mMoreList;
	private UtilSharedP mSharedP;
	private ImageView mSearchByWord, mSearchByAudio;
	/**
	 * Most recent keyword first. SearchWordAdapter is given this same list, so changes to it show
	 * after refreshHistoryWords.
	 */
	private List<String> mHistoryList = new ArrayList<String>();
	private final String mHotSearchHall = "hall";
	private final String mHotSearchAnchor = "anchor";
	private Animation mAnimInRight, mAnimOutRight;
	/**
	 * The three result lists are bound to their adapters once and are only cleared and refilled in
	 * place. Replacing a list object would detach it from the adapter that notifyDataSetChanged
	 * redraws.
	 */
	private ArrayList<Object> mResultMoreData = new ArrayList<Object>();
	private ArrayList<Object> mResultAnchorData = new ArrayList<Object>();
	private ArrayList<Object> mResultRoomData = new ArrayList<Object>();
	private InputMethodManager imm;
	private String TAG = SearchActivity.class.getSimpleName();
	private RecognizerDialog iatDialog;
	private RecognizerDialogListener recognizerDialogListener;
	private SearchWordAdapter mHistoryAdapter;
	private SearchResultAdapter mSearchResultAdapterAnchor, mSearchResultAdapterRoom,
			mSearchResultAdapterMore;
	private AudioManager mAudioManager;
	/**
	 * Holds the music stream volume from before showIatDialog mutes it, so the dismiss listener
	 * can restore it.
	 */
	private int mCurrentVolume;
	private View mNoSearchkLayout;
	private ProgressDialog _dialog;
	/**
	 * Set by LoginRoom just before it posts message 180, and read by the handler when that message
	 * arrives.
	 */
	private InfoAnchor mCurrAnchor;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		// initVars must run first because it sets _context and mSharedP, which the adapters and
		// loadData use. initComponent must come before loadData, which refreshes the history
		// adapter and changes the visibility of views that initComponent looks up.
		initVars();
		initComponent();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes mHandler to TaskManager each time the activity comes back to the foreground.
		TaskManager.roomInitHandlerReconnected(mHandler);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// History is saved on every pause. A keyword that LoginRoom adds just before opening a
		// room is therefore stored once the room screen covers this one.
		saveHistory();
	}

	@Override
	public void initVars() {
		_context = this;
		initAnim();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSharedP = new UtilSharedP(_context);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// onResult appends each recognized chunk to the box with ASCII and full-width punctuation
		// removed, and ignores isLast. Each append changes the text, so the TextWatcher runs a new
		// search for every chunk.
		recognizerDialogListener = new RecognizerDialogListener() {

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				String text = UtilJSON
						.parseIatResult(results.getResultString());
				UtilLog.log(TAG, "语音识别结果去掉标点：" + text.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", ""));
				mSearchContectEdt.append(text.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", ""));
				mSearchContectEdt.setSelection(mSearchContectEdt.length());
			}

			@Override
			public void onError(SpeechError error) {

				// Errors are only logged. The box stays as showIatDialog left it, which is
				// cleared.
				UtilLog.log(TAG, "语音识别错误");
			}
		};

	}

	@Override
	public void initComponent() {
		mNoSearchkLayout = findViewById(R.id.search_no_search_layout);
		mMoreRoom = (TextView) findViewById(R.id.search_result_more_room);
		mMoreAnchor = (TextView) findViewById(R.id.search_result_more_anchor);

		mMoreRoom.setOnClickListener(this);
		mMoreAnchor.setOnClickListener(this);

		mMoreLayout = findViewById(R.id.search_result_more_layout);
		mListViewResultRoom = (ListView) findViewById(R.id.search_result_listview_room);
		mListViewResultAnchor = (ListView) findViewById(R.id.search_result_listview_anchor);
		mMoreList = (ListView) findViewById(R.id.search_result_more_listview);

		// These first calls create the three adapters over the still-empty lists; later calls only
		// notify them.
		refreshSearchResultRoom();
		refreshSearchResultAnchor();
		refreshSearchResultMore();

		mListViewResultAnchor.setOnItemClickListener(this);
		mListViewResultRoom.setOnItemClickListener(this);
		mMoreList.setOnItemClickListener(this);

		mSearchByWord = (ImageView) findViewById(R.id.search_byword);
		mSearchByWord.setOnClickListener(this);

		mSearchByAudio = (ImageView) findViewById(R.id.search_byaudio);
		mSearchByAudio.setOnClickListener(this);

		mHistoryLayout = findViewById(R.id.search_history_words_layout);
		mRemoveHistory = (Button) findViewById(R.id.search_words_remove);
		mRemoveHistory.setOnClickListener(this);

		mSearchHistory = (ListView) findViewById(R.id.search_words_history);
		// Binds the history adapter while mHistoryList is still empty; loadData fills it
		// afterwards.
		refreshHistoryWords();
		mSearchHistory.setOnItemClickListener(this);

		mSearchResultLayout = findViewById(R.id.search_result_layout);
		mSearchContentLayout = findViewById(R.id.search_result_content_layout);

		mSearchResultRoomLayout = findViewById(R.id.search_result_room_layout);
		mSearchResultAnchorLayout = findViewById(R.id.search_result_anchor_layout);

		mSearchCancleText = (TextView) findViewById(R.id.search_cancel_text);

		mSearchContectEdt = (EditText) findViewById(R.id.search_edit);
		mSearchCancleText.setOnClickListener(this);

		mSearchContectEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				Log.i(TAG, "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				Log.i(TAG, "beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Log.i(TAG, "afterTextChanged");
				String key = arg0.toString();
				// Every non-empty edit starts a new search, and the audio button turns into a
				// clear button; an empty box restores the microphone icon, hides the anchor
				// results and hides the room results through message 183, which the room search
				// also sends when it finds none.
				if (!key.equals("")) {
					mSearchByAudio
							.setBackgroundResource(R.drawable.edittext_content_cancle);
					startSearch(key);
				} else {
					mSearchByAudio
							.setBackgroundResource(R.drawable.search_audio_img_bg);
					// hide the anchor and room results when the input is cleared
					mSearchResultAnchorLayout.setVisibility(View.GONE);
					mResultAnchorData.clear();
					refreshSearchResultAnchor();
					mHandler.sendEmptyMessage(183);
				}
				// Keeps the cursor at the end after voice text is appended or the text is set from
				// a history entry.
				mSearchContectEdt.setSelection(mSearchContectEdt.length());
			}
		});
	}

	@Override
	public void loadData() {
		// The progress dialog is created once and reused for every room login. loginRoom also
		// creates it if it is still null.
		if (_dialog == null) {
			_dialog = new ProgressDialog(_context);
			_dialog.setCancelable(true);
		}
	    _dialog.setMessage(getString(R.string.dialog_loding_data));

		getHistoryWords();
		// At this point both result lists are empty, so this shows the history panel if any
		// keywords were loaded and the no-search panel if none were.
		isShowResult(false);
	}

	private void initAnim() {
		mAnimInRight = AnimationUtils
				.loadAnimation(_context, R.anim.bg_right_in);
		mAnimOutRight = AnimationUtils.loadAnimation(_context,
				R.anim.bg_right_out);

		// The 300 ms duration replaces whatever duration the animation resources define.
		mAnimInRight.setDuration(300);
		mAnimOutRight.setDuration(300);
	}

	@Override
	public void clear() {
	}

	@Override
	public void goBack() {
		finish();
	}

	/**
	 * Stored words are separated by ", ", so each piece is trimmed and empty pieces are dropped.
	 * For example, "abc, de" becomes [abc, de], and an empty stored string gives an empty list.
	 */
	private void getHistoryWords() {
		String words = mSharedP.getSearchWords();
		String[] arr = words.substring(0, words.length()).split(",");
		mHistoryList.clear();
		for (int i = 0; i < arr.length; i++) {
			if (!arr[i].equals("")) {
				mHistoryList.add(arr[i].trim());
			}
		}
		refreshHistoryWords();
	}

	private void refreshHistoryWords() {
		// The first call builds the adapter; later calls pass the list again and redraw.
		if (mHistoryAdapter == null) {
			mHistoryAdapter = new SearchWordAdapter(_context, mHistoryList);
			mSearchHistory.setAdapter(mHistoryAdapter);
		} else {
			mHistoryAdapter.setData(mHistoryList);
			mHistoryAdapter.notifyDataSetChanged();
		}
	}

	private void refreshSearchResultAnchor() {
		if (mSearchResultAdapterAnchor == null) {
			mSearchResultAdapterAnchor = new SearchResultAdapter(_context, mResultAnchorData, false);
			mListViewResultAnchor.setAdapter(mSearchResultAdapterAnchor);
		} else {
			mSearchResultAdapterAnchor.notifyDataSetChanged();
		}
	}

	private void refreshSearchResultRoom() {
		if (mSearchResultAdapterRoom == null) {
			mSearchResultAdapterRoom = new SearchResultAdapter(_context, mResultRoomData, false);
			mListViewResultRoom.setAdapter(mSearchResultAdapterRoom);
		} else {
			mSearchResultAdapterRoom.notifyDataSetChanged();
		}
	}

	private void refreshSearchResultMore() {
		if (mSearchResultAdapterMore == null) {
			mSearchResultAdapterMore = new SearchResultAdapter(_context, mResultMoreData, true);
			mMoreList.setAdapter(mSearchResultAdapterMore);
		} else {
			mSearchResultAdapterMore.notifyDataSetChanged();
		}
	}

	private void showIatDialog() {

		// Mutes the music stream while the recognizer dialog is open. The previous level is saved
		// so that onDismiss can restore it, whether recognition succeeds, fails or is cancelled.
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		iatDialog = new RecognizerDialog(this);
		iatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,mCurrentVolume, 0);
			}
		});
		String engine = "iat";
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", engine);
		iatDialog.setParameter("sample_rate", "16000");
		// Clearing the box fires the TextWatcher's empty branch, which hides the old results
		// before new speech is appended.
		mSearchContectEdt.setText(null);// 清空显示内容
		iatDialog.setListener(recognizerDialogListener);

		iatDialog.show();
	}

	/**
	 * The user must exist and the network must be up, and each failed check only shows a toast. If
	 * the user is returning from the room that is already the current one, RoomMainActivity is
	 * reopened with isSecondIn and no new login. Otherwise the login runs through loginRoomDialog;
	 * the handler's cases 201, 202, 203, 204 and 250 close _dialog.
	 */
	private void loginRoom(InfoRoom info) {
		if (AppKernelManager.localUserInfo == null) {
			Toast.makeText(_context, R.string.livingmain_err_user_null,
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!Constant.isNetConnect) {
			Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			if (Constant.isBackFromRoom
					&& (AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId())) {
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("isSecondIn", true);
				_context.startActivity(intent);
				return;
			}
			
			if (_dialog == null) {
				_dialog = new ProgressDialog(_context);
			}

			// _context is this activity, which extends BaseActivity, so this check always passes.
			if (_context instanceof BaseActivity) {
				((BaseActivity)_context).loginRoomDialog(info, _dialog, mHandler);
			}
		}
	}

	/**
	 * position indexes the list that backs the tapped ListView. A room logs in directly. An anchor
	 * is logged in through message 180 when its room id is not zero; an id of zero shows the
	 * offline toast. In every case, the current box text is then moved to the front of the
	 * history.
	 */
	private void LoginRoom(ArrayList<Object> arrayList, int position) {
		Object obj = arrayList.get(position);
		if (obj instanceof InfoRoom) {
    		InfoRoom info = (InfoRoom) obj;
			loginRoom(info);
		} else if (obj instanceof InfoAnchor) {
			mCurrAnchor = (InfoAnchor) obj;
			if (mCurrAnchor.getmRoomID() != 0) {
				// enter the anchor's room
				mHandler.sendEmptyMessage(180);
			} else {
				Toast.makeText(_context,R.string.anchor_no_onling, Toast.LENGTH_LONG).show();
			}
		}
		String text = mSearchContectEdt.getText().toString();
		if (text.trim() != null && !text.equals("")) {
			addWords(text);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		switch (parent.getId()) {
		// mSearchResultLayout is made visible first because startSearch does nothing while it is
		// hidden. setText then fires the TextWatcher, which calls startSearch again with the same
		// word.
		case R.id.search_words_history:
			mSearchResultLayout.setVisibility(View.VISIBLE);
			startSearch(mHistoryList.get(arg2));
			mSearchContectEdt.setText(mHistoryList.get(arg2));
			break;
		case R.id.search_result_more_listview:
			LoginRoom(mResultMoreData, arg2);
			break;
		case R.id.search_result_listview_room:
			LoginRoom(mResultRoomData, arg2);
			break;
		case R.id.search_result_listview_anchor:
			LoginRoom(mResultAnchorData, arg2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frame_title_img_left:
			goBack();
			break;
		case R.id.search_words_remove:
			removeHistory();
			break;
		case R.id.search_byword:
			showSearchResultLayout(false);
			break;
		// The microphone button also clears the box. With an empty box it opens voice input;
		// otherwise it empties the text, and the watcher hides the results.
		case R.id.search_byaudio:
			if (mSearchContectEdt.getText() == null || mSearchContectEdt.getText().toString().equals("")) {
				showSearchResultLayout(true);
			} else {
				mSearchContectEdt.setText("");
			}
			break;
		case R.id.search_cancel_text:
			goBack();
			break;
		case R.id.search_result_more_room:
			showMoreResult(mResultRoomData, true);
			break;
		case R.id.search_result_more_anchor:
			showMoreResult(mResultAnchorData, true);
			break;
		default:
			break;
		}
	}

	private String subWords(String word) {
		if (word.contains("(") && word.contains("")) {
			return word.substring(word.indexOf("(") + 1, word.indexOf(")"));
		} else {
			return word;
		}
	}

	/**
	 * Searches run only while mSearchResultLayout is shown. Until a keyword tap, microphone tap or
	 * history tap has made it visible, edits only swap the button icon. Both searches report back
	 * to mHandler.
	 */
	private void startSearch(String key) {
		if (mSearchResultLayout.isShown() && key != null) {
			TaskManager.searchAnchor(mHandler, new String[] { key, "0", "10" });
			TaskManager.findRoomByNameTask(mHandler, key);
			
		}
	}

	/**
	 * The handler is created with the activity on the main thread, so every case may touch views
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 181: // room search failed
				UtilLog.log(TAG, "搜索房间失败");
				break;
			case 183: // hide room results
				mSearchResultRoomLayout.setVisibility(View.GONE);
				mResultMoreData.clear();
				mResultRoomData.clear();
				refreshSearchResultRoom();
				isShowResult(false);
				break;
			case 182: // room search succeeded
				mResultRoomData.clear();
				// msg.obj is cast to ArrayList<Object>, and its items are copied into the list the
				// room adapter already holds.
				mResultRoomData.addAll((ArrayList<Object>) msg.obj);
				UtilLog.log(TAG, "搜索房间个数==SUC："+ mResultRoomData.size());
				// An empty room result hides only the room section. isShowResult(false) then
				// leaves the content visible if anchor results remain.
				if (mResultRoomData != null && mResultRoomData.size() > 0) {
					mSearchResultRoomLayout.setVisibility(View.VISIBLE);
					isShowResult(true);
					refreshSearchResultRoom();
				} else {
					mSearchResultRoomLayout.setVisibility(View.GONE);
					isShowResult(false);
				}
				break;
			case 10004: // anchor search succeeded
				mResultAnchorData.clear();
				// Same as the room case: the items are copied into the list bound to the anchor
				// adapter.
				mResultAnchorData.addAll((ArrayList<Object>) msg.obj);
				UtilLog.log(TAG, "搜索主播个数==SUC：" + mResultAnchorData.size());
				if (mResultAnchorData != null && mResultAnchorData.size() > 0) {
					mSearchResultAnchorLayout.setVisibility(View.VISIBLE);
					isShowResult(true);
					refreshSearchResultAnchor();
				} else {
					mSearchResultAnchorLayout.setVisibility(View.GONE);
					isShowResult(false);
				}
				break;
			case 10005: // anchor search failed
				UtilLog.log(TAG, "搜索主播个数== FAIL："+mResultAnchorData.size());
				// The anchor section is hidden and its list emptied. The content panel closes only
				// if there are no room results either.
				mSearchResultAnchorLayout.setVisibility(View.GONE);
				mResultAnchorData.clear();
				isShowResult(false);
				break;
				
			case 201: // room login error, detail in arg1
				// arg1 selects the toast. For case 4, msg.obj carries an HTML error string, which
				// is rendered through Html.fromHtml.
				switch (msg.arg1) {
				case 1:
					Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
					break;
				case 2:
				case 3:
					Toast.makeText(_context,R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					String error = (String) msg.obj;
					Toast.makeText(_context,Html.fromHtml(error), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				// Each login outcome closes the progress dialog if it is still showing.
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;	
				
			case 250: // media connection failed
				Toast.makeText(_context,R.string.roommain_msg_connectedfail,Toast.LENGTH_SHORT).show();
				// Logs out of the half-joined room, giving TaskManager this handler.
				TaskManager.roomLogout(this);
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				
				
				break;
				
			case 202: // connection timed out
				TaskManager.roomLogout(this);
				Toast.makeText(_context,R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();			
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				
				break;		
				
			case 203: // connected, open the room
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				// Unlike the reconnect path in loginRoom, this start passes no isSecondIn extra.
				Intent intent = new Intent(_context, RoomMainActivity.class);
				_context.startActivity(intent);
				
				break;				
				
			case 204:
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			case 180: // enter the selected anchor's room
				// Builds a minimal InfoRoom from the anchor's room id and the anchor itself, so
				// the anchor path goes through the same user, network and reconnect checks in
				// loginRoom.
				InfoRoom mInfo = new InfoRoom();
				mInfo.setId(mCurrAnchor.getmRoomID());
				mInfo.setAnchorInfo(mCurrAnchor);
				loginRoom(mInfo);
				break;
			case MSG_REFRESH_HISTORY:
				refreshHistoryWords();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Both entry points unhide the results area so that startSearch will run. Only the voice path
	 * opens the recognizer and hides the soft keyboard.
	 */
	private void showSearchResultLayout(boolean isAudio) {
		mSearchResultLayout.setVisibility(View.VISIBLE);
		if (isAudio) {
			showIatDialog();
			imm.hideSoftInputFromWindow(
					mSearchContectEdt.getWindowToken(), 0);
		}
	}

	/**
	 * A repeated word moves to the front and is not duplicated, and the tail is trimmed past five.
	 * For example, [a,b,c,d,e] plus c gives [c,a,b,d,e], and plus f gives [f,c,a,b,d,e], then
	 * [f,c,a,b,d]. Only memory changes here; onPause persists it.
	 */
	private void addWords(String word) {
		if (mHistoryList.contains(word)) {
			mHistoryList.remove(word);
		}
		mHistoryList.add(0, word);
		if (mHistoryList.size() > 5) {
			mHistoryList.remove(mHistoryList.size() - 1);
		}
	}

	private void hiddenSearchResultLayout() {
		mSearchResultLayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(mSearchContectEdt.getWindowToken(), 0);
		mSearchContectEdt.setText("");
		mResultMoreData.clear();
		refreshSearchResultMore();
		refreshHistoryWords();
	}

	/**
	 * Clears both the stored and the in-memory words. If no results are showing, isShowResult then
	 * falls through to the no-search panel.
	 */
	public void removeHistory() {
		mSharedP.removeSearchWords();
		if (mHistoryList != null && mHistoryList.size() > 0) {
			mHistoryList.clear();
		}
		refreshHistoryWords();
		isShowResult(false);
	}

	private void saveHistory() {
		if (mHistoryList.size() > 0) {
			// Arrays.toString gives "[a, b]", and the brackets are cut off to store "a, b", the
			// format getHistoryWords splits and trims. An empty list writes nothing.
			String words = Arrays.toString(mHistoryList.toArray());
			mSharedP.setSearchWords(words.substring(1, words.length() - 1));
		}
	}

	/**
	 * The chosen list is copied into mResultMoreData, so the full-list panel keeps its own
	 * snapshot while later searches refill the source lists.
	 */
	private void showMoreResult(ArrayList<Object> arrayList, boolean isShow) {
		if (isShow) {
			mMoreLayout.setVisibility(View.VISIBLE);
			mMoreLayout.startAnimation(mAnimInRight);
			mResultMoreData.clear();
			mResultMoreData.addAll(arrayList);
			refreshSearchResultMore();
		} else {
			mMoreLayout.setVisibility(View.GONE);
			mMoreLayout.startAnimation(mAnimOutRight);
		}
	}

	/**
	 * true shows the results and hides the empty and history panels. false changes nothing while
	 * any anchor or room result remains. Otherwise it hides the results and shows either the
	 * history, when keywords exist, or the no-search panel. The history adapter is refreshed only
	 * when its panel turns visible.
	 */
	private void isShowResult(boolean isShowResult) {
		if (isShowResult) {
			if (mSearchContentLayout.getVisibility() != View.VISIBLE)
				mSearchContentLayout.setVisibility(View.VISIBLE);
			if (mNoSearchkLayout.getVisibility() == View.VISIBLE)
				mNoSearchkLayout.setVisibility(View.GONE);
			if (mHistoryLayout.getVisibility() == View.VISIBLE)
				mHistoryLayout.setVisibility(View.GONE);

		} else {
			if (mResultAnchorData.size() > 0 || mResultRoomData.size() > 0) {
				
			} else {
				if (mSearchContentLayout.getVisibility() == View.VISIBLE)
					mSearchContentLayout.setVisibility(View.GONE);
				if (mHistoryList.size() > 0) {
					if (mNoSearchkLayout.getVisibility() == View.VISIBLE)
						mNoSearchkLayout.setVisibility(View.GONE);
					if (mHistoryLayout.getVisibility() != View.VISIBLE) {
						mHistoryLayout.setVisibility(View.VISIBLE);
						refreshHistoryWords();
					}
				} else {
					if (mNoSearchkLayout.getVisibility() != View.VISIBLE)
						mNoSearchkLayout.setVisibility(View.VISIBLE);
					if (mHistoryLayout.getVisibility() == View.VISIBLE)
						mHistoryLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the full-list panel first and consumes the event; otherwise it finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMoreList.isShown()) {
				showMoreResult(mResultRoomData, false);
				return true;
			} else {
				goBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
