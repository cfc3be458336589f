/*
 * Login request payload whose fields all start non-null. Strings get empty or fixed defaults and
 * both ids start at 1, so serialization never meets a null field unless a caller sets one.
 */
package com.garveren.model.login;

public class LoginData {
    public String _uuid;
    public String _userName;
    public String _boxType;
    public String _appName;
    public String _version;
    public int _networkId;
    public int _regionId;

    public LoginData() {
        _uuid = "";	// 注意默认空字符串, 而不是null, 后者json转换时会转为"null"
        _userName = "tvuser";
        _boxType = "";
        _appName = "onlinetv";
        _version = "";
        _networkId = 1;
        _regionId = 1;
    }
}
