package com.yy.hiidostatis.api;

/**
 * Stand-in for the Hiido statistics SDK's listener: a() gives the current user id.
 */
public interface OnStatisListener {
    long a();
}
