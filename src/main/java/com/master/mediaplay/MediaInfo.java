/*
 * Integer player event codes: 0x100 to 0x103 report playback results, 0x201 to 0x203 buffering
 * changes and surface changes.
 */
package com.master.mediaplay;

public class MediaInfo {
	public static final int MEDIA_MSG_OK = 0x100;
	public static final int MEDIA_MSG_ERROR = 0x101;
	public static final int MEDIA_MSG_COMPLETION = 0x102;
	public static final int MEDIA_MSG_INVALID_URL = 0x103;
	public static final int MEDIA_MSG_BUFFERING_START = 0x201;
	public static final int MEDIA_MSG_BUFFERING_END = 0x202;

	public static final int MEDIA_MSG_surface_changed = 0x203;
}
