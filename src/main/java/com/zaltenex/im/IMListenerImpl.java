/*
 * Implements all sixteen IMListener callbacks with empty bodies, so an instance ignores every
 * event and a subclass can override only the callbacks it needs before being passed to
 * MessageService.addListener.
 */
package com.zaltenex.im;

import com.zaltenex.im.content.ContentStatus;
import com.zaltenex.im.message.Message;
import com.zaltenex.im.message.MessageType;
import com.zaltenex.im.user.User;

import java.util.List;

/**
 * Not abstract, so it can also be registered as it is, as a listener that does nothing.
 */
public class IMListenerImpl implements IMListener {
    @Override
    public void onStateChange(ServiceState serviceState) {

    }

    @Override
    public void onBeKickOut(long gsAppId, String account) {

    }

    @Override
    public void onForceSwitchConversation(long uid) {

    }

    @Override
    public void onAssistantListChange(List<User> users) {

    }

    @Override
    public void onAssistantMultiTalkChange(boolean enable) {

    }

    /**
     * MessageService passes one list instance to every registered listener, so an override that
     * changes the list changes what later listeners see.
     */
    @Override
    public void onQueryMessagesSuccess(boolean isNoMoreData, long partnerUid, List<Message> messages) {

    }

    @Override
    public void onQueryMessagesFail(int errorCode, String message) {

    }

    @Override
    public void onNewMessages(MessageType messageType, long toUid, List<Message> messages) {

    }

    @Override
    public void onMessageStatusChange(Message message) {

    }

    @Override
    public void onMessageRecallChange(Message message) {

    }

    @Override
    public void onMessageContentStatusChange(Message message, ContentStatus contentStatus) {

    }

    @Override
    public void onMessageContentProgressChange(Message message, long cur, long total) {

    }

    @Override
    public void onRoomAllChatEnableUpdate(boolean enable) {

    }

    @Override
    public void onRoomMyChatEnableUpdate(boolean enable, long banExpTime) {

    }

    @Override
    public void onRoomTimeLimitUpdate(long timeLimit) {

    }

    @Override
    public void onRoomLengthLimitUpdate(long lengthLimit) {

    }
}
