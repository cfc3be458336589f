/*
 * Base panel for voice search results, whose add hook is empty until overridden.
 */
package com.master.view.outline;

import com.master.model.program.Channel;

import java.util.List;

/**
 * 语音搜索结果面板基类
 * 
 * 
 */
public abstract class VoiceSearchResultPanel extends Panel {

    public void addVoiceSearchResult(List<Channel> voiceSearchResultList) {
    }
}
