/*
 * Resolves a source URL into a play link through PlayLinkProviderProxy and passes the result,
 * unchecked, to the callback given at construction; with a null callback the result is dropped.
 */
package com.master.task;

import com.garveren.module.PlayLinkProviderProxy;

public class ParseCustomM3u8UrlTask implements Task {

	public interface OnCustomM3u8UrlParsed {
		void onUrlParsed(String m3u8Url);
	}

	private String mSourceUrl;
	private OnCustomM3u8UrlParsed mOnCustomM3u8UrlParsed;

	public ParseCustomM3u8UrlTask(String sourceUrl,
			OnCustomM3u8UrlParsed callback) {
		mSourceUrl = sourceUrl;
		mOnCustomM3u8UrlParsed = callback;
	}

	@Override
	public void execTask() {
		String parsedUrl = PlayLinkProviderProxy.getInstance().getUrlLink(
				mSourceUrl);
		if (mOnCustomM3u8UrlParsed != null) {
			mOnCustomM3u8UrlParsed.onUrlParsed(parsedUrl);
		}
	}

}
