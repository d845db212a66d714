package com.edu.push;

import java.util.Map;

public interface IPushClient {
    /*! \brief 推送服务的连接方式 */
    enum KPUSH_WAY {
        /**
         * bindContext sends the ordinal of the chosen way, so reordering or inserting constants
         * changes the value the server receives.
         */
        KPUSH_WAY_EDU,					///< EDU推送
        KPUSH_WAY_MIPUSH,			    ///< 小米推送
        KPUSH_WAY_HUAWEI,				///< 华为推送
        KPUSH_WAY_OPPO,				    ///< OPPO推送
        KPUSH_WAY_VIVO						///< VIVO推送
    }

    /*! \brief 手机操作系统 */
    public enum KPUSH_PLATFORM {
        /**
         * The ordinal is sent as a byte when binding and unbinding, so keep the constant order
         * fixed.
         */
        KPUSH_PLATFORM_UNKNOWN,		///< 未知
        KPUSH_PLATFORM_ANDROID,		///< Android
        KPUSH_PLATFORM_IOS          ///< IOS
    }

    /**
     * 连接推送服务器
     * @param szIPAddress 服务器的地址
     * @param nPort       传给套接字适配器的参数
     * @return          0-成功
     */
    int connect(String szIPAddress, int nPort);

    /*!
     * \brief bind 绑定推送上下文
     * \param newContext 推送上下文
     * \return 0:正常返回
     */
    int bindContext(PushContext newContext);

    /*!
     * \brief unbind 解除绑定
     * \param context 推送上下文
     */
    int unbindContext(PushContext context);

    /**
     * 主动断开推送连接
     * @return 0-正常返回
     */
    int disconnect();

    /**
     * 取消订阅主题
     * @param szToken 推送唯一标识
     * @param nUserId 订阅的用户ID
     * @param szAppId 订阅的渠道ID 必填，不能为空
     * @param topics  需要取订的主题名
     * @return          0-正常返回 10013-未连接 10023-参数错误
     */
    int unsubscribe( String szToken, long nUserId, String szAppId, String[] topics );

    /**
     * @param szToken
     * @param way       推送方式
     * @param values    参数组
     */
    int report( String szToken, long nUserId, String szAppId, KPUSH_WAY way, Map<String,String> values);
}
