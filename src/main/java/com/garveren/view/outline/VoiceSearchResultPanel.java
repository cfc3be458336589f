/*
 * Panel base whose voice-search channel hook ignores its list by default.
 */
package com.garveren.view.outline;

import com.garveren.model.program.Channel;

import java.util.List;

public abstract class VoiceSearchResultPanel extends Panel{
	public void addVoiceSearchResult(List<Channel> channelS){};
}
