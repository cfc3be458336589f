/*
 * Decides whether the device counts as having more than 256 MB of RAM, measuring total memory in
 * kilobytes. On API 16 and later the total comes from ActivityManager; on older releases it comes
 * from parsing the MemTotal line of /proc/meminfo. A true answer also requires that the system is
 * not currently in a low memory state. onDestroy ends the current process.
 */
package com.master.utils;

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

    public MemoryUtil() {

    }

    public static boolean isMemoryLargerThan256M(Context context) {
        long mTotal = 0;
        int curVersion = Build.VERSION.SDK_INT;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(minfo);
        Log.i(TAG, " ======== Build.VERSION.SDK_INT=" + curVersion);
        if (curVersion >= 16) {
            // 系统总内存
            mTotal = minfo.totalMem >> 10;
            Log.i(TAG, "系统总内存：" + mTotal + "k");
        } else {
            BufferedReader br = null;
            InputStream is = null;
            try {
                Process process = Runtime.getRuntime().exec("cat /proc/meminfo");
                is = process.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                Pattern pt = Pattern.compile("memtotal:\\s*([0-9]*)\\s*([a-zA-Z]*)");
                String tms;
                while ((tms = br.readLine()) != null) {
                    // Lowercasing lets the pattern match "MemTotal:" and the "kB" unit; group 1
                    // holds the number and group 2 the unit.
                    Matcher mc = pt.matcher(tms.toLowerCase());
                    if (mc.find() && mc.groupCount() == 2) {
                        String sg1 = mc.group(1);
                        String sg2 = mc.group(2);
                        if ("kb".equals(sg2)) {
                            mTotal = Long.parseLong(sg1);
                        } else if ("mb".equals(sg2)) {
                            // Units are normalized to kilobytes, for example 512 mb becomes 512 <<
                            // 10 = 524288.
                            mTotal = (Long.parseLong(sg1) << 10);
                        } else if ("b".equals(sg2)) {
                            mTotal = Long.parseLong(sg1) >> 10;
                        }
                        // Stops at the first MemTotal line, so an unknown unit leaves the total at
                        // 0.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "exec error: " + e.getLocalizedMessage());
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        Log.i(TAG, "系统总内存：" + mTotal + "k");
        // 系统剩余内存
        Log.i(TAG, "系统剩余内存:" + (minfo.availMem >> 10) + "k");
        // 系统是否处于低内存运行
        Log.i(TAG, "系统是否处于低内存运行：" + minfo.lowMemory);

        // 当系统剩余内存低于threshold时就看成低内存运行
        Log.i(TAG, "当系统剩余内存低于" + minfo.threshold + "时就看成低内存运行");

        // 256 * 1024 = 262144 kilobytes, so a device reporting 515000 kB with lowMemory false
        // returns true.
        if (mTotal > 256 * 1024 && minfo.lowMemory == false) {
            return true;
        }
        return false;
    }

    protected void onDestroy() {
        // Terminates the application's own process by pid rather than just closing a component.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
