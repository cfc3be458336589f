package com.master.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.master.constants.StartApk;
import com.master.controller.MasterController;
import com.master.model.configure.TvDebug;
import com.master.tvmaster.bll.ConfigureXMLBLL;

public class UsbBroadCastReceiver extends BroadcastReceiver {

    // 1.用于监听Usb插入拔出
    //2.usb插入时的路径位置
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A fresh settings accessor is built for each broadcast.
        ConfigureXMLBLL configure = new ConfigureXMLBLL(context);
        if (action.equals(Intent.ACTION_MEDIA_EJECT)
                || action.equals(Intent.ACTION_MEDIA_REMOVED)) {
            TvDebug.print("UsbBroadCastReceiver", "USB拔出!");
            String path = configure.getString("usb_path");
            String ejected = intent.getDataString();
            if (!path.equals("") && path != null
                    && (ejected == null || path.equals(ejected.replace("file://", "")))) {
                configure.setString("usb_path", "");
            }
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            TvDebug.print("UsbBroadCastReceiver", "USB插入!");

            // 获取U盘路径
            String newpath = intent.getDataString().replace("file://", "");
            TvDebug.print("UsbBroadCastReceiver", "newpath===" + newpath);
            String oldpath = configure.getString("usb_path");
            // The new path is written when none is stored or it differs; mounting the same path
            // again writes nothing.
            if (oldpath.equals("") || oldpath == null) {
                configure.setString("usb_path", newpath);
            } else {
                if (!oldpath.equals(newpath)) {
                    configure.setString("usb_path", newpath);
                }
            }

            TvDebug.print("UsbBroadCastReceiver", "StartApk._isStart:"+StartApk._isStart);

            // The path is saved either way, but the listener is called only once the flag is set.
            if (StartApk._isStart)
                MasterController.getInstance()._usblistener.onUsbIn(newpath);

        }
    }
}
