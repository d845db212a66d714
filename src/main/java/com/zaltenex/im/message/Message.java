/*
 * Mutable chat message model holding ids, send time, status, recall flag, routing type and
 * recipient, plus a sender User and a Content payload. Fields start at defaults (zeros, SEND_FAIL,
 * P2P, an empty User, null content) and are filled through setters, as MessageFactory.fromJson
 * does. The sender accessors delegate to the held User, so replacing it with setSender changes
 * what they all return.
 */
package com.zaltenex.im.message;

import com.zaltenex.im.content.Content;
import com.zaltenex.im.content.ContentType;
import com.zaltenex.im.content.TextContent;
import com.zaltenex.im.user.RoleType;
import com.zaltenex.im.user.User;

public class Message {
    private long id = 0;              //消息ID
    private long reqSeq = 0;          //用于前端关联msgID
    private long sendTime = 0;                //发送时间,毫秒级时间戳
    private MessageStatus status = MessageStatus.SEND_FAIL;        //消息状态（发送中、发送失败、已成功）
    private boolean beenReCalled = false;        //消息是否被撤回
    private MessageType type = MessageType.P2P;
    private long toUid = 0;            //消息接收方userId

    /**
     * Starts as a fresh User so the sender getters work before any sender is set. MessageFactory
     * fills this same instance in place rather than replacing it.
     */
    private User sender = new User();

    /**
     * Stays null until setContent is called, and getContentType needs it to be set.
     */
    private Content content = null;

    private CharSequence extraInfo = null;        //扩展的消息内容

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getReqSeq() {
        return reqSeq;
    }

    public void setReqSeq(long reqSeq) {
        this.reqSeq = reqSeq;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public boolean isBeenReCalled() {
        return beenReCalled;
    }

    public void setBeenReCalled(boolean beenReCalled) {
        this.beenReCalled = beenReCalled;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }


    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    /**
     * Each of these sender accessors dereferences sender, so passing null to setSender makes them
     * throw NullPointerException.
     */
    public long getSenderUid() {
        return sender.getUid();
    }

    public RoleType getSenderRole() {
        return sender.getRoleType();
    }

    public CharSequence getSenderNickname() {
        return sender.getNickname();
    }

    public void setSenderLevel(int senderLevel) {
        sender.setLevel(senderLevel);
    }

    public int getSenderLevel() {
        return sender.getLevel();
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    /**
     * Returns an empty string for image content and when no content is set, because instanceof is
     * false for null.
     */
    public CharSequence getTextContent() {
        if (content instanceof TextContent) {
            return ((TextContent) content).getText();
        } else {
            return "";
        }
    }

    /**
     * Unlike getTextContent, this reads content directly, so content must be set first or a
     * NullPointerException follows.
     */
    public ContentType getContentType(){
        return content.getType();
    }

    public Content getContent(){
        return content;
    }

    public void setContent(Content content){
        this.content = content;
    }

    public CharSequence getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(CharSequence extraInfo) {
        this.extraInfo = extraInfo;
    }
}
