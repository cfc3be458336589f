/*
 * File names the app uses as static constants: the program list XML, a poster image, an APK, and
 * two custom channel lists.
 */
package com.garveren.constants;

public class ConstantsName {
	public static final String _xmlFileName = "10moons.xml";
	public static final String _posterFileName = "onlinetvpicture.jpg";
	public static final String _apkFileName = "OnlineTV.apk";
	public static final String _customXmlFileName = "10moons_customlist.xml";
    public static final String _customTxtFileName = "10moons.txt";
}
