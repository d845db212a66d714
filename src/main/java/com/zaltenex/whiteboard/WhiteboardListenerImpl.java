/*
 * A no-op implementation of every WhiteboardListener method. A caller can subclass it, override
 * only the events it needs, and register it with WhiteboardService.addListener. An instance
 * registered without overrides receives each event and ignores it, because every method body is
 * empty.
 */
package com.zaltenex.whiteboard;

public class WhiteboardListenerImpl implements WhiteboardListener {
    @Override
    public void onLoginSuccess(String roomInfo) {

    }

    @Override
    public void onLoginError(int errorCode) {

    }

    @Override
    public void onFrameUpdate(String frameId) {

    }

    @Override
    public void onGoFrame(String frameId) {

    }

    @Override
    public void onAddFrame(String frameId) {

    }

    @Override
    public void onEditText(String frameId, int fontSize, String text) {

    }

    @Override
    public void onWhiteboardEnableEditDidChange(long time) {

    }

    @Override
    public void onWhiteboardOpen() {

    }

    @Override
    public void onWhiteboardClose(int code, int userRole) {

    }

    @Override
    public void onAudioPlay() {

    }

    @Override
    public void onAudioStop() {

    }

    @Override
    public void onFrameCountDidChange(int count) {

    }

    @Override
    public void onDisconnected() {

    }
}
