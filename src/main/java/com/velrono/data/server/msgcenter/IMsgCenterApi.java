/*
 * Message-center operations keyed by user id and token. Each returns an RxJava Observable of the
 * parsed reply, and the list, body and pop-up queries share MessageListRes.
 */
package com.velrono.data.server.msgcenter;

import rx.Observable;

public interface IMsgCenterApi {

    // 查询消息主体接口
    Observable<MessageListRes> getMsgBody(long msgId, long userId, String token);

    // 查询是否有未读消息
    Observable<UnReadMsgRes> checkUserNewMsg(long userId, String token, int... types);

    // 查询消息列表接口
    Observable<MessageListRes> getMsgList(long userId, String token, int type, long lastMsgId, int rows);

    // 弹窗消息接口
    Observable<MessageListRes> getPopMsgList(long userId, String token);

    // 设置消息已读接口
    Observable<BaseResponse> updateUserMsgRead(long userId, String token, String msgIdList);
}
