/*
 * Static cursor for the tag handlers during a container pass, holding the category, channel and
 * url now open. Because the fields are static, two passes running at once would overwrite each
 * other.
 */
package com.garveren.parser;

import com.garveren.model.program.Channel;
import com.garveren.model.program.ProgramCategory;
import com.garveren.model.program.ProgramServer;
import com.garveren.model.program.TvUrl;

/*
 * 在xml文件中遍历  插入的时候会组成合成关系
 * 
 * 	<liveType></liveType> --  ProgramCategory
 * 		<channel />  -- Channel
 * 			<url				  -- TvUrl
 * 
 * 解析放到ProgramIterator的某些变量中
 *
 */
public class ProgramIterator {
    public static ProgramServer   _programServer 	= null;
    public static ProgramCategory _categorys   		= null;
    public static Channel 		  _channel 			= null;
    public static TvUrl 		  _url      		= null;
}
