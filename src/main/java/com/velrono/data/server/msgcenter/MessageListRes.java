/*
 * Message-list response: the BaseResponse fields plus the messages.
 */
package com.velrono.data.server.msgcenter;

import java.util.List;

public class MessageListRes extends BaseResponse {

    public List<HQMessage> data;
}
