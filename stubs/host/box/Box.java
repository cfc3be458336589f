// Stand-in for the TV box that hosts OnlineTV (Robolectric here): it launches the Activity,
// lets time pass, creates the video surface, is the player (Robolectric's MediaPlayer takes
// every stream URL it is given), is the remote control, and shows the screen as text or PNG.
package box;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.garveren.onlinetv.OnlineTV;
import com.master.controller.MasterController;
import com.master.model.program.Channel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

public class Box {
	public static OnlineTV tv;
	public static ActivityController<OnlineTV> controller;
	private static final Set<SurfaceHolder> sCreated = new HashSet<SurfaceHolder>();
	/** How long to wait for what the app's threads and the stand-ins deliver: long enough for a busy machine. */
	public static final long WAIT = 30000;

	/** Starts the stand-in servers and launches OnlineTV as the launcher does. */
	public static OnlineTV start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	public static OnlineTV start(Intent intent) {
		// the box's clock reads 14:xx whatever the hour here, so today's guide has programmes both finished (lookback) and to come
		int hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours((14 - hour + 36) % 24 - 12)));
		standin.StandIns.up();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(length(ReflectionHelpers.getField(source, "dataSource")), 200);
			stream.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
			return stream;
		});
		// the box's video is 1280x720: its player knows the picture's size once a stream is prepared
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 1280);
			ReflectionHelpers.setField(shadow, "videoHeight", 720);
		});
		sCreated.clear();
		// the box's file system has the app's data folder, where the app writes some files by their full path
		new File("/data/data/" + org.robolectric.RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
		// the box's RAM (1 GB): the app keeps its poster, themes and number editor for boxes above 256 MB
		android.app.ActivityManager.MemoryInfo ram = new android.app.ActivityManager.MemoryInfo();
		ram.totalMem = 1L << 30;
		ram.availMem = 1L << 29;
		shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
		// a remote-control box, not a touch screen: the focused button takes OK
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		controller = Robolectric.buildActivity(OnlineTV.class, intent).setup();
		tv = controller.get();
		pass(1000);
		return tv;
	}

	/** A finished playlist (a lookback item) lasts as long as its segments say; a live stream, or one not to be read, an hour. */
	private static int length(String url) {
		try (InputStream in = new URL(url).openStream()) {
			String playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			Matcher segment = Pattern.compile("#EXTINF:([\\d.]+)").matcher(playlist);
			double seconds = 0;
			while (segment.find()) {
				seconds += Double.parseDouble(segment.group(1));
			}
			return playlist.contains("#EXT-X-ENDLIST") ? (int) (seconds * 1000) : 3600000;
		} catch (Exception e) {
			return 3600000;
		}
	}

	/** Lets ms pass, on the main looper and on the box's other threads alike. */
	public static void pass(long ms) {
		for (long t = 0; t < ms; t += 100) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			createSurfaces(tv.getWindow().getDecorView());
		}
	}

	/** Lets time pass until done holds, for at most ms (for what another thread or a stand-in server delivers); whether it holds. */
	public static boolean waitFor(BooleanSupplier done, long ms) {
		for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
			pass(100);
		}
		return done.getAsBoolean();
	}

	/** A remote-control key, down and up; name as in KeyEvent without KEYCODE_, e.g. DPAD_CENTER. */
	public static void press(String name) {
		press(KeyEvent.keyCodeFromString("KEYCODE_" + name));
	}

	public static void press(int keyCode) {
		// the key goes to the topmost window that takes focus: a dialog or popup over the activity
		View focus = tv.getWindow().getDecorView();
		for (View root : windows()) {
			if (root.isShown() && (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				focus = root;
			}
		}
		boolean handled = focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// an arrow key that the window leaves unhandled moves the focus that way, as the box's view root does
		int direction = switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT;
			case KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT;
			case KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP;
			case KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN;
			default -> 0;
		};
		View focused = focus.findFocus();
		View next = handled || direction == 0 || focused == null ? null : focused.focusSearch(direction);
		if (next != null) {
			next.requestFocus(direction);
		}
		pass(100);
	}

	/** OK on the item that shows text, in the topmost window that shows it. */
	public static void click(String text) {
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = find(roots.get(i), text);
			if (v != null) {
				while (!v.isClickable()) {
					v = (View) v.getParent();
				}
				v.performClick();
				pass(100);
				return;
			}
		}
		throw new AssertionError("no " + text + " on\n" + screen());
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The texts of every visible view in every window, the latest toast, and what plays. */
	public static String screen() {
		StringBuilder sb = new StringBuilder();
		for (View root : windows()) {
			texts(root, sb);
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			StringBuilder t = new StringBuilder();
			if (toast.getView() != null) {
				texts(toast.getView(), t);
			}
			sb.append("toast: ").append(t.length() > 0 ? t.toString().trim() : ShadowToast.getTextOfLatestToast()).append('\n');
		}
		Channel ch = MasterController.getInstance().getCurrentChannel();
		if (ch != null) {
			sb.append("playing: ").append(ch._name).append(' ').append(playingUrl()).append('\n');
		}
		return sb.toString();
	}

	/** The data source of the player that plays now, or null. */
	public static String playingUrl() {
		Object player = MasterController.getInstance().getMediaplayer();
		Object mp = player == null ? null : ReflectionHelpers.getField(player, "mMediaPlayer");
		if (mp == null || shadowOf((MediaPlayer) mp).getDataSource() == null) {
			return null;
		}
		return ReflectionHelpers.getField(shadowOf((MediaPlayer) mp).getDataSource(), "dataSource");
	}

	/** Writes a PNG of the 1280x720 screen: every shown window at its place, the activity's first and the others over it in their order. */
	public static void shot(String file) throws Exception {
		View v = tv.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1280, 720);
		Bitmap b = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		v.draw(canvas);
		for (View root : windows()) {
			if (root != v && root.isShown()) {
				// placed as the window manager places it: by its gravity and offsets on the screen
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				Rect at = new Rect();
				Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, 1280, 720), lp.x, lp.y, at);
				canvas.save();
				canvas.translate(at.left, at.top);
				root.draw(canvas);
				canvas.restore();
			}
		}
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<View> windows() {
		Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
		return new ArrayList<View>((List<View>) ReflectionHelpers.getField(global, "mViews"));
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The box's display makes a surface for each video view that is attached. */
	private static void createSurfaces(View v) {
		if (v instanceof SurfaceView && v.isAttachedToWindow()) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(v)).getFakeSurfaceHolder();
			if (sCreated.add(holder)) {
				for (SurfaceHolder.Callback c : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
					c.surfaceCreated(holder);
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				createSurfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
