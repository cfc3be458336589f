/*
 * Implements IPlayer with no behavior, so code holding a player can call any method without a null
 * check. Every setter, playback, seek, list and surface method returns at once and changes
 * nothing.
 */
package com.master.mediaplay;

import android.view.SurfaceHolder;

import com.master.controller.EventHandler;
import com.master.epg.LookbackMediaItemData;
import com.master.model.configure.ChipType;
import com.master.model.configure.DecoderType;
import com.master.model.configure.WindowMode;

import java.util.List;

public class NullPlayer implements IPlayer {

	@Override
	public void setBoxType(ChipType.BoxType type) {}

	@Override
	public void setDecoderType(DecoderType.Decoder type) {}

	@Override
	public void setSurfaceHolder(SurfaceHolder s) {}

	@Override
	public void setMediaPlayEvent(EventHandler h) {}

	@Override
	public void setSurfaceSize(WindowMode.Scale scale, int width, int height) {}

	@Override
	public void play(String url) {}

	@Override
	public void pause() {}

	@Override
	public void play() {}

	@Override
	public void seek(int timeJump) {}

	@Override
	public void playListSeek(int timeJump, int diff) {}

	@Override
	public void stopPlay() {}

	@Override
	public void destroy() {}

	/**
	 * Both time queries report 0 and isPlaying reports false, so callers see a stopped, empty
	 * player.
	 */
	@Override
	public int getAllTime() {return 0;}

	@Override
	public int getHasTime() {return 0;}

	@Override
	public void PlayList(List<LookbackMediaItemData> list) {}

	@Override
	public boolean isPlaying() { return false;}

	@Override
	public void attachSurfaceHolder(SurfaceHolder surface) {}

	@Override
	public void setIPlayBufferTime(IPlayBufferTime bufferTime) {}

}
