// The start: runs OnlineTV on the stand-in box (Robolectric) with the stand-in servers up,
// presses the keys given in -Dkeys (e.g. "DPAD_CENTER DPAD_DOWN MENU 1 2 BACK"), and after the
// start and after each key prints what the screen shows and writes target/screen-N.png.
// It asserts nothing.
package box;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		Box.start();
		Box.pass(1000);
		show(0, "start");
		Box.pass(6000);
		show(1, "after the poster");
		String[] keys = System.getProperty("keys", "").trim().split("\\s+");
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].isEmpty()) {
				continue;
			}
			Box.press(keys[i]);
			Box.pass(2500);
			show(i + 2, keys[i]);
		}
	}

	private static void show(int n, String what) throws Exception {
		String file = "target/screen-" + n + ".png";
		Box.shot(file);
		System.out.println("=== " + what + " (" + file + ")\n" + Box.screen() + (Box.tv.isFinishing() ? "finishing\n" : ""));
	}
}
