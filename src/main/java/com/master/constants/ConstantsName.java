/*
 * Fixed file names for the custom list in XML and text form, the default XML, the poster image and
 * the downloaded APK.
 */
package com.master.constants;

public class ConstantsName {

    public static final String _customXmlFileName = "tvlist.xml";
    public static final String _customTxtFileName = "tvlist.txt";
    public static final String _defaultXmlName = "default.xml";
    public static final String _posterFileName = "onlinetvpicture.jpg";
    public static final String _apkFileName = "OnlineTV.apk";
}
