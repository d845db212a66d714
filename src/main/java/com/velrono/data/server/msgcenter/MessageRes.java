/*
 * A status envelope carrying a single HQMessage as its data.
 */
package com.velrono.data.server.msgcenter;

public class MessageRes extends BaseResponse {

    public HQMessage data;
}
