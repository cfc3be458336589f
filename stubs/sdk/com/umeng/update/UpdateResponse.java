// Stand-in for the Umeng update SDK's answer to an update check.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
	public boolean delta;
	public String new_md5;
	public String origin;
	public String patch_md5;
	public String path;
	public String proto_ver;
	public String size;
	public String target_size;
}
