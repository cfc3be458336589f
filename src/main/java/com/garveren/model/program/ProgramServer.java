/*
 * Holds one resource server's numeric id, display name and category list, starting at 0, an empty
 * string and an empty list.
 */
package com.garveren.model.program;

import java.util.ArrayList;

public class ProgramServer {

	// 频道资源服务器
	public int _id; //服务器标识   1,2,3 ...

	public String _serName; //服务器名称   xx市xx区
	// 新闻,体育....
	public ArrayList<ProgramCategory> _programCategorys;

	public ProgramServer() {
		_id = 0;
		_serName = "";
		_programCategorys = new ArrayList<ProgramCategory>();
	}

}
