/*
 * Adapts a YinPlayer to the IPlayer interface and receives that player's callbacks as its
 * YinPlayerEventHandler. Surface setup, playback of a path and teardown are passed straight to
 * YinPlayer. The constructor registers this wrapper as YinPlayer's event target, so each integer
 * event from YinPlayer arrives in onEvent. onEvent wraps the event in an Android Message and hands
 * it to the EventHandler stored by setMediaPlayEvent. Events that arrive before a handler is set
 * are dropped.
 */
package com.garveren.mediaplay;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.garveren.controller.EventHandler;
import com.garveren.epg.LookbackMediaItemData;
import com.garveren.model.configure.ChipType;
import com.garveren.model.configure.DecoderType;
import com.garveren.model.configure.TvDebug;
import com.garveren.model.configure.WindowMode;
import com.garveren.yinplayer.YinPlayer;
import com.garveren.yinplayer.YinPlayerEventHandler;

import java.util.List;

public class YinPlayerWrapper implements IPlayer, YinPlayerEventHandler{
    private static final String TAG = "YinPlayerWrapper";

    /**
     * Created together with the wrapper and owned by it; every forwarding method uses this single
     * instance.
     */
    private YinPlayer mYinPlayer = new YinPlayer();
    private EventHandler mPlayerEvent = null;

    public YinPlayerWrapper() {
        // Registering in the constructor means YinPlayer can call onEvent from the start, even
        // though nothing is delivered until mPlayerEvent is set.
        mYinPlayer.setMediaPlayEvent(this);
    }

    @Override
    public void setBoxType(ChipType.BoxType type) {
        Log.w(TAG, "setBoxType(): no implemention");
    }

    @Override
    public void setDecoderType(DecoderType.Decoder type) {
        Log.w(TAG, "setDecoderType(): no implemention");
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        Log.d(TAG, "=== setSurfaceHolder() ===");
        // Passes the holder through unchanged; the wrapper keeps no reference to it.
        mYinPlayer.set_SurfaceHolder(holder);
    }

    @Override
    public void attachSurfaceHolder(SurfaceHolder holder) {
        Log.w(TAG, "attachSurfaceHolder(): no implemention");
    }

    @Override
    public void setMediaPlayEvent(EventHandler event) {
        Log.d(TAG, "setMediaPlayEvent(): no implemention");
        // The stored handler is the only consumer of onEvent, so passing null silences later
        // events through the null check there.
        mPlayerEvent = event;
    }

    @Override
    public void setSurfaceSize(WindowMode.Scale size, int width, int heigh) {
        Log.w(TAG, "attachSurfaceHolder(): no implemention");
    }

    @Override
    public void setIPlayBufferTime(IPlayBufferTime bufferTime) {

    }

    @Override
    public void destroy() {
        // Only forwards to YinPlayer; mPlayerEvent stays set, so onEvent still delivers any event
        // YinPlayer emits afterwards.
        mYinPlayer.destroy();
    }

    @Override
    public void PlayList(List<LookbackMediaItemData> mediaList) {

    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void play() {

    }

    @Override
    public void seek(int progress) {

    }

    @Override
    public void playListSeek(int posIndex, int progress) {

    }

    @Override
    public void play(String path) {
        Log.d(TAG, "=== play() ===");
        // Nothing is returned here, so any outcome from YinPlayer reaches callers only through
        // onEvent and the handler.
        mYinPlayer.async_play(path);
    }

    @Override
    public void stopPlay() {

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
    public void onEvent(int msg) {
        // Drops events that arrive before setMediaPlayEvent has stored a handler.
        if (mPlayerEvent != null) {
            TvDebug.print(TAG, "here sendEvent " + msg);
            Message message = Message.obtain();
            Bundle data = new Bundle();
            // The raw event code travels under "mediaInfo"; for example, event 5 yields a Bundle
            // holding mediaInfo=5.
            data.putInt("mediaInfo", msg);
            message.setData(data);
            // Every YinPlayer event is sent with the same first argument, 3, so the handler can
            // tell events apart only by the mediaInfo value.
            mPlayerEvent.onEvent(3, message);
        }
    }
}
