/*
 * The callback contract for whiteboard events. WhiteboardService calls these methods from its
 * native-invoked methods, with frame ids and text already decoded to String. onLoginError is
 * called only for a non-zero login result code.
 */
package com.zaltenex.whiteboard;

public interface WhiteboardListener {
    void onLoginSuccess(String roomInfo);

    void onLoginError(int errorCode);

    void onFrameUpdate(String frameId);

    void onGoFrame(String frameId);

    void onAddFrame(String frameId);

    void onEditText(String frameId, int fontSize, String text);

    void onWhiteboardEnableEditDidChange(long time);

    void onWhiteboardOpen();

    void onWhiteboardClose(int code, int userRole);

    void onAudioPlay();

    void onAudioStop();

    void onFrameCountDidChange(int count);

    void onDisconnected();
}
