/*
 * Contract for a media player. It is configured with a box type, decoder type, surface holder,
 * event handler and buffer-time strategy. It is then driven by play, pause, seek, playlist and
 * stop calls, and queried for total time, elapsed time and playing state.
 */
package com.garveren.mediaplay;

import android.view.SurfaceHolder;

import com.garveren.controller.EventHandler;
import com.garveren.epg.LookbackMediaItemData;
import com.garveren.model.configure.ChipType;
import com.garveren.model.configure.DecoderType;
import com.garveren.model.configure.WindowMode;

import java.util.List;

public interface IPlayer {
    public final static String MEDIAINFO = "mediaInfo";
    public void setBoxType(ChipType.BoxType type);
    public  void  setDecoderType (DecoderType.Decoder type);
    public void setSurfaceHolder(SurfaceHolder surfaceHolder);
    public void setMediaPlayEvent(EventHandler handler);
    public void setSurfaceSize(WindowMode.Scale hardDecode, int with, int height);
    public void play(String strUrl);
    public void pause();
    public void play();
    public void seek(int time);
    public void playListSeek(int listIndex,int i);
    public void stopPlay();
    public void destroy();
    public int getAllTime() ;
    public int getHasTime() ;
    public void PlayList(List<LookbackMediaItemData> list) ;
    public boolean isPlaying() ;
    public void attachSurfaceHolder(SurfaceHolder surfaceHolder) ;


    /**
     * Accepts a buffer-time strategy such as NormalBufferTime (8000) or LongBufferTime (15000).
     */
    public void setIPlayBufferTime(IPlayBufferTime time);
}
