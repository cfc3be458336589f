/*
 * Decides whether the device has more than 256 MB of RAM and is not in a low-memory state. Total
 * memory comes from ActivityManager on API 16 and later, or from parsing /proc/meminfo on older
 * releases, and is converted to kilobytes before the 256 MB test.
 */
package com.garveren.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryUtil {
	private static final String TAG = "MemoryUtil";
	/**
	 * 判断系统内存是否大于256M，且系统不处于低内存运行
	 */
	public static boolean isMemoryLargerThan256M(Context context) {		
			//获取android当前内存信息
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			// getMemoryInfo fills mi in place. availMem, lowMemory and threshold are read from it
			// on every API level, but totalMem only from API 16.
			am.getMemoryInfo(mi);						
			Log.i(TAG, " ======== Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);  
			long totalMemory = 0;
			if(Build.VERSION.SDK_INT >= 16){
				// totalMem is in bytes, so >> 10 gives kilobytes: 1073741824 bytes becomes
				// 1048576k.
				totalMemory = mi.totalMem >> 10;
				Log.i(TAG, "系统总内存：" + totalMemory + "k");
			}
			else{  
				// 旧版本系统从 /proc/meminfo 读取总内存
				InputStream inputStream = null;
				BufferedReader bufferedReader = null;
				try { 
					Process process = Runtime.getRuntime().exec("cat /proc/meminfo");
					inputStream = process.getInputStream();
					bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
					// The pattern is matched against the lowercased line, so "MemTotal:  524288
					// kB" yields group 1 "524288" and group 2 "kb". An empty digit group makes
					// parseLong throw, and the catch then leaves totalMemory at 0.
					final String regEx = "memtotal:\\s*([0-9]*)\\s*([a-zA-Z]*)";
					final Pattern pattern = Pattern.compile(regEx);
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						Matcher m = pattern.matcher(line.toLowerCase());
						if(m.find() && m.groupCount() == 2) {
							final String valueStringString = m.group(1);
							final String valueUnitString = m.group(2);
							if("kb".equals(valueUnitString)) {
								totalMemory = Long.parseLong(valueStringString);
							} else if("mb".equals(valueUnitString)) {
								totalMemory = (Long.parseLong(valueStringString)) << 10;
							} else if("b".equals(valueUnitString)) {
								totalMemory = (Long.parseLong(valueStringString)) >> 10;
							}
							// The loop stops at the first MemTotal line even when its unit is none
							// of kb, mb or b, and in that case totalMemory stays 0.
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "exec error: " + e.getLocalizedMessage());
				} finally {
					if(null != bufferedReader) {
						try { bufferedReader.close(); } catch (IOException e) { e.printStackTrace(); }
					}
					if(null != inputStream) {
						try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
					}
				}
			}
			
			Log.i(TAG, "系统总内存：" + totalMemory + "k"); 
			
			Log.i(TAG, "系统剩余内存:"+(mi.availMem >> 10)+"k"); 
			Log.i(TAG, "系统是否处于低内存运行："+mi.lowMemory); 
			Log.i(TAG, "当系统剩余内存低于"+mi.threshold+"时就看成低内存运行"); 
			
			//不高于256M或处于低内存运行时返回false
			if(totalMemory <= (256 * 1024) || mi.lowMemory){
				return false;
			}
			return true;
	}
	/**
	 * Ends the current process by its own pid, then calls System.exit(0).
	 */
	protected void onDestroy() {  
        android.os.Process.killProcess(android.os.Process.myPid());  
        System.exit(0);  
    }
}
