/*
 * Mutable user model with id, nickname, role, level, presence state and mute flag. The shorter
 * constructors chain to the five-argument one, which also clears the mute flag.
 */
package com.zaltenex.im.user;

public class User {
    private long uid;
    private String nickname;
    private RoleType roleType;
    private int level;
    private UserState state;
    private boolean muted;

    public User(){
        // The no-argument form gives uid 0, an empty nickname, STUDENT, level 0 and OFFLINE.
        // Message relies on this for its default sender.
        this(0, "",  RoleType.STUDENT, 0, UserState.OFFLINE);
    }

    public User(long uid, String nickname, RoleType roleType) {
        // Level starts at 0 and state at OFFLINE.
        this(uid, nickname,  roleType, 0, UserState.OFFLINE);
    }

    public User(long uid, String nickname, RoleType roleType, int level, UserState state) {
        this.uid = uid;
        this.nickname = nickname;
        this.roleType = roleType;
        this.level = level;
        this.state = state;
        // Mute is not a constructor parameter, so every new User starts unmuted.
        this.muted = false;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public UserState getState() {
        return state;
    }

    public void setState(UserState state) {
        this.state = state;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
