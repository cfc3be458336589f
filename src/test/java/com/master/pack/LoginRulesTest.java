// Rules under jobs 11, 12 and 16-18: the IP-location mapping, the login request and the answer's
// required keys, and which versions count as an update.
package com.master.pack;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.master.context.SingletonContext;
import com.master.controller.MasterController;
import com.master.master.dal.ConfigXMLDao;
import com.master.master.transaction.ResgisterFromServerTask;
import com.master.model.login.MasterUpdate;
import com.master.model.login.Poster;
import com.master.tvmaster.bll.MasterUpdateBLL;
import com.master.tvmaster.bll.PlaylinkParseLibInfoBll;
import com.master.tvmaster.bll.PosterBLL;
import com.master.utils.NetAndAddressSwitcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test points SingletonContext at the Robolectric application; the login test also starts a
 * local HTTP server on the host and port whose /api/login handler records the submitted form.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
	private SharedPreferences prefs;

	@Before
	public void context() {
		SingletonContext.setActivityContext(RuntimeEnvironment.getApplication());
		ConfigXMLDao.mConfigXMLDao = null; // made for an earlier test's application
		// Nulling the controller makes getInstance() in login() build a new one whose protocol map
		// this test then patches.
		MasterController._controller = null;
		// Mode 0 is MODE_PRIVATE; the code under test reads local_area, local_nettype, uuid and
		// poster_timestamp from this file.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OnlineTVInfo", 0);
	}

	@Test
	public void ipLocationMapsThroughAreaItemAndNetwork() {
		// A province suffix does not matter ("广东省" gives 2), and a name outside the table such as
		// "火星" gives 0.
		assertEquals(1, NetAndAddressSwitcher.AreaToIndex("上海"));
		assertEquals(2, NetAndAddressSwitcher.AreaToIndex("广东省"));
		assertEquals(4, NetAndAddressSwitcher.AreaToIndex("北京"));
		assertEquals(7, NetAndAddressSwitcher.AreaToIndex("黑龙江"));
		assertEquals(8, NetAndAddressSwitcher.AreaToIndex("台湾"));
		assertEquals(0, NetAndAddressSwitcher.AreaToIndex("火星"));
		assertEquals(2, NetAndAddressSwitcher.NetworkToIndex("\"联通\"")); // sina's ISP keeps its quotes
		assertEquals(1, NetAndAddressSwitcher.NetworkToIndex("中国电信"));
		assertEquals(4, NetAndAddressSwitcher.NetworkToIndex("铁通"));
		assertEquals(5, NetAndAddressSwitcher.NetworkToIndex("移动"));
		// An ISP outside the table gives 0.
		assertEquals(0, NetAndAddressSwitcher.NetworkToIndex("长城宽带"));
	}

	@Test
	public void loginSendsTheBox_andAnAnswerLackingAnyKeyCountsAsFailed() throws Exception {
		// These saved values should reach the request as regionid 4 and networkid 2.
		prefs.edit().putInt("local_area", 4).putInt("local_nettype", 2).commit();
		// A one-element array, because the handler lambda can only capture effectively final
		// locals; each step sets body[0] before it logs in.
		String[] body = {null};
		Map<String, String> form = new LinkedHashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("www.tvservice.example", 8080), 0);
		// The form is cleared per request so each login's fields are checked alone; the value is
		// taken after the first '=' and URL-decoded.
		server.createContext("/api/login", ex -> {
			form.clear();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
				form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
			byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			Map<String, String> answer = new LinkedHashMap<>();
			// Fourteen keys; every value is "v-" plus the key except apkvercode "2", so each value
			// can be traced back into the Bundle.
			for (String key : new String[] {"appname", "apkname", "apkvername", "apkvercode", "apkupdateurl", "apkupdateurlmd5", "apkmsg",
					"picturevercode", "pictureurl", "activelink", "pictureurlmd5", "xmlvercode", "xmlupdateurl", "xmlupdateurlmd5"})
				answer.put(key, key.equals("apkvercode") ? "2" : "v-" + key);
			body[0] = json(answer, null);
			Bundle ok = login();
			assertTrue(ok.getBoolean(ResgisterSerPacket._isOk));
			assertEquals("2", ok.getString("apkvercode"));
			assertEquals("v-pictureurl", ok.getString("pictureurl"));
			assertEquals("v-xmlvercode", ok.getString("xmlvercode"));
			assertEquals(prefs.getString("uuid", "-"), form.get("userid"));
			assertEquals("onlinetv", form.get("appname"));
			assertEquals("1", form.get("version"));
			assertEquals("4", form.get("regionid"));
			assertEquals("2", form.get("networkid"));
			// One key left out per login: fourteen answers of thirteen keys each, and every one
			// must come back with _isOk false.
			for (String key : answer.keySet()) {
				body[0] = json(answer, key);
				assertFalse("answer without " + key, login().getBoolean(ResgisterSerPacket._isOk));
			}
			// An empty JSON object fails as well.
			body[0] = "{}";
			assertFalse(login().getBoolean(ResgisterSerPacket._isOk));
			// an ISP neither saved nor known clears the region too
			prefs.edit().putInt("local_nettype", -1).commit();
			body[0] = json(answer, null);
			login();
			// The region saved as 4 is sent as 0 once the ISP index is -1.
			assertEquals("0", form.get("regionid"));
			assertEquals("0", form.get("networkid"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void onlyNewerVersionsAreUpdates() {
		MasterUpdateBLL apk = new MasterUpdateBLL();
		MasterUpdate update = new MasterUpdate();
		// "2" is above the app's code, so it is an update; the equal "1" is not.
		update._apkverCode = "2"; // the app is versionCode 1
		apk.setMasterUpdateData(update);
		assertTrue(apk.isUpdate());
		update._apkverCode = "1";
		apk.setMasterUpdateData(update);
		assertFalse(apk.isUpdate());

		PlaylinkParseLibInfoBll.instance().clear();
		PlaylinkParseLibInfoBll lib = PlaylinkParseLibInfoBll.instance(); // the bundled library is 49
		lib.setRemoteVersion("2.0"); // an APK version name is no library version
		assertFalse(lib.isUpdate());
		// A library equal to the bundled 49 is no update; 52 is.
		lib.setRemoteVersion("libPlayLinkParser.so.49");
		assertFalse(lib.isUpdate());
		lib.setRemoteVersion("libPlayLinkParser.so.52");
		assertTrue(lib.isUpdate());
		assertFalse("one update per run", lib.isUpdate());

		PosterBLL poster = new PosterBLL();
		Poster p = new Poster();
		p._posterVercode = "7";
		// The first isUpdate reports version 7 and stores it as poster_timestamp, so the second
		// call, finding 7 already stored, returns false.
		poster.set(p);
		assertTrue(poster.isUpdate());
		assertEquals("7", prefs.getString("poster_timestamp", ""));
		assertFalse(poster.isUpdate());
	}

	/** Runs one login and returns what it hands the controller. */
	private static Bundle login() {
		Bundle[] got = {null};
		// Protocol 1 in the controller's private map is replaced by a Packet that only records the
		// Bundle handed to unPack, so the test sees exactly what the task delivers.
		Map<Integer, Packet> protocols = ReflectionHelpers.getField(MasterController.getInstance(), "_protocalMap");
		protocols.put(1, new Packet() {
			@Override
			public boolean pack(Bundle bde) {
				return true;
			}

			@Override
			public boolean unPack(Bundle bde) {
				got[0] = bde;
				return true;
			}
		});
		new ResgisterFromServerTask().execTask();
		// Idling runs any work the task posted to the main thread before got[0] is read; got[0]
		// stays null if unPack was never called.
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	/**
	 * Writes a flat JSON object of string values in map order, leaving out the key without (null
	 * keeps all), e.g. {a=1, b=2} without "a" gives {"b":"2"}; a comma is added only once
	 * something follows the opening brace.
	 */
	private static String json(Map<String, String> m, String without) {
		StringBuilder s = new StringBuilder("{");
		m.forEach((k, v) -> {
			if (!k.equals(without)) s.append(s.length() > 1 ? "," : "").append('"').append(k).append("\":\"").append(v).append('"');
		});
		return s.append('}').toString();
	}
}
