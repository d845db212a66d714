/*
 * Unchecked exception that can be thrown with or without a detail message.
 */
package com.lorlanex.android.tiku.net;

public class EduHttpException extends RuntimeException {

    public EduHttpException(String detailMessage) {
        super(detailMessage);
    }

    public EduHttpException() {
        super();
    }
}
