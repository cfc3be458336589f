/*
 * Wraps a public list of UrlData, created empty by the constructor so callers can add entries
 * straight away.
 */
package com.master.moretv;

import java.util.ArrayList;
import java.util.List;

public class AtomicUrl {
	public List<UrlData> m_tvurlList;
	
	public AtomicUrl()
	{
		m_tvurlList = new ArrayList<UrlData>();
	}
}
