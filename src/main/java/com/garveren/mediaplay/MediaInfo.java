/*
 * Message-type codes for media events: 0x100 to 0x103 cover ok, error, completion and invalid URL;
 * 0x201 to 0x203 cover buffering start, buffering end and surface changes.
 */
package com.garveren.mediaplay;

public class MediaInfo {
    /*  Media msg type */
    public static final int MEDIA_MSG_OK = 0x100;
    public static final int MEDIA_MSG_ERROR = 0x101;
    public static final int MEDIA_MSG_COMPLETION = 0x102;
    public static final int MEDIA_MSG_INVALID_URL = 0x103;
    public static final int MEDIA_MSG_BUFFERING_START = 0x201;
    public static final int MEDIA_MSG_BUFFERING_END = 0x202;
    public static final int MEDIA_MSG_surface_changed = 0x203;
}
