/*
 * Drives MylikeUtil, ChannelSerialNumberUtil, the app's content provider and
 * ChannelNumberEditorPanel against a Robolectric activity, then reads the provider's tables back
 * through rows() to see what was stored. Each test builds a fresh activity and makes it the
 * SingletonContext. The editor test feeds key codes to the panel and answers its alert dialogs,
 * idling the main looper after every step so work the panel posts has run before the next check.
 */
package com.master.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.master.context.SingletonContext;
import com.master.model.program.Channel;
import com.master.model.program.ChannelTable;
import com.master.model.program.ProgramCategory;
import com.master.model.program.TvUrl;
import com.master.view.editor.ChannelNumberEditorPanel;
import com.master.view.outline.NullStyleUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What favourites (job 21), channel numbers (job 23) and the content provider (job 27) keep in online_tv.db. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndNumbersTest {
	/**
	 * Base URI of the provider; a table name, or a test's invalid path, is appended to it.
	 */
	static final String DB = "content://com.garveren.onlinetv/";
	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SingletonContext.setActivityContext(activity);
	}

	/**
	 * Builds a channel in category 1 whose sources get _index 0, 1, ... in argument order; serId
	 * is the channel number the numbering code stores.
	 */
	static Channel channel(int id, String name, int serId, String... urls) {
		Channel c = new Channel();
		c._id = id;
		c._categoryId = 1;
		c._name = name;
		c._serId = serId;
		for (int i = 0; i < urls.length; i++) {
			TvUrl u = new TvUrl();
			u._srcUrl = urls[i];
			u._index = i;
			c._tvUrls.add(u);
		}
		return c;
	}

	/** The rows of a table, in _id order: "value,value;" each. */
	String rows(String table, String... columns) {
		StringBuilder sb = new StringBuilder();
		// Rows come back sorted by _id, and each column is read as a string, e.g.
		// "1001,CCTV-1,0;".
		Cursor c = activity.getContentResolver().query(Uri.parse(DB + table), columns, null, null, "_id");
		while (c.moveToNext()) {
			for (int i = 0; i < columns.length; i++) sb.append(i == 0 ? "" : ",").append(c.getString(i));
			sb.append(';');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void favouriteAddedTwiceIsStoredOnceAndRemovalKeepsOtherUrls() {
		MylikeUtil mylike = new MylikeUtil(activity);
		ContentValues history = new ContentValues(); // the same channel's play-history URL (channeltype 1)
		history.put("channelID", 1001);
		history.put("channeltype", 1);
		history.put("channelURL", "http://h/1");
		// The history row is written first so the test can show that removing the favourite leaves
		// URL rows of other types alone.
		activity.getContentResolver().insert(Uri.parse(DB + "urls"), history);
		mylike.InsertChannel(channel(1001, "CCTV-1", 1, "http://a/1", "http://b/1"));
		// The duplicate insert must not add a second mylike row.
		mylike.InsertChannel(channel(1001, "CCTV-1", 1, "http://a/1", "http://b/1"));
		assertEquals("1001,CCTV-1,0;", rows("mylike", "channelID", "channelName", "typeStatus"));
		ProgramCategory favourites = mylike.getMylikeChannel();
		// The favourites category uses id -1, and its channels carry that id as their category
		// too.
		assertEquals(-1, favourites._id);
		assertEquals(1, favourites.size());
		assertEquals(-1, favourites.getChannel(0)._categoryId);
		// Both source URLs are kept with the favourite, the second at index 1.
		assertEquals("http://b/1", favourites.getChannel(0).getUrl(1)._srcUrl);
		mylike.DeleteChannelById(1001);
		assertEquals("", rows("mylike", "channelID"));
		// Only the channeltype 1 history row survives the delete.
		assertEquals("http://h/1,1;", rows("urls", "channelURL", "channeltype"));
		assertEquals(0, mylike.getMylikeChannel().size());
	}

	@Test
	public void serialNumberIsInsertedThenUpdatedAndZeroDeletesIt() {
		ChannelSerialNumberUtil numbers = new ChannelSerialNumberUtil(activity);
		numbers.saveChannelWithSpecifiedSerialNumber(channel(1002, "CCTV-2", 5));
		// Saving the same channel with a new number updates its single row from 5 to 7 instead of
		// adding a second one.
		numbers.saveChannelWithSpecifiedSerialNumber(channel(1002, "CCTV-2", 7));
		assertEquals("1002,1,7;", rows("serialnumber", "channelID", "categoryId", "serialnumber"));
		assertEquals(7, numbers.getChannelsWithSpecifiedSerialNumber().get(0)._serId);
		// Number 0 removes the channel's row entirely.
		numbers.saveChannelWithSpecifiedSerialNumber(channel(1002, "CCTV-2", 0));
		assertEquals("", rows("serialnumber", "channelID"));
	}

	@Test
	public void providerAnswersOnlyItsFiveTables() {
		ContentValues v = new ContentValues();
		v.put("channelID", 1);
		// An unknown table, a path with an id and a path with an extra segment are all refused:
		// insert and query give null, delete gives 0.
		for (String uri : new String[] {"other", "mylike/5", "mylike/extra"}) {
			assertNull(uri, activity.getContentResolver().insert(Uri.parse(DB + uri), v));
			assertNull(uri, activity.getContentResolver().query(Uri.parse(DB + uri), null, null, null, null));
			assertEquals(uri, 0, activity.getContentResolver().delete(Uri.parse(DB + uri), null, null));
		}
		activity.getContentResolver().insert(Uri.parse(DB + "mylike"), v);
		activity.getContentResolver().insert(Uri.parse(DB + "urls"), v);
		v.put("channelID", 2);
		// Update answers 1 for the one urls row changed and 0 for an unknown table.
		assertEquals(1, activity.getContentResolver().update(Uri.parse(DB + "urls"), v, null, null));
		assertEquals(0, activity.getContentResolver().update(Uri.parse(DB + "other"), v, null, null));
		assertEquals("1;", rows("mylike", "channelID"));
		assertEquals("2;", rows("urls", "channelID"));
	}

	/**
	 * Set by the editor test before keys() is called.
	 */
	ChannelNumberEditorPanel editor;

	/**
	 * Each code goes to the panel as an ACTION_DOWN event, and the looper is idled so any dialog
	 * it raises exists before the next key.
	 */
	void keys(int... codes) {
		for (int code : codes) {
			editor.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Resetting lets the next getLatestAlertDialog return the panel's next dialog, not this
		// one.
		ShadowAlertDialog.reset();
	}

	@Test
	public void numberEditorClashSwapsOrMovesTheOtherChannelUp() {
		ChannelSerialNumberUtil numbers = new ChannelSerialNumberUtil(activity);
		// Saved numbers 5 and 6 differ from the table's own numbers 1, 2 and 3, so the editor
		// starts from the saved ones.
		numbers.saveChannelWithSpecifiedSerialNumber(channel(1001, "CCTV-1", 5));
		numbers.saveChannelWithSpecifiedSerialNumber(channel(1002, "CCTV-2", 6));
		ChannelTable table = new ChannelTable();
		table.addChannels(0, 1, "央视频道", new ArrayList<>(Arrays.asList(channel(1001, "CCTV-1", 1), channel(1002, "CCTV-2", 2), channel(1005, "CCTV-5", 3))));
		editor = new ChannelNumberEditorPanel(activity, new NullStyleUI(activity));
		activity.setContentView(editor.getLayout());
		editor.setChannelTable(table);
		int left = KeyEvent.KEYCODE_DPAD_LEFT, right = KeyEvent.KEYCODE_DPAD_RIGHT, up = KeyEvent.KEYCODE_DPAD_UP, down = KeyEvent.KEYCODE_DPAD_DOWN;
		keys(left, down, right); // manual numbering, the category, its channels: CCTV-1 (5)
		keys(down, right, right, right, right, down, left, left, left, left); // CCTV-2: 0006 -> 0005, taken by CCTV-1
		answer(DialogInterface.BUTTON_POSITIVE); // 交换编号
		keys(down, right, right, right, right, up, up, up, up, up); // CCTV-5: 0000 -> 0005, taken by CCTV-2 now
		keys(KeyEvent.KEYCODE_BACK); // BACK takes the number without asking; CCTV-2 moves to the first free one above
		answer(DialogInterface.BUTTON_POSITIVE); // 是否保存修改？是
		// Traced: the swap gives CCTV-1 6 and CCTV-2 5; CCTV-5 then takes 5, and CCTV-2 moves to
		// the first free number above it, which is 7 because CCTV-1 holds 6.
		assertEquals("1001,6;1002,7;1005,5;", rows("serialnumber", "channelID", "serialnumber"));
	}
}
