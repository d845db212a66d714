/*
 * Checked exception that carries only a message string.
 */
package com.lorlanex.android.platform.exception;

public class HqException extends Exception {


    public HqException(String msg) {
        super(msg);
    }


}
