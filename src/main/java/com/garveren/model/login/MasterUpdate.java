/*
 * Holds an APK update description. Every string starts non-null: all are empty except the version
 * code, which starts as "1".
 */
package com.garveren.model.login;

public class MasterUpdate {
    public String _apkName;
    public String _apkverCode;//apk版本号
    public String _apkUpdateUrl; //apk更新地址
    public String _apkMsg; //apk更新日志
    public String _apkMd5; //用于判断是否下载成功
    public String _apkVersionName; // 当前apk版本

    public MasterUpdate(){
        _apkName = "";
        _apkVersionName = "";
        _apkverCode = "1";
        _apkUpdateUrl = "";
        _apkMsg ="";
        _apkMd5 ="";
    }
}
