/*
 * Shared download constants: int status codes for each download outcome, from success through a
 * file-write error, plus string keys for the download type and the buffer sizes.
 */
package com.garveren.protocal;

public class DownloadProtocal {
	public static final String _downloadType = "downtype";
	public static final int _ok = 1;//成功
	public static final int _err = 2;//失败
	public static final int _cannel = 3;//取消
	public static final int _errFile = 4;
	public static final int _buffering = 5;
	public static final int _tryagain = 6;
	public static final int _can_not_write_file = 7;//写文件错误
	
	public static final String _bufferCurSize = "cursize";
	public static final String _bufferAllSize = "allsize";
}
