/*
 * Holds the room chat rules for the current user as plain fields with getters and setters: whether
 * discussion is off, the gap between messages, the longest allowed message, and whether and until
 * when the user is banned. MessageService.getRoomChatSetting fills all five from one JSON object;
 * a new instance holds false and 0.
 */
package com.zaltenex.im;

public class RoomChatSetting {

    /**
     * 是否禁止讨论
     */
    private boolean disabledDiscuss;

    /**
     * 发言间隔
     */
    private long sendMsgInterval;

    /**
     * 发言最大限制字数
     */
    private long maxMsgLength;

    /**
     * 当前用户是否被禁言
     */
    private boolean banned;

    /**
     * 当前用户禁言过期时间
     */
    private long banExpTime;

    public boolean isDisabledDiscuss() {
        return disabledDiscuss;
    }

    public void setDisabledDiscuss(boolean disabledDiscuss) {
        this.disabledDiscuss = disabledDiscuss;
    }

    public long getSendMsgInterval() {
        return sendMsgInterval;
    }

    public void setSendMsgInterval(long sendMsgInterval) {
        this.sendMsgInterval = sendMsgInterval;
    }

    public long getMaxMsgLength() {
        return maxMsgLength;
    }

    public void setMaxMsgLength(long maxMsgLength) {
        this.maxMsgLength = maxMsgLength;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public long getBanExpTime() {
        return banExpTime;
    }

    public void setBanExpTime(long banExpTime) {
        this.banExpTime = banExpTime;
    }
}
