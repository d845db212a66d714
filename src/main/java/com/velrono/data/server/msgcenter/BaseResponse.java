/*
 * A common status envelope for message-center replies. A reply counts as successful only when its
 * status is present and its code falls in the range 1 to 100.
 */
package com.velrono.data.server.msgcenter;

public class BaseResponse {

    public Status status;

    public static class Status {
        public int code;
        public String msg;

        public boolean isSuccessful() {
            // The range is inclusive: codes 1 and 100 pass, while 0 and 101 fail.
            return code >= 1 && code <= 100;
        }
    }

    public boolean isSuccessful() {
        return status != null && status.isSuccessful();
    }

    public String getMessage() {
        if (status != null) {
            // For example, code 5 with msg "ok" gives "5 ok".
            return status.code + " " + status.msg;
        }
        return "status is null!";
    }
}
