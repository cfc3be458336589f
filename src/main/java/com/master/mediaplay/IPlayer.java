/*
 * Defines what callers can ask of a player: set box and decoder type, surface, event handler and
 * buffer time, play a URL or a list of lookback items, pause, seek, stop, destroy, and read
 * durations and playing state. NullPlayer implements every method as a no-op.
 */
package com.master.mediaplay;

import android.view.SurfaceHolder;

import com.master.controller.EventHandler;
import com.master.epg.LookbackMediaItemData;
import com.master.model.configure.ChipType;
import com.master.model.configure.DecoderType;
import com.master.model.configure.WindowMode;

import java.util.List;

public interface IPlayer {
	
    /**
     * Shared key string for player info, visible to every implementation and caller.
     */
    public static final String MEDIAINFO = "mediaInfo";
	
	void setBoxType(ChipType.BoxType type);
	
	void setDecoderType(DecoderType.Decoder type);
	
	void setSurfaceHolder(SurfaceHolder surface);
	
	void setMediaPlayEvent(EventHandler handler);
	
	void setSurfaceSize(WindowMode.Scale scale, int width, int height);
	
	void play(String url);
	
	void play();
	
	void pause();
	
	void seek(int timeJump);
	
	void playListSeek(int timeJump, int diff);
	
	void stopPlay();
	
	void destroy();
	
	int getAllTime();
	
	int getHasTime();
	
	void PlayList(List<LookbackMediaItemData> list);
	
	boolean isPlaying();
	
	void attachSurfaceHolder(SurfaceHolder surface);
	
	/**
	 * Let the user to define the Buffer Time
	 * @param bufferTime
	 */
	void setIPlayBufferTime(IPlayBufferTime bufferTime);

	
	
}
