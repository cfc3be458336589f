package com.master.pack;

import android.os.Bundle;

/* 包接口 */
public interface Packet {
	/**
	 * 封装数据
	 */
	public boolean pack(Bundle bde);

	/**
	 * 解析数据
	 */
	public boolean unPack(Bundle bde);

}
