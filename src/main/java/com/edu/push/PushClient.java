/*
 * Client for a push protocol carried over TcpSocket. connect saves the host and port and opens a
 * fresh socket. Each request method can then reconnect on demand with those values, checks its
 * arguments, sends one packet numbered from the shared m_messageId counter, and blocks reading
 * replies until one with the expected command number arrives. Results are 0, a socket-layer code
 * or a status taken from the reply, and each outcome is logged through Trace. All calls share one
 * socket and one counter with no synchronization.
 */
package com.edu.push;

import com.edu.common.Trace;
import com.ibm.mqtt.MqttApplyToken;
import com.ibm.mqtt.MqttApplyTokenAck;
import com.ibm.mqtt.MqttConnack;
import com.ibm.mqtt.MqttConnect;
import com.ibm.mqtt.MqttDataReport;
import com.ibm.mqtt.MqttDataReportAck;
import com.ibm.mqtt.MqttLogOut;
import com.ibm.mqtt.MqttLogOutAck;
import com.ibm.mqtt.MqttPacket;
import com.ibm.mqtt.MqttSubackEx;
import com.ibm.mqtt.MqttSubscribeEx;
import com.ibm.mqtt.MqttUnsubackEx;
import com.ibm.mqtt.MqttUnsubscribeEx;

import java.util.Map;

public class PushClient implements IPushClient
{
    /**
     * Null before connect and after disconnect; connectSocket replaces it with a new instance.
     */
    private TcpSocket m_socket = null;               /*套接字*/
    /**
     * Pre-incremented for every numbered packet across all request types, so the first request
     * carries id 1, the next id 2, and so on.
     */
    private long m_messageId = 0;
    /**
     * Saved by connect so that the request methods can reopen the same endpoint after the socket
     * has dropped.
     */
    private String    host;
    private int port;

    public int connect(String szIPAddress, int nPort)
    {
        host = szIPAddress;
        port = nPort;
        // 先关闭已打开的连接
        disconnect();
        // Any previous socket is closed first, so repeated connect calls keep only one open
        // connection; the result is 10012 when the adapter class is missing, otherwise the
        // socket's connect code.
        return connectSocket(szIPAddress, nPort);
    }
    public int disconnect()
    {
        // A second call finds m_socket null and just returns 0.
        if (null != m_socket)
        {
            m_socket.disconnect();
            m_socket = null;
        }
        return 0;
    }

    /**
     * Releases the socket if the client is garbage-collected while still connected.
     */
    protected void finalize()
    {
        disconnect();
    }

    /**
     * Assigns a new TcpSocket every time; selectAdapter must run before connect because connect
     * instantiates the class it loads. The request methods ignore this return value and test
     * isConnected() instead.
     */
    private int connectSocket(String szIPAddress, int nPort)
    {
        int result=0;
        m_socket = new TcpSocket();
        if (null != m_socket)
        {
            result = m_socket.selectAdapter( nPort );
            if ( result == 0 )
            {
                //建立连接
                result = m_socket.connect(szIPAddress);
            }
        }
        return result;
    }
    /*!
     * \brief bind 绑定推送上下文
     * \param context 推送上下文
     * \return 0:正常返回
     */
    @Override
    public int bindContext(PushContext context)
    {
        int result = 0;

        // Reconnects with the saved host and port; if the socket is still not connected, 10013 is
        // returned and nothing is sent.
        if( (null==m_socket) || (!m_socket.isConnected()) )
        {
            connectSocket(host, port);
            if( (null==m_socket) || (!m_socket.isConnected()) )
                return 10013;
        }

        Trace.log(2, "bindContext,("+context.getUserId()+","+context.getAppId()+","+ context.getWay()+","+context.getPushToken()+","+context.getAppKey()+")");
        // Passes only when appId and appKey are non-empty and there is either a push token or a
        // positive user id: token "" with user id 0 is rejected with 10023, while token "" with
        // user id 42 passes.
        if (context.getAppId().isEmpty()
                || context.getAppKey().isEmpty()
                || (context.getPushToken().isEmpty() && context.getUserId() <= 0))
        {
            Trace.log(4, "bindContext error, param empty");
            return 10023;
        }
        // Compose the connect message
        MqttConnect connect = new MqttConnect();

        // Platform and way are sent as enum ordinals, so reordering the KPUSH_PLATFORM or
        // KPUSH_WAY constants changes the values the server receives.
        connect.k.e(context.getAppId());
        connect.k.b(context.getAppKey());
        connect.k.d(context.getAppSecret());
        connect.k.a((byte)context.getPlatform().ordinal());
        connect.k.a(context.getWay().ordinal());
        connect.k.c("2.2.0");
        connect.k.a(context.getUserId());
        connect.a(context.getPushToken());

        connect.c = false;//cleanSession;
        connect.d = false;//has_willTopic;
        connect.e = 60;//keepAlive;
        connect.f = false;//will_retain
        connect.b(++m_messageId);

        result = m_socket.send(connect);
        if( 0 == result )
        {
            MqttConnack ack = new MqttConnack();
            // Keeps receiving until ack.f() returns 2, the command number decodePacket turns into
            // MqttConnack; result holds only the code of the last receive.
            do
            {
                result = m_socket.receive(ack);
            }while( ack.f() != 2 );

            // A nonzero b field in the reply overrides the transport result, so the caller gets
            // that value instead of 0.
            if( ack.b != 0 )
                result = ack.b;
        }
        if( 0 == result )
            Trace.log(2, "bindContext ok");
        else
            Trace.log(4, "bindContext error("+result+")");
        return result;
    }

    /*!
     * \brief unbind 解除绑定
     * \param context 推送上下文
     */
    @Override
    public int unbindContext(PushContext context)
    {
        int result = 0;

        // Uses the same reconnect and argument rules as bindContext, returning 10013 or 10023
        // before anything is sent.
        if( (null==m_socket) || (!m_socket.isConnected()) )
        {
            connectSocket(host, port);
            if( (null==m_socket) || (!m_socket.isConnected()) )
                return 10013;
        }

        Trace.log(2, "unbindContext,("+context.getUserId()+","+context.getAppId()+","+ context.getWay()+","+context.getPushToken()+","+context.getAppKey()+")");
        if (context.getAppId().isEmpty()
                || context.getAppKey().isEmpty()
                || (context.getPushToken().isEmpty() && context.getUserId() <= 0))
        {
            Trace.log(4, "unbindContext error, param empty");
            return 10023;
        }

        // Compose the logout message
        MqttLogOut logout = new MqttLogOut();
        // Only the user id, app id and platform ordinal (narrowed to a byte) go into the logout
        // packet; the token and key are validated above but not sent.
        logout.a(context.getUserId());
        logout.a(context.getAppId());
        logout.a((byte)context.getPlatform().ordinal());
        logout.b(++m_messageId);

        result = m_socket.send(logout);
        if( 0 == result )
        {
            MqttLogOutAck ack = new MqttLogOutAck();
            // Waits for command 28, which decodePacket maps to MqttLogOutAck; a nonzero b() from
            // the reply then replaces the result.
            do
            {
                result = m_socket.receive(ack);
            } while( ack.f() != 28 );

            if( ack.b() != 0 )
                result = ack.b();
        }
        if( 0 == result )
            Trace.log(2, "unbindContext ok");
        else
            Trace.log(4, "unbindContext error("+result+")");
        return result;
    }

    /**
     * 申请推送唯一标识
     * @return 服务器分配的token，失败返回null
     */
    public String applyToken()
    {
        // A failed reconnect is reported as null here, not as a numeric code.
        if( (null==m_socket) || (!m_socket.isConnected()) )
        {
            connectSocket(host, port);
            if( (null==m_socket) || (!m_socket.isConnected()) )
                return null;
        }

        // The request is sent without calling b(++m_messageId), so the counter is left unchanged.
        int result = m_socket.send(new MqttApplyToken());
        if( 0 == result )
        {
            MqttApplyTokenAck ack = new MqttApplyTokenAck();
            // Loops until command 18 (MqttApplyTokenAck); the token from b() is returned only when
            // the last receive returned 0, otherwise the error is logged and null is returned.
            do
            {
                result = m_socket.receive(ack);
            }while( ack.f() != 18 );
            if( 0 == result )
                return ack.b();
        }
        Trace.log(4, "applyToken error("+result+")");
        return null;
    }

    /**
     * 订阅主题
     * @param szToken 推送唯一标识
     * @param nUserId 订阅的用户ID
     * @param szAppId 订阅的渠道ID 必填，不能为空
     * @param topics  需要订阅的主题名
     * @return          0-正常返回 10013-未连接 10023-参数错误
     */
    public int subscribe( String szToken, long nUserId, String szAppId, String[] topics )
    {
        int result = 0;

        if( (null==m_socket) || (!m_socket.isConnected()) )
        {
            connectSocket(host, port);
            if( (null==m_socket) || (!m_socket.isConnected()) )
                return 10013;
        }

        // topics, szToken and szAppId must be non-null, because they are used here and in the
        // check below before any validation.
        Trace.log(2, "subscribe,("+szToken+","+nUserId+","+szAppId+","+topics.length+")");
        // Only the app id and the token-or-user rule are checked; an empty topics array is
        // accepted and gives a zero-length byte array below.
        if( szAppId.isEmpty() ||
            (szToken.isEmpty() && nUserId <= 0) )
        {
            Trace.log(4, "subscribe error, param empty");
            return 10023;
        }

        MqttSubscribeEx subscribe = new MqttSubscribeEx();
        subscribe.e = nUserId;
        subscribe.d = szAppId;
        subscribe.a = topics;
        // One byte per topic, each left at zero by array creation.
        subscribe.b = new byte[topics.length];
        subscribe.b(++m_messageId);
        subscribe.c = szToken;

        result = m_socket.send(subscribe);
        if( 0 == result )
        {
            MqttSubackEx ack = new MqttSubackEx();
            // Waits for command 30 (MqttSubackEx); no status in the reply is inspected, so 0 means
            // only that the send and the last receive succeeded.
            do
            {
                result = m_socket.receive(ack);
            }while( ack.f() != 30 );
        }
        if( 0 == result )
            Trace.log(2, "subscribe ok");
        else
            Trace.log(4, "subscribe error("+result+")");
        return result;
    }

    /**
     * 接收服务器下发的包，无数据可读时立即返回
     * @return 0-收到 10013-未连接 10019-无数据
     */
    public int receive( MqttPacket pkg )
    {
        // Unlike the request methods, this does not reconnect; a dropped socket gives 10013.
        if( (null==m_socket) || (!m_socket.isConnected()) )
            return 10013;
        // Only bytes already buffered are counted; once any byte is available, m_socket.receive
        // reads until a whole packet is in, so this call can still block on a partly arrived
        // packet.
        if( m_socket.available() <= 0 )
            return 10019;
        return m_socket.receive(pkg);
    }

    /**
     * 取消订阅主题
     * @param szToken 推送唯一标识
     * @param nUserId 订阅的用户ID
     * @param szAppId 订阅的渠道ID 必填，不能为空
     * @param topics  需要取订的主题名
     * @return          0-正常返回 10013-未连接 10023-参数错误
     */
    public int unsubscribe( String szToken, long nUserId, String szAppId, String[] topics )
    {
        int result = 0;

        if( (null==m_socket) || (!m_socket.isConnected()) )
        {
            connectSocket(host, port);
            if( (null==m_socket) || (!m_socket.isConnected()) )
                return 10013;
        }

        // As in subscribe, topics, szToken and szAppId are used before validation, so none may be
        // null.
        Trace.log(2, "unsubscribe,("+szToken+","+nUserId+","+szAppId+","+topics.length+")");
        if( szAppId.isEmpty() ||
            (szToken.isEmpty() && nUserId <= 0) )
        {
            Trace.log(4, "unsubscribe error, param empty");
            return 10023;
        }

        MqttUnsubscribeEx unsubscribe = new MqttUnsubscribeEx();
        unsubscribe.d = nUserId;
        unsubscribe.c = szAppId;
        unsubscribe.a = topics;
        unsubscribe.b(++m_messageId);
        unsubscribe.b = szToken;

        result = m_socket.send(unsubscribe);
        if( 0 == result )
        {
            MqttUnsubackEx ack = new MqttUnsubackEx();
            // Waits for command 32 (MqttUnsubackEx); the reply's content is not checked.
            do
            {
                result = m_socket.receive(ack);
            }while( ack.f() != 32 );
        }
        if( 0 == result )
            Trace.log(2, "unsubscribe ok");
        else
            Trace.log(4, "unsubscribe error("+result+")");
        return result;
    }

    /**
     * @param szToken
     * @param way        推送方式
     * @param values    参数组
     */
    public int report( String szToken, long nUserId, String szAppId, KPUSH_WAY way, Map<String, String> values)
    {
        int result = 0;

        if( (null==m_socket) || (!m_socket.isConnected()) )
        {
            connectSocket(host, port);
            if( (null==m_socket) || (!m_socket.isConnected()) )
                return 10013;
        }

        // values must be non-null because its size is logged; way is stored on the packet as the
        // enum value itself.
        Trace.log(2, "report,("+szToken+","+nUserId+","+szAppId+","+way+","+ values.size()+")");
        if( szAppId.isEmpty() ||
                (szToken.isEmpty() && nUserId <= 0) )
        {
            Trace.log(4, "report error, param empty");
            return 10023;
        }

        MqttDataReport report = new MqttDataReport();
        report.d = nUserId;
        report.c = szAppId;
        report.a = values;
        report.b(++m_messageId);
        report.b = szToken;
        report.f = way;

        result = m_socket.send(report);
        if( 0 == result )
        {
            MqttDataReportAck ack = new MqttDataReportAck();
            // Waits for command 34 (MqttDataReportAck); a nonzero b() from the reply replaces the
            // result.
            do
            {
                result = m_socket.receive(ack);
            }while( ack.f() != 34 );

            if( ack.b() != 0 )
                result = ack.b();
        }
        if( 0 == result )
            Trace.log(2, "report ok");
        else
            Trace.log(4, "report error("+result+")");
        return result;
    }
}
