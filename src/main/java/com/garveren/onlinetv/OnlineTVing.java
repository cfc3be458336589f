/*
 * Plays a live channel chosen from a ChannelTable of categories, fetching its stream addresses
 * over the shared OnlineTV.socket and driving an OnlineVideoView. A channel change resets the
 * player and runs a background request through getData or getDataForNum. It then parses up to
 * three source URLs from the reply, picks the one remembered in preferences and passes it to
 * toplay. The resulting message makes the main-thread handler start playback and arm a 20-second
 * check that moves on to the next source. Remote keys and touches open the playlist panel, step
 * channels, switch categories, type channel numbers or pick a source, while timers hide the panel
 * after 10 seconds and act on typed numbers after 3 seconds. Category 0 holds the 'mylike'
 * channels saved in preferences, and adding, removing and menu visibility all test it for
 * playingid.
 */
package com.garveren.onlinetv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineTVing extends Activity implements SurfaceHolder.Callback {
	/**
	 * Menu ids offset from Menu.FIRST; onPrepareOptionsMenu shows only one of ITEM1 (add) or ITEM2
	 * (remove), depending on whether playingid is in category 0.
	 */
	private static final int ITEM1 = Menu.FIRST;
	private static final int ITEM2 = Menu.FIRST + 1;
	private static final int ITEM3 = Menu.FIRST + 3;
	private static final int ITEM4 = Menu.FIRST + 4;

	/**
	 * Digit key codes; dispatchKeyEvent turns one into its digit by subtracting KEY_CODE_NUM_ZERO,
	 * which relies on KEYCODE_0 to KEYCODE_9 being consecutive.
	 */
	private static final int KEY_CODE_NUM_ZERO = KeyEvent.KEYCODE_0;
	private static final int KEY_CODE_NUM_ONE = KeyEvent.KEYCODE_1;
	private static final int KEY_CODE_NUM_TWO = KeyEvent.KEYCODE_2;
	private static final int KEY_CODE_NUM_THREE = KeyEvent.KEYCODE_3;
	private static final int KEY_CODE_NUM_FOUR = KeyEvent.KEYCODE_4;
	private static final int KEY_CODE_NUM_FIVE = KeyEvent.KEYCODE_5;
	private static final int KEY_CODE_NUM_SIX = KeyEvent.KEYCODE_6;
	private static final int KEY_CODE_NUM_SEVEN = KeyEvent.KEYCODE_7;
	private static final int KEY_CODE_NUM_EIGHT = KeyEvent.KEYCODE_8;
	private static final int KEY_CODE_NUM_NIGHT = KeyEvent.KEYCODE_9;

	/**
	 * Milliseconds a typed channel number stays open for more digits, and also the delay before
	 * ExecuteTask acts on it.
	 */
	private static final long INTERVAL_THRESHOLD_MAX = 3000L;

	/**
	 * Time of the first digit in the current entry window; 0 means no window has started yet.
	 */
	private long mLastPressed = 0L;
	/**
	 * Digits counted in the current window; the count stops at 3, and from the second digit on
	 * each new digit is appended to mCurrentKeyCode.
	 */
	private int mPressedCount = 0;
	private int mCurrentKeyCode = 0;

	/**
	 * Channel categories received through the launching Intent; index 0 is the category that
	 * getMylike rebuilds from the saved 'mylike' lists.
	 */
	ChannelTable channelTable;

	private static final String TAG = "OnlineTVing";

	private ImageButton leftBtn;
	private ImageButton rightBtn;
	private ImageButton hasnextBtn;
	private ListView channelview;
	private TextView typename;
	private TextView channelno;
	private LinearLayout pllayout;
	private AlertDialog pd;
	private LinearLayout leftview;
	private ListView urlLV;

	/**
	 * Category whose channels the list currently shows; it can differ from whichCategory, the
	 * category of the channel being played.
	 */
	public static int nowCategory;
	private int nowItem;
	private Context mCxt;
	private int whichCategory;
	/**
	 * Position of the playing channel within whichCategory; static, so shared by every instance of
	 * this activity.
	 */
	public static int whichItem;

	/**
	 * True while the playlist panel is visible; the hide timer, key handling and touch handling
	 * all read and set it.
	 */
	public static boolean isplShow = false;
	/**
	 * Cancelled and replaced on every waitForHidePl call, because a cancelled Timer cannot
	 * schedule new tasks.
	 */
	public static Timer timerHidePl = new Timer();
	/**
	 * Reply of the last channel request with its 20-character header removed; null until a reply
	 * arrives, which the source-list key checks.
	 */
	private String mData;
	private static OnlineVideoView mPlayer;
	/**
	 * Channel id of the last request; set by getData and getDataForNum and used as the key in the
	 * URL and 'mylike' preferences.
	 */
	public static int playingid = 0;
	private String playingname;
	/**
	 * Index into data of the source now playing.
	 */
	public static int nowURL = 0;
	/**
	 * Set when the user picks a source from the list, which stops waitForStopLoading from moving
	 * to another source.
	 */
	public static boolean isUserChangeURL = false;
	/**
	 * Source index remembered for the channel by whichURLFirst; failover wraps back to source 0
	 * only when this is not 0.
	 */
	public static int whichURLFistPlay = 0;
	private int urlPosition;
	/**
	 * Number of sources tried for the current channel, starting at 1; failover stops once it
	 * reaches data.size().
	 */
	public static int loadURlTime = 1;
	FrameLayout rootView;
	private TextView errTextView;
	/**
	 * Set by changeTheChannelForkeyNum; when the panel is next shown it is cleared and the list
	 * reloads nowCategory.
	 */
	public static boolean keyNumCalltoplay = false;

	/**
	 * Typed channel numbers minus one, pushed on each digit; ExecuteTask pops only the newest and
	 * clears the rest.
	 */
	Stack stack = new Stack();
	String HAS_NO_DATA;
	String ERROR_NO_RREADY;
	public static String ERROR_MEDIA;
	String LOAD_URL_NEXT;
	private TypeCategory<Channel> mylikeType = new TypeCategory<Channel>();
	private boolean ishome = false;
	
	/**
	 * Order matters: channelTable and nowCategory must be set before loadLayout reads the category
	 * count, and mPlayer must exist before changeTheChannel resets it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_tv);

		mCxt = this;
		Intent mIntent = getIntent();
		whichCategory = mIntent.getIntExtra("categroykey", 0);
		whichItem = mIntent.getIntExtra("itemkey", 0);
		nowItem = whichItem;
		nowCategory = whichCategory;
		channelTable = (ChannelTable) getIntent().getSerializableExtra(
				"ChannelTable");
		loadLayout();
		channelNo = whichItem + 1;
		changeNo(channelNo);
		mPlayer = new OnlineVideoView(rootView, this, errTextView, pllayout,
				channelview);
		changeTheChannel(whichItem);
		setListAdatpt(whichCategory);
		
		// Cleared here; the channel worker sets it once it picks a URL, and onResume replays it
		// when the activity comes back after onStop reset the player.
		playingURL=null;
	}

	/**
	 * Last URL handed to toplay by a channel change, a source pick or failover.
	 */
	public String playingURL;

	@Override
	protected void onResume() {
		if (playingURL != null) {
			toplay(playingURL);
		}
		super.onResume();
	}

	/**
	 * Hands the URI to the player, then posts a 'toplay' message from a new thread so that
	 * startPlay and the 20-second failover check run on the handler's thread even when this is
	 * called from a worker thread.
	 */
	public void toplay(String videoUri) {

		Log.i("OnlineTVing---videoUri", videoUri);
		mPlayer.setVideoURI(videoUri, this);
		new Thread() {

			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("toplay", true);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Looks up playingid in the parallel ';'-joined lists 'channelids' and 'urls' of the
	 * 'OnlineTVURL' preferences and returns the source index stored for it, or 0 if there is none.
	 * Example: channelids '5;7', urls '0;2' and playingid 7 give 2.
	 */
	public int whichURLFirst() {
		int mId = 0;
		boolean ishas = false;
		int i = 0;

		SharedPreferences sharedPreferences = getSharedPreferences("OnlineTVURL",
				Context.MODE_PRIVATE);
		String channelids = sharedPreferences.getString("channelids", "");
		String urls = sharedPreferences.getString("urls", "");
		String[] URLallIds = channelids.split(";");
		String[] URLallUrls = urls.split(";");
		for (i = 0; i < URLallIds.length; i++) {
			// An empty preference splits to one empty string, so this guard keeps parseInt from
			// running on it.
			if (!"".equals(channelids)) {
				if (Integer.parseInt(URLallIds[i]) == playingid) {
					ishas = true;
					mId = i;
				}
				if (ishas) {
					break;
				}
			}
		}
		if (ishas) {
			return Integer.parseInt(URLallUrls[mId]);
		}
		return 0;
	}

	/**
	 * Records nowURL as the source for playingid in the preferences whichURLFirst reads; an
	 * unchanged value writes nothing, a changed one moves the entry to the end, and a new id is
	 * appended.
	 */
	public void writeMap(int id) {
		boolean ishas = false;
		int i = 0;

		SharedPreferences sharedPreferences = getSharedPreferences("OnlineTVURL",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String channelids = sharedPreferences.getString("channelids", "");
		String urls = sharedPreferences.getString("urls", "");
		String[] URLallIds = channelids.split(";");
		String[] URLallUrls = urls.split(";");
		int mId = -1;
		for (i = 0; i < URLallIds.length; i++) {
			if (!"".equals(channelids)) {
				if (Integer.parseInt(URLallIds[i]) == playingid) {
					ishas = true;
					mId = i;
				}
				if (ishas) {
					break;
				}
			}
		}

		if (ishas) {

			String newIDs = "";
			String newURLs = "";
			if (Integer.parseInt(URLallUrls[mId]) != nowURL) {
				// Drop the old entry of the channel and append the new one at the end
				if (mId == URLallIds.length - 1) {

					// Last entry removed: copy the first length-1 entries, leaving the separator
					// off the one at length-2. Example: ids '5;7;9' with playingid 9 give '5;7',
					// then '5;7;9' after the append below.
					for (i = 0; i < URLallIds.length - 1; i++) {
						if (i == URLallIds.length - 2) {
							newIDs += URLallIds[i];
							newURLs += URLallUrls[i];
						} else {
							if (mId != i) {
								newIDs = newIDs + URLallIds[i] + ";";
								newURLs = newURLs + URLallUrls[i] + ";";
							}
						}

					}
				} else {
					// Any other entry: copy all but mId, writing the final entry without ';'.
					// Example: '5;7;9' with playingid 7 gives '5;9', then '5;9;7' after the
					// append.
					for (i = 0; i < URLallIds.length; i++) {
						if (i == URLallIds.length - 1) {
							newIDs += URLallIds[i];
							newURLs += URLallUrls[i];
						} else {
							if (mId != i) {
								newIDs = newIDs + URLallIds[i] + ";";
								newURLs = newURLs + URLallUrls[i] + ";";
							}
						}
					}
				}
				// Removing the only entry leaves an empty string, so the new entry starts the list
				// with no leading ';'.
				if ("".equals(newIDs)) {
					newIDs = String.valueOf(playingid);
					newURLs = String.valueOf(nowURL);
				} else {
					newIDs = newIDs + ";" + String.valueOf(playingid);
					newURLs = newURLs + ";" + String.valueOf(nowURL);
				}

				editor.putString("channelids", newIDs);
				editor.putString("urls", newURLs);
				editor.commit();
			}
		} else {
			if ("".equals(channelids)) {
				channelids = String.valueOf(playingid);
				urls = String.valueOf(nowURL);
			} else {
				channelids = channelids + ";" + playingid;
				urls = urls + ";" + nowURL;
			}
			editor.putString("channelids", channelids);
			editor.putString("urls", urls);
			editor.commit();
		}

	}

	/**
	 * Sends a channel request for item it of category ty and returns the reply as one string, with
	 * lines joined and no line breaks. Returns null if the stream ends and an empty string on an
	 * I/O error or interrupt. Synchronized with getDataForNum, so channel workers of this activity
	 * take turns on the shared socket.
	 */
	private synchronized String getData(int ty, int it) {
		TypeCategory<Channel> Item = channelTable.getItems().get(ty);

		int type = Item.getTypeId();
		int item = Item.getItems().get(it).getChannelId();
		// Side effect: playingid and playingname now name the requested channel, even if the
		// request then fails.
		playingid = Item.getItems().get(it).getChannelId();
		playingname = Item.getItems().get(it).getchannelName();
		String s = "";
		try {
			String tmpstr = "";
			OutputStream os;
			int len = 0;
			os = OnlineTV.socket.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			String temp = "107" + ";" + type + ";" + 0 + ";" + 0 + ";" + item
					+ ";" + ";" + 0 + ";" + 0 + ";" + 0 + ";" + 0 + ";" + 0
					+ ";" + ";" + "boundary" + "\r\n";
			Log.i("OnlineTVing", temp);
			// len counts the whole packet: the payload plus the 20-character header built below.
			len = temp.length() + 20;
			System.out.println(len);
			// 20-byte header: "req_head1" followed by the zero-padded packet length
			String str = String.valueOf(len);
			// The header is 'req_head1' (9 characters), the length digits, '\0', (7 - digits)
			// zeros and '000', giving 9 + 11 = 20 characters for lengths of up to 7 digits.
			// Example: an 80-character payload gives len 100 and '100', '\0', '0000', '000'.
			int len1 = str.length();
			str += "\0";
			for (int i1 = 0; i1 < 7 - len1; i1++) {
				str += "0";
			}
			str += "0" + "0" + "0";
			temp = "req_head1" + str + temp;
			String temp1 = "req_head1" + str + "107" + ";" + 1 + ";" + 0 + ";"
					+ 0 + ";" + 1013 + ";" + ";" + 0 + ";" + 0 + ";" + 0 + ";"
					+ 0 + ";" + 0 + ";" + ";" + "boundary" + "\r\n";
			dos.write(temp.getBytes());
			dos.flush();
			// Waits 300 ms, then keeps reading lines while more are ready, pausing 30 ms between
			// checks; the reply ends at the first check that finds nothing buffered.
			Thread.sleep(300);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					OnlineTV.socket.getInputStream()));
			boolean flag = true;
			while (flag) {
				Thread.sleep(30);
				Log.i("OnlineTVing", " in.ready()" + in.ready()
						+ "==========================================");
				if (in.ready()) {
					tmpstr = in.readLine();

					if (tmpstr != null) {
						s = s + tmpstr;
						Log.i("OnlineTVing", "" + s);

					} else {
						// A null line means the stream ended; changeTheChannel then fails on the
						// null reply and reaches its error path.
						return null;
					}
				} else {
					flag = false;
				}
			}

		} catch (IOException e) {
			Log.i("OnlineTVing", e.getMessage());
			s = "";
		} catch (InterruptedException e) {
			e.printStackTrace();
			s = "";
		}

		return s;
	}

	/**
	 * Sends a '108' packet reporting the playing channel's id, name and URL with the same
	 * 20-character header as getData, and reads no reply.
	 */
	public void feedbackToServer() {
		try {
			OutputStream os;
			int len = 0;
			os = OnlineTV.socket.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			// The second field is playingid / 1000; for example, 2005 gives 2.
			String temp = "108" + ";" + playingid / 1000 + ";" + 0 + ";" + 0
					+ ";" + playingid + ";" + playingname + ";" + playingURL
					+ ";" + ";" + 0 + ";" + 0 + ";" + 0 + ";" + 0 + ";" + 0
					+ ";" + 0 + ";" + 0 + ";" + ";" + "boundary" + "\r\n";
			// Re-decoding the UTF-8 bytes as ISO-8859-1 yields one character per byte, so the
			// length below counts bytes rather than characters, which differ when the channel name
			// has non-ASCII letters.
			String anotherString = new String(temp.getBytes("UTF-8"),
					"ISO8859_1");

			Log.i("anotherString", "" + anotherString.length());
			Log.i("OnlineTVing", temp);
			len = anotherString.length() + 20;
			String getParam = "高清电影";
			Log.i("OnlineTVing", getParam.length() + "");
			System.out.println(temp.length());
			String str = "";
			str = String.valueOf(len);
			int len1 = str.length();
			str += "\0";
			for (int i = 0; i < 7 - len1; i++) {
				str += "0";
			}
			str += "0" + "0" + "0";
			temp = "req_head1" + str + temp;

			dos.write(temp.getBytes());
			dos.flush();
		} catch (IOException e) {
			Log.i("OnlineTVing", e.getMessage());
		}

	}

	/**
	 * Same exchange as getData, but addressed by channel id alone: the type field is num / 1000
	 * (id 3012 gives 3), and the name is looked up in whichCategory. playingname keeps its old
	 * value if no item there has that id.
	 */
	private synchronized String getDataForNum(int num) {

		int item = num;
		playingid = num;
		String s = "";
		TypeCategory<Channel> Item = channelTable.getItems().get(whichCategory);
		for (int i = 0; i < Item.getItems().size(); i++) {
			if (Item.getItems().get(i).getChannelId() == playingid) {
				playingname = Item.getItems().get(i).getchannelName();
			}
		}
		try {
			String tmpstr = "";
			OutputStream os;
			int len = 0;
			os = OnlineTV.socket.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);

			String temp = "107" + ";" + num / 1000 + ";" + 0 + ";" + 0 + ";"
					+ item + ";" + ";" + 0 + ";" + 0 + ";" + 0 + ";" + 0 + ";"
					+ 0 + ";" + ";" + "boundary" + "\r\n";
			Log.i("OnlineTVing", temp);
			len = temp.length() + 20;
			System.out.println(len);
			String str = String.valueOf(len);
			int len1 = str.length();
			str += "\0";
			for (int i = 0; i < 7 - len1; i++) {
				str += "0";
			}
			str += "0" + "0" + "0";
			temp = "req_head1" + str + temp;
			String temp1 = "req_head1" + str + "107" + ";" + 1 + ";" + 0 + ";"
					+ 0 + ";" + 1013 + ";" + ";" + 0 + ";" + 0 + ";" + 0 + ";"
					+ 0 + ";" + 0 + ";" + ";" + "boundary" + "\r\n";
			dos.write(temp.getBytes());
			dos.flush();
			Thread.sleep(300);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					OnlineTV.socket.getInputStream()));
			boolean flag = true;
			while (flag) {
				Thread.sleep(50);
				Log.i("OnlineTVing", " in.ready()" + in.ready()
						+ "==========================================");
				if (in.ready()) {
					tmpstr = in.readLine();

					if (tmpstr != null) {
						s = s + tmpstr;
						Log.i("OnlineTVing", "" + s);

					} else {
						return null;
					}
				} else {
					flag = false;
				}
			}

		} catch (IOException e) {
			Log.i("OnlineTVing", e.getMessage());
			s = "";
		} catch (InterruptedException e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	/**
	 * Loads the user-facing error texts; loadLayout calls it so they are ready before any handler
	 * message arrives.
	 */
	private void getErrorSting() {
		HAS_NO_DATA = getResources().getString(R.string.error_hasnodata);
		ERROR_NO_RREADY = getResources().getString(R.string.error_noready);
		ERROR_MEDIA = getResources().getString(R.string.error_media);
		LOAD_URL_NEXT = getResources().getString(R.string.load_next);

	}

	/**
	 * Binds views, loads error strings and wires the list, source and arrow listeners;
	 * channelTable and nowCategory must already be set.
	 */
	private void loadLayout() {
		rootView = (FrameLayout) findViewById(R.id.root);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		rightBtn = (ImageButton) findViewById(R.id.rightBtn);
		hasnextBtn = (ImageButton) findViewById(R.id.hasnextBtn);
		channelview = (ListView) findViewById(R.id.channelitem);
		typename = (TextView) findViewById(R.id.typename);
		channelno = (TextView) findViewById(R.id.channelno);
		pllayout = (LinearLayout) findViewById(R.id.playlistLayout);
		leftview = (LinearLayout) findViewById(R.id.leftview);
		urlLV = (ListView) findViewById(R.id.urlView);
		errTextView = (TextView) findViewById(R.id.Err);
		getErrorSting();

		urlPosition = 0;
		// Visibility 4 is View.INVISIBLE: the arrow is hidden at the first or last category but
		// keeps its space.
		if (nowCategory == 0) {
			leftBtn.setVisibility(4);
		}
		if (nowCategory == channelTable.getItems().size() - 1) {
			rightBtn.setVisibility(4);
		}
		// Tapping a channel plays it from the shown category, which becomes the playing category,
		// and resets urlPosition to 0.
		channelview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				waitForHidePl();
				mPlayer.setPlayerBuffering(true);
				whichCategory = nowCategory;
				nowItem = position;
				whichItem = nowItem;
				channelview.setSelection(position);
				channelview.setFocusable(true);
				channelview.setFocusableInTouchMode(true);
				channelview.requestFocus();
				channelview.requestFocusFromTouch();
				adapter.setSelectItem(position);
				adapter.notifyDataSetChanged();
				TypeCategory<Channel> Item = channelTable.getItems().get(
						nowCategory);
				int channelid = Item.getItems().get(position).getChannelId();
				channelNo = position + 1;
				changeNo(channelNo);
				errTextView.setVisibility(TextView.INVISIBLE);
				urlPosition = 0;
				changeTheChannel(position);

			}
		});

		// Picking a source plays data[position] directly; the pick is ignored when there is one
		// source, and isUserChangeURL stops automatic failover from replacing the choice.
		urlLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (urlLV.getAdapter().getCount() > 1) {
					// Reads the volatile list once, so every use below sees the same list even if
					// a channel worker publishes a new one.
					List<String> data = OnlineTVing.this.data;
					errTextView.setVisibility(TextView.INVISIBLE);
					mPlayer.reset();
					mPlayer.setPlayerBuffering(true);
					isUserChangeURL = true;
					urlPosition = position;
					playingURL = data.get(position);
					toplay(data.get(position));
					urlLV.setVisibility(ListView.GONE);
					isurlShow = false;
					nowURL = position;
				}
			}
		});

		// Arrow buttons step the shown category; setType ignores steps past either end.
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setType(nowCategory - 1);
				waitForHidePl();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setType(nowCategory + 1);
				waitForHidePl();
			}
		});
	}

	/**
	 * Plays a channel by id without a list position, playing field 6 of the reply directly. A
	 * reply shorter than 20 characters sends a message with key 'tolay', which the handler does
	 * not read, so it sees toplay false and shows the no-data error; a null reply throws and is
	 * only logged.
	 */
	private void changeTheChannelForkeyNum(final int num) {
		mPlayer.reset();
		mPlayer.setPlayerBuffering(true);
		keyNumCalltoplay = true;
		new Thread() {

			public void run() {
				try {

					mData = getDataForNum(num);
					if (mData.length() >= 20) {
						mData = mData.substring(20, mData.length());
						String[] allids = mData.split(";");
						Log.i("OnlineTVing", mData);
						String videoUri = allids[6];
						toplay(videoUri);
					} else {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putBoolean("tolay", false);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Incremented by each changeTheChannel; a worker whose seq no longer matches was overtaken by
	 * a newer change and discards its reply and errors.
	 */
	private volatile int channelSeq = 0;

	/**
	 * Resets the player, then on a worker thread requests the channel, picks its remembered source
	 * and calls toplay. Category 0 is requested by channel id through getDataForNum using
	 * whichItem, which each caller here sets to the same position as item; other categories use
	 * getData.
	 */
	private void changeTheChannel(final int item) {
		mPlayer.reset();
		mPlayer.setPlayerBuffering(true);
		nowItem = item;
		isUserChangeURL = false;
		// Clearing mData makes the source-list key report no data until the new reply arrives.
		mData=null;
		final int seq = ++channelSeq;
		new Thread() {

			public void run() {
				try {

					String tData;
					if (whichCategory == 0) {
						TypeCategory<Channel> Item = channelTable.getItems()
								.get(0);
						int num = Item.getItems().get(whichItem).getChannelId();
						tData = getDataForNum(num);
					} else {
						tData = getData(whichCategory, nowItem);
					}
					// Checked after the blocking request, so only the most recent change plays or
					// reports failure.
					if (seq != channelSeq) {
						return;
					}
					if (tData.length() >= 20) {
						mData = tData.substring(20, tData.length());
						// Split on the full reply; source index k is read at field (k + 1) * 6, so
						// 0, 1 and 2 pick fields 6, 12 and 18, and an index not below data.size()
						// falls back to field 6.
						String[] allids = tData.split(";");
						Log.i("OnlineTVing", mData);
						// Fills data with the sources before whichURLFirst's result is checked
						// against data.size().
						getAllUrl(mData);
						whichURLFistPlay = whichURLFirst();
						nowURL = whichURLFistPlay;
						// A new channel starts with one attempt counted, so failover can try each
						// remaining source once.
						loadURlTime = 1;
						String videoUri;
						if (whichURLFistPlay < data.size()) {
							videoUri = allids[(whichURLFistPlay + 1) * 6];
						} else {
							videoUri = allids[6];
						}
						playingURL = videoUri;
						toplay(videoUri);
						// Saves the playing category, position and name to 'OnlineTVFirst' after
						// playback has been requested.
						SharedPreferences sharedPreferences = getSharedPreferences(
								"OnlineTVFirst", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();

						TypeCategory<Channel> Item = channelTable.getItems()
								.get(whichCategory);
						String playingname = Item.getItems().get(nowItem)
								.getchannelName();

						editor.putInt("oncreateType", whichCategory);
						editor.putInt("oncreateChannelItem", nowItem);
						editor.putString("oncreateChannelItemName",
								playingname);
						editor.commit();
						Log.i("OnlineTVing", "SharedPreferences----oncreateType="
								+ nowCategory);
						Log.i("OnlineTVing",
								"SharedPreferences----oncreateChannelItem="
										+ nowItem);
						Log.i("OnlineTVing",
								"SharedPreferences----oncreateChannelItemName="
										+ playingname);
					} else {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putBoolean("tolay", false);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Only the latest change reports; the empty message carries neither a 'toplay'
					// nor a 'numkeys' flag, so the handler shows the no-data error.
					if (seq == channelSeq) {
						handler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}

	/**
	 * Static and replaced by setListAdatpt; the handler and key code use it to highlight
	 * whichItem.
	 */
	public static ListAdapter adapter;

	/**
	 * Shows category type in the list; the playing channel is highlighted only when that category
	 * is the playing one.
	 */
	private void setListAdatpt(int type) {
		TypeCategory<Channel> Item = channelTable.getItems().get(type);
		adapter = new ListAdapter(mCxt, Item);
		if (Item.getItems() != null) {
			channelview.setAdapter(adapter);

		} else {
			channelview.setAdapter(null);
		}

		if (type == whichCategory) {
			channelview.setSelection(whichItem);
			channelview.setFocusable(true);
			channelview.setFocusableInTouchMode(true);
			channelview.requestFocus();
			channelview.requestFocusFromTouch();
			adapter.setSelectItem(whichItem);
			adapter.notifyDataSetChanged();

		}

		typename.setText(Item.getTypeName());
	}

	/**
	 * Channel number shown on screen, one more than the playing position; restored after an
	 * invalid typed number.
	 */
	private int channelNo = 0;

	private void changeNo(int no) {
		channelno.setText(String.valueOf(no));
	}

	/**
	 * Created with the activity on the main thread, so its UI work runs there. Any message sets
	 * isRun again, which lets the next up or down step start. A 'numkeys' message plays a typed
	 * number, 'toplay' starts playback, and anything else shows the no-data error with the
	 * playlist opened at the playing channel.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			Boolean toplay = data.getBoolean("toplay");
			Boolean numkeys = data.getBoolean("numkeys");
			int num = data.getInt("num");
			isRun = true;
			if (numkeys) {
				 // -1 marks a number outside the shown category; the typed digits on screen are
				 // replaced by the playing channel's number.
				 if(num==-1){
					 Toast.makeText(mCxt, getResources().getString(R.string.error_keynum), Toast.LENGTH_LONG).show();
					 changeNo(channelNo);
				 }else{
				errTextView.setVisibility(TextView.INVISIBLE);
				whichCategory = nowCategory;
				// Typed numbers are 1-based positions in the shown category.
				whichItem = num - 1;
				nowItem = num - 1;
				urlPosition = 0;
				changeTheChannel(num - 1);}
			} else {
				if (toplay) {
					Log.i(TAG, " mPlayer.startPlay()------------------");
					mPlayer.startPlay();
					// Each start arms a fresh 20-second check for a player that has not become
					// ready.
					waitForStopLoading();
				} else {
					mPlayer.setPlayerBuffering(false);
					errTextView.setText(HAS_NO_DATA);
					OnlineVideoView.errtvShow = true;
					timerHidePl.cancel();
					errTextView.setVisibility(TextView.VISIBLE);
					if (keyNumCalltoplay) {
						keyNumCalltoplay = false;
						setType(nowCategory);
					}
					isplShow = true;
					pllayout.requestFocus();
					pllayout.setVisibility(View.VISIBLE);
					channelview.setSelection(whichItem);
					channelview.setFocusable(true);
					channelview.setFocusableInTouchMode(true);
					channelview.requestFocus();
					channelview.requestFocusFromTouch();
					adapter.setSelectItem(whichItem);
					adapter.notifyDataSetChanged();
				}
			}
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Cancels all three timers so that no pending task posts to this activity after it is
		// gone.
		timerStopLoading.cancel();
		timerHidePl.cancel();
		numKeyTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		// Stops playback on leaving the screen; onResume replays playingURL.
		mPlayer.reset();
		super.onStop();
	}

	/**
	 * False while an up or down channel step waits for its first handler message, so repeated
	 * presses do not start overlapping changes.
	 */
	private boolean isRun = true;

	/**
	 * Holds one ExecuteTask per digit pressed; cancelled in onDestroy.
	 */
	private Timer numKeyTimer = new Timer();

	/**
	 * Runs 3000 ms after a digit. It takes the newest typed number, turns it back to 1-based and
	 * checks it against the shown category's size, then clears the stack so the tasks of earlier
	 * digits find it empty and do nothing. Example: digits 1 then 2 push 0 and 11, and the first
	 * task to run sends num 12.
	 */
	private class ExecuteTask extends TimerTask {
		public void run() {
			if (!stack.empty()) {
				int num = Integer.parseInt(String.valueOf(stack.pop())) + 1;
				Log.i(TAG,"num------------"+num);
				int typeid = nowCategory;
				TypeCategory<Channel> Item = channelTable.getItems().get(typeid);
				int size = Item.getItems().size();
				if (num >= 1 && num <= size) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("numkeys", true);
					data.putInt("num", num);
					msg.setData(data);
					handler.sendMessage(msg);
				}else{

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("numkeys", true);
					data.putInt("num", -1);
					msg.setData(data);
					handler.sendMessage(msg);
				}
				stack.clear();
			}
		}
	}

	/**
	 * True while the source list is shown; back and the search key close it.
	 */
	private boolean isurlShow = false;

	/**
	 * Rebuilds the source list from mData, which also republishes data, and selects the playing
	 * source.
	 */
	private void showURLView() {
		isurlShow = true;
		urlLV.setAdapter(new ArrayAdapter<String>(this, R.layout.url_row,
				getAllUrl(mData)));
		urlLV.setVisibility(ListView.VISIBLE);
		urlLV.setSelection(nowURL);
		urlLV.requestFocus();
	}
	
	/**
	 * Volatile because a channel worker replaces it while the main thread reads it for failover
	 * and source picks; readers take one snapshot per use.
	 */
	volatile List<String> data = new ArrayList<String>();

	/**
	 * Returns a label for each source while setting data to the matching URLs, index for index.
	 * Field 6 is always taken, even if empty, and fields 12 and 18 only when present and
	 * non-empty. Example: 19 fields with field 12 empty give the URLs at fields 6 and 18, labelled
	 * '- 1' and '- 3'.
	 */
	private List<String> getAllUrl(String mData) {
		// A new list is filled and then published as data, which failover and the source list read.
		List<String> newData = new ArrayList<String>();
		List<String> url = new ArrayList<String>();
		String videoUri;
		if (mData != null) {
			String sjy = getResources().getString(R.string.data_source);
			String[] allids = mData.split(";");
			videoUri = allids[6];
			newData.add(videoUri);
			url.add(sjy + " - 1");

			if (allids.length >= 13) {
				videoUri = allids[12];
				if (!"".equals(videoUri)) {
					newData.add(videoUri);
					url.add(sjy + " - 2");
				}
			}
			if (allids.length >= 19) {
				videoUri = allids[18];
				if (!"".equals(videoUri)) {
					newData.add(videoUri);
					url.add(sjy + " - 3");
				}
			}
		} else {
			Toast.makeText(mCxt, getResources().getString(R.string.url_data),
					Toast.LENGTH_LONG).show();
		}
		// Published in one assignment so readers never see a half-filled list; a null mData
		// publishes an empty list.
		data = newData;

		return url;
	}

	Map<String, String> map = new HashMap<String, String>();

	/**
	 * Handles remote keys on key down only; cancelling timerHidePl here keeps the panel up until
	 * the next waitForHidePl call re-arms it. Keys not consumed with return true go on to the
	 * default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			timerHidePl.cancel();
			switch (event.getKeyCode()) {
			// Back closes the source list first, then the playlist; only when neither is open does
			// it set RESULT_OK and let the default handling act.
			case KeyEvent.KEYCODE_BACK:
				
				if (isurlShow) {
					isurlShow = false;
					urlLV.setVisibility(ListView.GONE);
					if (isplShow) {
						pllayout.requestFocus();
						channelview.setSelection(whichItem);
						channelview.setFocusable(true);
						channelview.setFocusableInTouchMode(true);
						channelview.requestFocus();
						channelview.requestFocusFromTouch();
						adapter.setSelectItem(whichItem);
						adapter.notifyDataSetChanged();
					}
					return true;
				} else if (isplShow) {
					isplShow = false;
					pllayout.setVisibility(View.GONE);
					return true;
				}else{

					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("ChannelTable", channelTable);
					setResult(RESULT_OK, intent);
				}

				break;

			// With the panel hidden, up steps to the previous channel of the playing category;
			// with the list shown, the key is consumed at the top row so focus does not leave the
			// list.
			case KeyEvent.KEYCODE_DPAD_UP:
				if (mPlayer != null && !OnlineVideoView.errtvShow) {
					waitForHidePl();
				}
				if (isurlShow) {
					if (urlLV.getSelectedItemPosition() == 0) {
						return true;
					}
				} else {
					if (isplShow) {
						if (isplShow && channelview.getSelectedItemPosition() == 0) {
							return true;
						}
					} else {

						if (isRun) {
							if (whichItem != 0) {
								errTextView
										.setVisibility(TextView.INVISIBLE);
								// isRun is cleared before the change and set again by the next
								// handler message.
								isRun = false;
								TypeCategory<Channel> Item = channelTable
										.getItems().get(whichCategory);
								whichItem--;
								int channelid = Item.getItems().get(whichItem)
										.getChannelId();
								channelNo = whichItem + 1;
								changeNo(whichItem + 1);
								changeTheChannel(whichItem);
							} else {
								Toast.makeText(
										mCxt,
										getResources().getString(
												R.string.first_channel),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				break;

			// Mirror of up: with the panel hidden it steps to the next channel, and at the last
			// row of a shown list the key is consumed.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mPlayer != null && !OnlineVideoView.errtvShow) {
					waitForHidePl();
				}
				if (isurlShow) {
					if (urlLV.getAdapter().getCount() == urlLV
							.getSelectedItemPosition() + 1) {
						return true;
					}
				} else {
					if (isplShow) {
						if (isplShow
								&& channelview.getAdapter().getCount() == channelview
										.getSelectedItemPosition() + 1) {
							return true;
						}
					} else {
						if (isRun) {
							errTextView.setVisibility(TextView.INVISIBLE);
							TypeCategory<Channel> Item = channelTable.getItems()
									.get(whichCategory);
							int size = Item.getItems().size();
							if (whichItem + 1 < size) {
								isRun = false;
								whichItem++;
								int channelid = Item.getItems().get(whichItem)
										.getChannelId();
								channelNo = whichItem + 1;
								changeNo(whichItem + 1);
								changeTheChannel(whichItem);
							} else if (whichItem + 1 == size) {
								Toast.makeText(
										mCxt,
										getResources().getString(
												R.string.last_channel),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				break;

			// Left and right switch the shown category only while the playlist is open.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (isplShow) {
					setType(nowCategory - 1);
				}
				if (mPlayer != null && !OnlineVideoView.errtvShow) {
					waitForHidePl();
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isplShow) {
					setType(nowCategory + 1);
				}
				if (mPlayer != null && !OnlineVideoView.errtvShow) {
					waitForHidePl();
				}
				break;

			// Enter opens the playlist at the playing category and channel; both branches reload
			// whichCategory, and the first also clears keyNumCalltoplay.
			case KeyEvent.KEYCODE_ENTER:
				waitForHidePl();
				if (!isplShow && !isurlShow) {
					if (keyNumCalltoplay) {
						keyNumCalltoplay = false;
						setType(whichCategory);
					} else {
						setType(whichCategory);
					}
					isplShow = true;
					pllayout.requestFocus();
					pllayout.setVisibility(View.VISIBLE);
					channelview.setSelection(whichItem);
					channelview.setFocusable(true);
					channelview.setFocusableInTouchMode(true);
					channelview.requestFocus();
					channelview.requestFocusFromTouch();
					adapter.setSelectItem(whichItem);
					adapter.notifyDataSetChanged();
					return true;
				}
				break;

			case KeyEvent.KEYCODE_SEARCH:
				// Acts only for scan code 71, toggling the source list, which needs a parsed reply
				// in mData.
				if (event.getScanCode() == 71) {
					if (isurlShow) {
						isurlShow = false;
						urlLV.setVisibility(ListView.GONE);
					} else {
						if (mData != null) {
							showURLView();
						} else {
							Toast.makeText(mCxt,
									getResources().getString(R.string.url_data),
									Toast.LENGTH_LONG).show();
						}
					}
				}
				break;

			case KEY_CODE_NUM_ZERO:
			case KEY_CODE_NUM_ONE:
			case KEY_CODE_NUM_TWO:
			case KEY_CODE_NUM_THREE:
			case KEY_CODE_NUM_FOUR:
			case KEY_CODE_NUM_FIVE:
			case KEY_CODE_NUM_SIX:
			case KEY_CODE_NUM_SEVEN:
			case KEY_CODE_NUM_EIGHT:
			case KEY_CODE_NUM_NIGHT:
				// Digits are taken only while the playlist is open, and they select a position in
				// the shown category.
				if (isplShow) {
					waitForHidePl();
					// number keys
					int intKeyCode = event.getKeyCode() - KEY_CODE_NUM_ZERO;

					if (0 == mLastPressed) {
						mLastPressed = System.currentTimeMillis();
					}
					long lngTemp = System.currentTimeMillis();

					// A window lasts 3000 ms from its first digit, since presses inside it do not
					// move mLastPressed; a later press starts a new number. Example: 1 then 5
					// within the window give 15, and a following 7 gives 157.
					boolean blMax = (lngTemp - mLastPressed) > INTERVAL_THRESHOLD_MAX ? true
							: false;
					if (false == blMax) {
						if (mPressedCount < 3) {
							mPressedCount++;
						}
					} else {
						mPressedCount = 1;
						mCurrentKeyCode = 0;
						mLastPressed = lngTemp;
					}
					Log.d("xx", "keycode:" + intKeyCode + ",lngTemp:" + lngTemp
							+ ",lastpressed:" + mLastPressed + ",mPressedCount="
							+ mPressedCount);
					switch (mPressedCount) {
					case 1:
						mCurrentKeyCode = intKeyCode;
						break;
					case 2:
					case 3:
						mCurrentKeyCode = mCurrentKeyCode * 10 + intKeyCode;
						break;
					default:
						break;
					}
					channelno.setText(mCurrentKeyCode + "");
					if (INTERVAL_THRESHOLD_MAX + lngTemp
							- System.currentTimeMillis() < 0) {
					}
					// Each digit pushes the current number and schedules its own ExecuteTask; the
					// first task to run pops the newest value and clears the stack.
					stack.add(mCurrentKeyCode - 1);
					Timer mTimer = numKeyTimer;
					mTimer.schedule(new ExecuteTask(), INTERVAL_THRESHOLD_MAX);

				}
				break;

			case 0:
				// Key code 0 with scan code 72 opens the add-or-remove dialog for the playing
				// channel.
				if (event.getScanCode() == 72) {
					add_delt();

				}
				break;

			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * Asks whether to add the playing channel to category 0 or to remove it, depending on whether
	 * playingid is already there; the negative button does nothing.
	 */
	public void add_delt() {
		TypeCategory<Channel> Item = channelTable.getItems().get(0);
		boolean ishas = false;
		if (Item.getItems() != null) {
			int itemsize = Item.getItems().size();
			for (int i = 0; i < itemsize; i++) {

				if (Item.getItems().get(i).getChannelId() == playingid) {
					ishas = true;
				}
			}
		}
		if (!ishas) {

			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage(getResources().getString(R.string.str_add_1));
			ad.setNegativeButton(getResources().getString(R.string.str_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
						}
					});
			ad.setPositiveButton(getResources().getString(R.string.str_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							addToMylike_Func();

						}
					});
			ad.show();
		} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage(getResources().getString(R.string.str_delete_1));
			ad.setNegativeButton(getResources().getString(R.string.str_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
						}
					});
			ad.setPositiveButton(getResources().getString(R.string.str_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							deleteFormMylike_Func();
						}
					});
			ad.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM1, 0, getResources().getString(R.string.str_add))
				.setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, ITEM2, 0, getResources().getString(R.string.str_delete))
				.setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, ITEM4, 0, getResources().getString(R.string.str_changeurl))
		.setIcon(android.R.drawable.ic_menu_view);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Shows one of add or remove, using the same category 0 check as add_delt.
		TypeCategory<Channel> Item = channelTable.getItems().get(0);
		boolean ishas = false;
		if (Item.getItems() != null) {
			int itemsize = Item.getItems().size();
			for (int i = 0; i < itemsize; i++) {

				if (Item.getItems().get(i).getChannelId() == playingid) {
					ishas = true;
				}
			}
		}
		if (!ishas) {
			menu.findItem(ITEM2).setVisible(false);
			menu.findItem(ITEM1).setVisible(true);
		} else {
			menu.findItem(ITEM1).setVisible(false);
			menu.findItem(ITEM2).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case ITEM1:
			addToMylike_Func();
			break;
		case ITEM2:
			deleteFormMylike_Func();
			break;

		case ITEM4:
			showURLView();
			break;

		}
		return true;
	}

	/**
	 * Appends playingid and playingname to the ';'-joined 'mylikeIds' and 'mylikeNames' in the
	 * 'OnlineTV' preferences, unless the id is already there. It then rebuilds category 0 from
	 * them and refreshes the list if category 0 is shown.
	 */
	private void addToMylike_Func() {
		SharedPreferences sharedPreferences = getSharedPreferences("OnlineTV",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mylikeIds = sharedPreferences.getString("mylikeIds", "");
		String mylikeNames = sharedPreferences.getString("mylikeNames", "");
		// An empty id list splits to one empty string, which does not match a numeric id, so the
		// first add falls through to the empty-list case below.
		String[] allids = mylikeIds.split(";");
		boolean isAlready = false;
		for (int i = 0; i < allids.length; i++) {
			if (String.valueOf(playingid).equals(allids[i])) {
				isAlready = true;
				Toast.makeText(
						this,
						whichItem
								+ getResources()
										.getString(R.string.str_alreadyhas),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (isAlready) {
				break;
			}
		}
		if (!isAlready) {
			String channelname = playingname;
			int channelid = playingid;
			if ("".equals(mylikeIds)) {
				mylikeIds = String.valueOf(channelid);
				mylikeNames = channelname;
			} else {
				mylikeIds = mylikeIds + ";" + channelid;
				mylikeNames = mylikeNames + ";" + channelname;
			}
			editor.putString("mylikeIds", mylikeIds);
			editor.putString("mylikeNames", mylikeNames);
			editor.commit();
			Toast.makeText(this,
					getResources().getString(R.string.str_addmylike),
					Toast.LENGTH_SHORT).show();
			int i = channelTable.getItems().size() - 1;
			channelTable.getItems().remove(0);

			mylikeType = getMylike();
			channelTable.getItems().add(0, mylikeType);
			if (nowCategory == 0) {
				TypeCategory<Channel> item = channelTable.getItems().get(
						nowCategory);
				if (item.getItems() != null) {
					ListAdapter adapter = new ListAdapter(mCxt, item);
					channelview.setAdapter(adapter);
					channelview.setFocusable(true);
					channelview.setItemsCanFocus(true);
					channelview.requestFocus();
				} else {
					channelview.setAdapter(null);
				}

			}
		}
	}

	/**
	 * Removes playingid from the two parallel 'mylike' lists, keeping ids and names at matching
	 * indexes, then rebuilds category 0. If the id appears more than once, its last occurrence is
	 * the one removed.
	 */
	private void deleteFormMylike_Func() {
		boolean isAlready = false;
		int i = 0;

		SharedPreferences sharedPreferences = getSharedPreferences("OnlineTV",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mylikeIds = sharedPreferences.getString("mylikeIds", "");
		String mylikeNames = sharedPreferences.getString("mylikeNames", "");
		String[] allids = mylikeIds.split(";");
		String[] allnames = mylikeNames.split(";");
		int mId = -1;
		int nowid = playingid;
		for (i = 0; i < allids.length; i++) {
			if (String.valueOf(nowid).equals(allids[i])) {
				isAlready = true;
				mId = i;
			}
		}
		if (isAlready) {
			mylikeIds = "";
			mylikeNames = "";
			// Same rebuild as writeMap. Example: '3;8' gives '3' when removing 8 and '8' when
			// removing 3, and removing the only entry gives an empty string.
			if (mId == allids.length - 1) {

				for (i = 0; i < allids.length - 1; i++) {
					if (i == allids.length - 2) {
						mylikeIds += allids[i];
						mylikeNames += allnames[i];
					} else {
						if (mId != i) {
							mylikeIds = mylikeIds + allids[i] + ";";
							mylikeNames = mylikeNames + allnames[i] + ";";
						}
					}

				}
			} else {
				for (i = 0; i < allids.length; i++) {
					if (i == allids.length - 1) {
						mylikeIds += allids[i];
						mylikeNames += allnames[i];
					} else {
						if (mId != i) {
							mylikeIds = mylikeIds + allids[i] + ";";
							mylikeNames = mylikeNames + allnames[i] + ";";
						}
					}
				}
			}

			editor.putString("mylikeIds", mylikeIds);
			editor.putString("mylikeNames", mylikeNames);
			editor.commit();
			Toast.makeText(this,
					getResources().getString(R.string.str_removemylike),
					Toast.LENGTH_SHORT).show();

			// Category 0 is replaced rather than edited, so its contents follow the saved lists.
			channelTable.getItems().remove(0);

			mylikeType = getMylike();
			channelTable.getItems().add(0, mylikeType);
			if (nowCategory == 0) {
				TypeCategory<Channel> Item = channelTable.getItems().get(
						nowCategory);
				if (Item.getItems() != null) {
					ListAdapter adapter = new ListAdapter(mCxt, Item);
					channelview.setAdapter(adapter);
					channelview.setFocusable(true);
					channelview.setItemsCanFocus(true);
					channelview.requestFocus();
				} else {
					channelview.setAdapter(null);
				}
			}
		}
	}

	/**
	 * Builds the 'mylike' category from preferences, pairing ids[i] with Names[i]; with no saved
	 * ids it returns a named category whose items were never set.
	 */
	private TypeCategory<Channel> getMylike() {
		TypeCategory<Channel> myType = new TypeCategory<Channel>();
		SharedPreferences sharedPreferences = getSharedPreferences("OnlineTV",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String mylikeIds = sharedPreferences.getString("mylikeIds", "");
		String mylikeNames = sharedPreferences.getString("mylikeNames", "");

		myType.setTypeName(getResources().getString(R.string.str_mylike));
		if (!"".equals(mylikeIds)) {
			String[] ids = mylikeIds.split(";");
			String[] Names = mylikeNames.split(";");

			List<Channel> mList = new ArrayList<Channel>();
			for (int i = 0; i < ids.length; i++) {
				Channel mylikeitem = new Channel();
				mylikeitem.setChannelId(Integer.parseInt(ids[i]));
				mylikeitem.setChannelName(Names[i]);
				mylikeitem.setFree(0);
				mList.add(mylikeitem);
			}
			myType.setItems(mList);

			return myType;
		}

		return myType;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap release re-arms the hide timer and opens the playlist if it is hidden, reloading
		// nowCategory after a typed number and the playing category otherwise.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			waitForHidePl();
			if (!isplShow) {
				isplShow = true;
				pllayout.requestFocus();
				pllayout.setVisibility(View.VISIBLE);
				if (keyNumCalltoplay) {
					keyNumCalltoplay = false;
					setType(nowCategory);
				} else {
					setType(whichCategory);
				}
				channelview.setSelection(whichItem);
				channelview.setFocusable(true);
				channelview.setFocusableInTouchMode(true);
				channelview.requestFocus();
				channelview.requestFocusFromTouch();
				adapter.setSelectItem(whichItem);
				adapter.notifyDataSetChanged();
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Shows category type if it is in range, otherwise keeps the current one; the arrows are
	 * updated either way, with 4 hiding and 0 showing them (View.INVISIBLE and View.VISIBLE).
	 */
	public void setType(int type) {
		int count = channelTable.getItems().size();
		if (type < count && type >= 0) {
			nowCategory = type;
			setListAdatpt(type);
		}
		if (nowCategory == 0) {
			leftBtn.setVisibility(4);
		} else {
			leftBtn.setVisibility(0);
		}
		if (nowCategory == count - 1) {
			rightBtn.setVisibility(4);
		} else {
			rightBtn.setVisibility(0);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Restarts a 10-second countdown after which the playlist is hidden if still shown. The
	 * Handler is created on the calling thread, which is the UI thread for each caller here, so
	 * the hide runs there.
	 */
	protected void waitForHidePl() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 60:
					pllayout.setVisibility(View.GONE);
					isplShow = false;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (isplShow) {
					Message message = Message.obtain();
					message.what = 60;
					handler.sendMessage(message);
				}
			}
		};
		// A cancelled Timer cannot schedule again, so a new one replaces it and any pending hide
		// is dropped.
		timerHidePl.cancel();
		timerHidePl = new Timer();
		timerHidePl.schedule(task, 10000);
	}

	Timer timerStopLoading = new Timer();

	/**
	 * After 20 seconds, if the player's noPrepared flag is set, resets it and moves to another
	 * source; each toplay re-arms this check, so each source gets its own 20 seconds.
	 */
	protected void waitForStopLoading() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 44:
					if (mPlayer.noPrepared) {
						List<String> data = OnlineTVing.this.data;
						Log.i("waitForStopLoadingwaitForStopLoading",
								"waitForStopLoading");
						mPlayer.reset();
						// Failover goes forward through data from nowURL, then back to source 0 if
						// the run started past it, and shows an error once loadURlTime reaches
						// data.size(). Example: with three sources and remembered index 1, sources
						// 1, 2 and then 0 are tried, and the next timeout shows the error.
						if (nowURL < data.size() - 1 && !isUserChangeURL
								&& loadURlTime < data.size()) {
							nowURL += 1;
							loadURlTime += 1;
							// nowURL can only be 1 or 2 here, since data holds at most three
							// sources.
							if (nowURL == 1) {
								playingURL = data.get(1);
								toplay(data.get(1));
								Log.i(TAG, "toplay(data.get(1))" + loadURlTime);
							} else {
								playingURL = data.get(2);
								toplay(data.get(2));
								Log.i(TAG, "toplay(data.get(2))" + loadURlTime);
							}
						} else if (whichURLFistPlay != 0
								&& !isUserChangeURL
								&& loadURlTime < data.size()) {
							loadURlTime += 1;
							nowURL = 0;
							playingURL = data.get(0);
							toplay(data.get(0));
							Log.i(TAG, "toplay(data.get(0))" + loadURlTime);
						} else {
							Log.i(TAG,
									"onlinetving error---------show error");
							mPlayer.setPlayerBuffering(false);
							errTextView.setText(ERROR_NO_RREADY);
							OnlineVideoView.errtvShow = true;
							errTextView.setVisibility(TextView.VISIBLE);
							if (keyNumCalltoplay) {
								keyNumCalltoplay = false;
								setType(nowCategory);
							}
							isplShow = true;
							pllayout.requestFocus();
							pllayout.setVisibility(View.VISIBLE);
							channelview.setSelection(whichItem);
							channelview.setFocusable(true);
							channelview.setFocusableInTouchMode(true);
							channelview.requestFocus();
							channelview.requestFocusFromTouch();
							adapter.setSelectItem(whichItem);
							adapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 44;
				handler.sendMessage(message);
			}
		};
		// Replaces the timer so only the newest check stays pending.
		timerStopLoading.cancel();
		timerStopLoading = new Timer();
		timerStopLoading.schedule(task, 20000);
	}

}
