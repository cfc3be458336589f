package com.master.protocal;

/**
 * 文件下载协议
 * 
 */
public class DownloadProtocal {

	/**
	 * 文件下载成功
	 */
	public static final int _ok = 1;

	/**
	 * 文件下载失败，文件无法下载
	 */
	public static final int _err = 2;

	/**
	 * 取消文件下载
	 */
	public static final int _cannel = 3;

	/**
	 * 文件错误
	 */
	public static final int _errFile = 4;
	
	/**
	 * 任务正在下载中
	 */
	public static final int _buffering = 5;

	/**
	 * 重试下载
	 */
	public static final int _tryagain = 6;
	
	/**
	 * 文件无法写入
	 */
	public static final int _can_not_write_file = 7;
	
	/**
	 * 下载类型
	 */
	public static final String _downloadType = "downtype";
	
	
	/**
	 * 当前下载进度
	 */
	public static final String _bufferCurSize = "cursize";
	
	/**
	 * 文件总大小
	 */
	public static final String _bufferAllSize = "allsize";
	
}
