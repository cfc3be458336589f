/*
 * Contract for an APK update source, its error hooks and its started flag.
 */
package com.master.ali.oss;

public interface APKUpdate {

	public void updateAPk();

	public boolean onDownLoadErr();

	public boolean onCreateFileErr();

	public boolean hasAlreadyCallUpdateAPK();
	
}
