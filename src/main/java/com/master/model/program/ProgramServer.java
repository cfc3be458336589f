/*
 * Holds a server's id, its name and its ordered list of program categories.
 */
package com.master.model.program;

import java.util.ArrayList;

public class ProgramServer {
	public int _id = 0;
	public String _serName = "";
	public ArrayList<ProgramCategory> _programCategorys = new ArrayList<ProgramCategory>();
}
