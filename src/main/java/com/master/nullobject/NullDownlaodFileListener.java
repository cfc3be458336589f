/*
 * Do-nothing DownLoadFileListener whose every callback returns without effect; DownLoadPacket
 * holds it as its default listener, so dispatch never needs a null check.
 */
package com.master.nullobject;

import com.master.controller.DownLoadFileListener;

public class NullDownlaodFileListener implements DownLoadFileListener {

	@Override
	public void onBuffering(int nCurSize, int nAllSize) {

	}

	@Override
	public void onDownLoadErr() {

	}

	@Override
	public void onDownLoadOk() {

	}

	@Override
	public void onDownLoadCannel() {

	}

	@Override
	public void onCreateFileErr(int errType) {

	}

	@Override
	public void onDownLoadTryAgain() {

	}

	@Override
	public void onExternalDirectoryCannotWrite() {
	}

}
