/*
 * IPlayer implementation in which every setter and control call is ignored, getAllTime and
 * getHasTime return 0, and isPlaying returns false. Code that holds it can call any player method
 * without a null check, and nothing plays.
 */
package com.garveren.mediaplay;

import android.view.SurfaceHolder;

import com.garveren.controller.EventHandler;
import com.garveren.epg.LookbackMediaItemData;
import com.garveren.model.configure.ChipType;
import com.garveren.model.configure.DecoderType;
import com.garveren.model.configure.WindowMode;

import java.util.List;

public class NullPlayer implements IPlayer {
    @Override
    public void setBoxType(ChipType.BoxType type) {
    }

    @Override
    public void setDecoderType(DecoderType.Decoder type) {
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setMediaPlayEvent(EventHandler handler) {
    }

    @Override
    public void setSurfaceSize(WindowMode.Scale hardDecode, int with, int height) {
    }

    @Override
    public void play(String strUrl) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void play() {
    }

    @Override
    public void seek(int time) {
    }

    @Override
    public void playListSeek(int listIndex, int i) {
    }

    @Override
    public void stopPlay() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getAllTime() {
        return 0;
    }

    @Override
    public int getHasTime() {
        return 0;
    }

    @Override
    public void PlayList(List<LookbackMediaItemData> list) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void attachSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setIPlayBufferTime(IPlayBufferTime time) {
    }
}
