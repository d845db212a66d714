package com.zaltenex.im;

import com.zaltenex.im.content.ContentStatus;
import com.zaltenex.im.message.Message;
import com.zaltenex.im.message.MessageType;
import com.zaltenex.im.user.User;

import java.util.List;

/**
 * No-op implementation of every IMListener callback, so a subclass overrides only the events it
 * needs. Each method here intentionally does nothing and returns nothing. Adding a method to
 * IMListener requires an empty override here too; otherwise this class and all of its subclasses
 * stop compiling.
 */
public class IMListenerImpl implements IMListener {
    @Override
    public void onStateChange(ServiceState serviceState) {

    }

    @Override
    public void onBeKickOut(long l, String s) {

    }

    @Override
    public void onForceSwitchConversation(long l) {

    }

    @Override
    public void onAssistantListChange(List<User> list) {

    }

    @Override
    public void onAssistantMultiTalkChange(boolean b) {

    }

    @Override
    public void onQueryMessagesSuccess(boolean b, long l, List<Message> list) {

    }

    @Override
    public void onQueryMessagesFail(int i, String s) {

    }

    @Override
    public void onNewMessages(MessageType messageType, long l, List<Message> list) {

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
    public void onMessageContentProgressChange(Message message, long l, long l1) {

    }

    @Override
    public void onRoomAllChatEnableUpdate(boolean b) {

    }

    @Override
    public void onRoomMyChatEnableUpdate(boolean b, long l) {

    }

    @Override
    public void onRoomTimeLimitUpdate(long l) {

    }

    @Override
    public void onRoomLengthLimitUpdate(long l) {

    }
}
