/*
 * Holds one poster's URL, action target, version code and MD5, all starting as empty strings
 * rather than null.
 */
package com.garveren.model.login;

public class Poster {
    public String _posterUrl;//海报url
    public String _postActionUrl;//位置
    public String _posterVercode;//海报版本号
    public String _posterMD5;//判断海报是否下载成功

    public Poster(){
        _posterUrl = "";
        _postActionUrl ="";
        _posterVercode = "";
        _posterMD5 = "";
    }
}
