/*
 * Holds a poster's image and action URLs, version code and MD5.
 */
package com.master.model.login;

public class Poster {
	public  String _posterUrl = "";
	public  String _postActionUrl = "";
	public  String _posterVercode = "";
	public  String _posterMD5 = "";
}
