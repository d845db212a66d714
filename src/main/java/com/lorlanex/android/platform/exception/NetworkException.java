/*
 * Checked exception for network failures that pairs a numeric error code with a message.
 */
package com.lorlanex.android.platform.exception;

/**
 *
 * 网络相关异常
 *
 */

public class NetworkException extends Exception {

   private int errorCode;

    public NetworkException(int errorCode,String msg){
        super(msg);
        this.errorCode = errorCode;
    }
}
