package com.zaltenex.im;

import com.zaltenex.im.content.ContentStatus;
import com.zaltenex.im.message.Message;
import com.zaltenex.im.message.MessageType;
import com.zaltenex.im.user.User;

import java.util.List;

/**
 * 消息、IM相关监听
 */
public interface IMListener {

    /**
     * IM服务状态变化时的回调
     *
     * @param state 当前服务状态
     */
    void onStateChange(ServiceState state);

    /**
     * 被踢出时的回调
     */
    void onBeKickOut(long gsAppId, String account);

    /**
     * 回调强制设置了会话
     */
    void onForceSwitchConversation(long uid);

    /**
     * 助教列表发生变化时的回调
     */
    void onAssistantListChange(List<User> users);

    /**
     * 助教多人对话是否可用发生变化时的回调
     */
    void onAssistantMultiTalkChange(boolean enable);

    /**
     * 获取历史消息列表成功时的回调
     *
     * @param isNoMoreData 是否没有更多数据，true没有更多，false还有更多
     * @param partnerUid   会话对方的uid
     * @param messages     消息列表
     */
    void onQueryMessagesSuccess(boolean isNoMoreData, long partnerUid, List<Message> messages);

    /**
     * 获取历史消息列表失败时的回调
     *
     * @param errorCode 错误码
     * @param message   错误的可读描述
     */
    void onQueryMessagesFail(int errorCode, String message);

    /**
     * 新消息到达时回调
     *
     * @param type     会话的类型
     * @param toUid    会话对方的uid
     * @param messages 消息列表
     */
    void onNewMessages(MessageType type, long toUid, List<Message> messages);

    /**
     * 消息发送和接收后的消息状态发生变化时回调
     *
     * @param message 消息，仅有用于确认状态的字段
     */
    void onMessageStatusChange(Message message);

    /**
     * 消息撤回状态变化回调
     *
     * @param message 消息，仅有用于确认状态的字段
     */
    void onMessageRecallChange(Message message);

    /**
     * 消息中内容状态发生变化时的回调
     *
     * @param message 消息，仅有用于确认状态的字段
     * @param status  发生变化的消息内容状态
     */
    void onMessageContentStatusChange(Message message, ContentStatus status);

    /**
     * 消息中内容进度发生变化时的回调
     *
     * @param message 消息，仅有用于确认状态的字段
     * @param cur     进度当前完成的值
     * @param total   进度总值
     */
    void onMessageContentProgressChange(Message message, long cur, long total);

    /**
     * 房间全体聊天开关更新回调
     */
    void onRoomAllChatEnableUpdate(boolean enable);

    /**
     * 当前用户聊天开关更新回调
     */
    void onRoomMyChatEnableUpdate(boolean enable, long banExpTime);

    /**
     * 发言时间间隔限制更新回调
     *
     * @param timeLimit 最短发言间隔时间
     */
    void onRoomTimeLimitUpdate(long timeLimit);

    /**
     * 发言字数限制更新回调
     *
     * @param lengthLimit 发言上限字数
     */
    void onRoomLengthLimitUpdate(long lengthLimit);
}
