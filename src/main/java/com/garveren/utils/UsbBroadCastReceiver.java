/*
 * Keeps the stored "usb_path" setting in step with removable storage. It clears the path when that
 * volume is ejected or removed, and stores the new mount point when a volume is mounted. Once
 * StartApk._isStart is set, it also passes that path to MasterController's USB listener.
 */
package com.garveren.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garveren.constants.StartApk;
import com.garveren.controller.MasterController;
import com.garveren.model.configure.TvDebug;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;

public class UsbBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ConfigureXMLBLL configure = new ConfigureXMLBLL(context);
        // USB储存器拔出！
        if ((action.equals(Intent.ACTION_MEDIA_EJECT)) || (action.equals(Intent.ACTION_MEDIA_REMOVED))) {

            TvDebug.print("UsbBroadCastReceiver", "USB拔出!");
            // Clearing the path when its volume is ejected or removed means later reads see an
            // empty string instead of the old mount point.
            String storagePath = configure.getString("usb_path");
            String ejectedData = intent.getDataString();
            if (storagePath != null && !storagePath.equals("")
                    && (ejectedData == null || storagePath.equals(ejectedData.replace("file://", "")))) {
                configure.setString("usb_path", "");
            }

        // USB储存器插入！
        } else if ((action.equals(Intent.ACTION_MEDIA_MOUNTED))) {
            TvDebug.print("UsbBroadCastReceiver", "USB插入!");

            String newpath = intent.getDataString().replace("file://", "");
            TvDebug.print("UsbBroadCastReceiver", "newpath===" + newpath);

            String storagePath = configure.getString("usb_path");
            if ((storagePath == null) || storagePath.equals("")) {
                // 没有保存过USB路径
                configure.setString("usb_path", newpath);
            } else {
                // 已经保存过USB路径
                if (!storagePath.equals(newpath)) {
                    configure.setString("usb_path", newpath);
                }
            }

            TvDebug.print("UsbBroadCastReceiver", "StartApk._isStart:" + StartApk._isStart);
            // The path is saved before this check, so it is kept even when the listener is not
            // called.
            if (StartApk._isStart) {
                MasterController.getInstance()._usblistener.onUsbIn(newpath);
            }
        }

    }
}
