/*
 * Loads custom channel lists into the shared custom category and checks a one-line rendering of
 * it: a text list read from GBK bytes and from UTF-8 bytes behind a byte-order mark must give the
 * same channels, and an XML list keeps each source's own id. A text file that does not exist makes
 * loadTxt return false and leaves the list from the last load in place.
 */
package com.master.parser;

import com.master.master.memcache.ProgramCache;
import com.master.model.program.Channel;
import com.master.model.program.ProgramCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The custom channel list a USB stick brings (job 22): tvlist.txt lines and encodings, tvlist.xml. */
@RunWith(RobolectricTestRunner.class)
public class CustomListParserTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The category lives in the ProgramCache singleton, so every assertion sees whatever the most
	 * recent load left there.
	 */
	static ProgramCategory custom() {
		return ProgramCache.getInstance().getProgramScheduleDao()._CustomLive;
	}

	static String describe(ProgramCategory c) {
		StringBuilder sb = new StringBuilder(c._name + ":");
		for (Channel ch : c._programChannels) {
			sb.append(" [").append(ch._id).append(' ').append(ch._name);
			for (int i = 0; i < ch._tvUrls.size(); i++) sb.append(' ').append(ch._tvUrls.get(i)._id).append('=').append(ch._tvUrls.get(i)._srcUrl);
			sb.append(']');
		}
		return sb.toString();
	}

	File file(String name, byte[] content) throws Exception {
		File f = dir.newFile(name);
		Files.write(f.toPath(), content);
		return f;
	}

	@Test
	public void txtLinesInGbkAndInUtf8WithBom() throws Exception {
		// The lines cover a blank line, a line with a name but no address, a full-width comma as
		// separator and two addresses on one line; the expected result merges both 中央一台 lines into
		// one channel with sources 0 and 1 and drops the line without an address.
		String lines = "中央一台,http://a/1\n\n中央二台 http://a/2\n说明文字,没有地址\n中央一台，http://b/1\n中央五台 http://a/5 http://b/5\n";
		new CustomListParser().loadTxt(file("gbk.txt", lines.getBytes(Charset.forName("GBK"))).getPath());
		assertEquals("自定义列表: [100002 中央一台 0=http://a/1 1=http://b/1] [100001 中央二台 0=http://a/2] [100003 中央五台  0=http://a/5 1=http://b/5]", describe(custom()));
		// EF BB BF is the UTF-8 byte-order mark; the same lines behind it must parse exactly as
		// the GBK file did.
		byte[] utf8 = lines.getBytes("UTF-8"), bom = new byte[utf8.length + 3];
		bom[0] = (byte) 0xEF;
		bom[1] = (byte) 0xBB;
		bom[2] = (byte) 0xBF;
		System.arraycopy(utf8, 0, bom, 3, utf8.length);
		new CustomListParser().loadTxt(file("bom.txt", bom).getPath());
		assertEquals("自定义列表: [100002 中央一台 0=http://a/1 1=http://b/1] [100001 中央二台 0=http://a/2] [100003 中央五台  0=http://a/5 1=http://b/5]", describe(custom()));
	}

	@Test
	public void xmlChannelsKeepTheirSources() throws Exception {
		new CustomListParser().load(file("tvlist.xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><tvlist>"
				+ "<channel name=\"本地一台\"><url id=\"1\" src=\"http://x/1\"/><url id=\"2\" src=\"http://y/1\"/></channel>"
				+ "<channel name=\"本地二台\"><url id=\"1\" src=\"http://x/2\"/></channel></tvlist>").getBytes("UTF-8")).getPath());
		// Unlike the text list, whose sources are numbered from 0, the XML url ids 1 and 2 are
		// kept as written.
		assertEquals("自定义列表: [100000 本地一台 1=http://x/1 2=http://y/1] [100001 本地二台 1=http://x/2]", describe(custom()));
		// The failed load must not clear the category: it still holds the two XML channels.
		assertFalse(new CustomListParser().loadTxt(new File(dir.getRoot(), "absent.txt").getPath()));
		assertEquals(2, custom().size());
	}
}
