/*
 * Resolves a source URL to a play link through PlayLinkProviderProxy and passes the result,
 * unchecked, to an optional callback.
 */
package com.garveren.task;

import com.garveren.module.PlayLinkProviderProxy;

public class ParseCustomM3u8UrlTask implements Task {
    private String mSourceUrl;
    private OnCustomM3u8UrlParsed mOnCustomM3u8UrlParsed;

    public interface OnCustomM3u8UrlParsed {
    	void onUrlParsed(String url);
    }
    
    public ParseCustomM3u8UrlTask(String sourceUrl, OnCustomM3u8UrlParsed callbak) {
    	mSourceUrl = sourceUrl;
    	mOnCustomM3u8UrlParsed = callbak;
    }
    
	@Override
	public void execTask() {
		String url = PlayLinkProviderProxy.getInstance().getUrlLink(mSourceUrl);

		// With a null callback the resolved link is simply discarded.
		if (mOnCustomM3u8UrlParsed != null) {
			mOnCustomM3u8UrlParsed.onUrlParsed(url);
		}
	}

}
