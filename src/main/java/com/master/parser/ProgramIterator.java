/*
 * Static state shared by the tag handlers: the category, channel and URL currently being built
 * between their start and end tags.
 */
package com.master.parser;

import com.master.model.program.Channel;
import com.master.model.program.ProgramCategory;
import com.master.model.program.ProgramServer;
import com.master.model.program.TvUrl;

public class ProgramIterator {
	public static ProgramServer _programServer = null;
	public static ProgramCategory _categorys = null;
	public static Channel _channel = null;
	public static TvUrl _url = null;
}
