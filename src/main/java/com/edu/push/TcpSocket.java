/*
 * Carries packets over a stream socket created through an adapter class that is loaded by name.
 * selectAdapter must succeed before connect, which opens the input and output streams. send writes
 * a packet's byte arrays. receive reads a 3-byte header, a base-128 length field and the payload,
 * decodes them by command number, and copies the result into the caller's packet object. Read and
 * write failures call disconnect, which clears connected, so later calls return 10013 until
 * connect succeeds again.
 */
package com.edu.push;

import com.edu.common.Trace;
import com.ibm.mqtt.MqttAdapter;
import com.ibm.mqtt.MqttApplyToken;
import com.ibm.mqtt.MqttApplyTokenAck;
import com.ibm.mqtt.MqttConnack;
import com.ibm.mqtt.MqttDataReportAck;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttIsSubs;
import com.ibm.mqtt.MqttIsSubsAck;
import com.ibm.mqtt.MqttLogOut;
import com.ibm.mqtt.MqttLogOutAck;
import com.ibm.mqtt.MqttPacket;
import com.ibm.mqtt.MqttPingreq;
import com.ibm.mqtt.MqttPingresp;
import com.ibm.mqtt.MqttPuback;
import com.ibm.mqtt.MqttPubcomp;
import com.ibm.mqtt.MqttPublish;
import com.ibm.mqtt.MqttPubrec;
import com.ibm.mqtt.MqttPubrel;
import com.ibm.mqtt.MqttSuback;
import com.ibm.mqtt.MqttSubackEx;
import com.ibm.mqtt.MqttSubscribe;
import com.ibm.mqtt.MqttSubscribeEx;
import com.ibm.mqtt.MqttUnsuback;
import com.ibm.mqtt.MqttUnsubackEx;
import com.ibm.mqtt.MqttUnsubscribe;
import com.ibm.mqtt.MqttUnsubscribeEx;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TcpSocket
{
    /**
     * 套接字适配器类
     * 根据具体的平台实现
     */
    private Class adapterClass = null;
    /**
     * Created in connect from adapterClass and set back to null by disconnect; input and output
     * wrap its streams.
     */
    private MqttAdapter adapter = null;

    /* Socket input stream */
    private DataInputStream input = null;
    /* Socket output stream */
    private DataOutputStream output = null;
    /* Connection state */
    private boolean	connected = false;
    private String url = null;
    /**
     * Replaced by selectAdapter and passed to the adapter in connect.
     */
    private int port = 5;



    /**
     * 选择套接字的接口
     * 目前只支持java的jar包类库
     * @return 0-成功 10012-找不到适配器类
     */
    public int selectAdapter(int nPort)
    {
        try
        {
            port = nPort;
            // The class is looked up at run time, so a missing class becomes 10012 rather than a
            // load failure; port is stored even when the lookup fails.
            adapterClass = Class.forName("com.ibm.mqtt.j2se.MqttJavaNetSocket");
        }
        catch (ClassNotFoundException e)
        {
            Trace.log(4, "ClassNotFoundException: " + e.getMessage());
            return 10012;
        }
        return 0;
    }

    /**
     * Initiates a connection on a socket
     */
    public int connect(String szIPAddress)
    {
        Trace.log(2, "connect url(" + szIPAddress + ")");

        try
        {
            // set the server
            url = szIPAddress;
            // Needs a prior successful selectAdapter: with adapterClass still null this throws,
            // and the generic catch turns that into 10014.
            adapter = (MqttAdapter)adapterClass.newInstance();
            adapter.a(port);
            adapter.a(url, 0);
            input = new DataInputStream(adapter.a());
            output = new DataOutputStream(adapter.b());
            // Set last, so any exception above leaves connected false.
            connected = true;
        }
        catch (IOException e)
        {
            // I/O failures give 10002 and any other exception gives 10014; both first tear down
            // whatever was partly opened.
            Trace.log(4, "IOException: " + e.getMessage());
            disconnect();
            return 10002;
        }
        catch (Exception e)
        {
            Trace.log(4, "Exception: " + e.getMessage());
            disconnect();
            return 10014;
        }
        Trace.log(2, "connect end.");
        return 0;
    }

    /**
     * Closes a connection on a socket
     */
    public void disconnect()
    {
        // Each resource is released only when present, so calling this twice or before connect
        // does nothing beyond clearing connected.
        try
        {
            if (output != null && adapter !=null)
                adapter.d();
            output = null;
            if (input != null && adapter !=null)
                adapter.c();
            input = null;
            if (adapter != null)
                adapter.e();
            adapter = null;
        }
        catch (IOException e)
        {
            Trace.log(4, "disconnect IOException:" +e.getMessage());
        }
        catch (Exception e)
        {
            Trace.log(4, "disconnect Exception:" +e.getMessage());
        }
        // Outside the try, so the socket reads as disconnected even when closing threw.
        connected = false;
    }

    /**
     * Writes a MQTT packet over a socket
     */
    public int send(MqttPacket pkg)
    {
        // 10013 for no connection and 10015 for a null packet; these early returns leave the
        // connection open.
        if( output == null || !connected )
            return 10013;

        if( null == pkg )
            return 10015;

        try {
            // Both arrays are built before anything is written; the one from a() goes out first
            // and then header, each skipped when null, followed by a single flush.
            byte[] header = pkg.d();

            byte[] pack = pkg.a();
            pkg.a(true);
            // send the packet
            if ( pack != null )
                output.write(pack);
            if ( header != null )
                output.write(header);
            output.flush();
        }
        catch (IOException e)
        {
            // A write failure disconnects and returns 10016; any other exception, for example
            // while building the arrays, disconnects and returns 10018.
            Trace.log(4, "" + e.getMessage());
            disconnect();
            return 10016;
        }
        catch (Exception e)
        {
            Trace.log(4, "" + e.getMessage());
            disconnect();
            return 10018;
        }

        return 0;
    }

    public int receive(MqttPacket pkg)
    {
        // Room for the 3 fixed header bytes plus at most 4 length bytes.
        byte[] lenBuf = new byte[7]; // Packet length - should be max 7 bytes........
        int rc = 0;
        int index = 0;

        if( input == null || !connected )
            return 10013;

        int offset = 0;
        // offset and size describe where the next header read lands and how much is still missing;
        // hadRead is the running total.
        int size = 3;
        int hadRead = 0;

        // Read the 3-byte header of the packet
        while( connected )
        {
            // A short read moves the window: if the first read returns 1 byte, the next read asks
            // for 2 bytes at offset 1.
            if( rc > 0 )
            {
                offset += rc;
                size -= rc;
                if( size < 0 )
                    size = 0;
            }
            try
            {
                Trace.log(1, "read offset("+offset+") size("+size+") hadRead("+hadRead+")");
                rc = input.read(lenBuf, offset, size);
            }
            catch( Exception e )
            {
                Trace.log(4, "read header exception:"+e.getMessage());
                disconnect();
                return 10017;
            }
            //接收不足则继续接收
            hadRead += rc;
            // A total of exactly 3 ends the loop and a total of 0 to 2 reads again; end of stream
            // on the first read (rc -1, total -1) disconnects with 10020.
            if( hadRead != 3 )
            {
                if( hadRead>=0 && hadRead<3 )
                    Trace.log(1, "read "+rc+"bytes of head, go on...");
                else
                {
                    Trace.log(4, "read "+hadRead+"bytes of head, error");
                    disconnect();
                    return 10020;
                }
            }
            else
            {
                Trace.log(1, "read "+rc+"bytes of head");
                break;
            }
        }

        // Read the remaining length bytes - 0 to 4 bytes
        int multiplier = 1;
        // The length is base-128 with the lowest group first, and a set high bit means another
        // byte follows: bytes 0xC8 0x01 give 72 + 1*128 = 200.
        int len = 0;
        byte digit = 0;
        index = 3;
        if( connected )
        {
            try
            {
                do
                {
                    // A fifth length byte would run past lenBuf, so it is rejected with 10017.
                    if( index >= lenBuf.length )
                    {
                        Trace.log(4, "read packet length error, too many length bytes");
                        disconnect();
                        return 10017;
                    }
                    int b = input.read();
                    // End of stream inside the length field disconnects with 10017.
                    if( b < 0 )
                    {
                        Trace.log(4, "read packet length error, end of stream");
                        disconnect();
                        return 10017;
                    }
                    digit = (byte) b;
                    lenBuf[index] = digit;
                    len += (digit & 127) * multiplier;
                    multiplier *= 128;
                    index++;
                }
                while ((digit & 128) != 0);
            }
            catch( Exception e )
            {
                Trace.log(4, "read packet length exception:"+e.getMessage());
                disconnect();
                return 10017;
            }
        }

        //所有接收的数据总和
        byte[] recvBuf = new byte[index+len];
        // Header, length bytes and payload share one buffer and decoding starts at index; with 3
        // header bytes, 2 length bytes and len 200 the buffer has 205 bytes.
        for( int i=0; i<index; i++ )
        {
            recvBuf[i] = lenBuf[i];
        }

        //获取信息命令类型
        short cmd = 0;
        // The command is the first two bytes read big-endian, for example 0x00 0x1E gives 30;
        // bytes are signed, so a second byte of 0x80 or more yields 256 less than an unsigned
        // reading.
        if( recvBuf.length >= 2 )
            cmd = (short)((recvBuf[0]<<8) + recvBuf[1]);

        while( connected )
        {
            if( len > 0 )
            {
                // Read the variable header and payload into a buffer
                try
                {
                    // Reads into the tail of recvBuf: with len 200, a first read of 150 bytes
                    // leaves len 50, and the next read starts 50 bytes before the end.
                    int n = input.read(recvBuf, recvBuf.length - len, len);
                    if( n < 0 )
                    {
                        Trace.log(4, "read packet payload error, end of stream");
                        disconnect();
                        return 10017;
                    }
                    len -= n;
                }
                catch( Exception e )
                {
                    Trace.log(4, "read packet payload exception:"+e.getMessage());
                    disconnect();
                    return 10017;
                }
            }
            // A zero-length payload leaves the loop without reading anything.
            if( len > 0)
            {
                Trace.log(1, "read packet payload remain:"+len);
            }
            else
            {
                break;
            }
        }

        try
        {
            // hand the decoded values to the caller's packet of the same kind
            MqttPacket ret = decodePacket( recvBuf, index, cmd);
            // Non-static fields, inherited ones included, are copied into pkg only when both
            // objects have the same class; otherwise pkg keeps its previous values and the method
            // still returns 0.
            if( ret != null && ret.getClass() == pkg.getClass() )
            {
                for( Class c = ret.getClass(); c != Object.class; c = c.getSuperclass() )
                    for( java.lang.reflect.Field f : c.getDeclaredFields() )
                        if( !java.lang.reflect.Modifier.isStatic(f.getModifiers()) )
                        {
                            f.setAccessible(true);
                            f.set(pkg, f.get(ret));
                        }
            }
        }
        catch ( Exception e )
        {
            // Decode or reflection failures return 10021 without disconnecting, and the whole
            // packet has already been consumed from the stream.
            Trace.log(4, "decode exception:"+e.getMessage());
            return 10021;
        }

        return 0;
    }

    /**
     * Maps a command number to the packet class whose constructor parses data from offset;
     * commands 1 and 14 and any unlisted number return null, so receive copies nothing for them.
     */
    private MqttPacket decodePacket(byte[] data, int offset, short cmd) throws MqttException
    {
        MqttPacket ret = null;
        if( null == data )
            return null;

        switch( cmd )
        {
            case 1:
            case 14:
                break;
            case 2:
                ret = new MqttConnack( data, offset );
                break;
            case 3:
                ret = new MqttPublish(data, offset);
                break;
            case 4:
                ret = new MqttPuback(data, offset);
                break;
            case 5:
                ret = new MqttPubrec(data, offset);
                break;
            case 6:
                ret = new MqttPubrel(data, offset);
                break;
            case 7:
                ret = new MqttPubcomp(data, offset);
                break;
            case 8:
                ret = new MqttSubscribe(data, offset);
                break;
            // Commands 29 to 32 are the Ex subscribe and unsubscribe packets and their replies,
            // which PushClient sends and waits for.
            case 29:
                ret = new MqttSubscribeEx(data, offset);
                break;
            case 9:
                ret = new MqttSuback(data, offset);
                break;
            case 30:
                ret = new MqttSubackEx(data, offset);
                break;
            case 10:
                ret = new MqttUnsubscribe(data, offset);
                break;
            case 31:
                ret = new MqttUnsubscribeEx(data, offset);
                break;
            case 11:
                ret = new MqttUnsuback(data, offset);
                break;
            case 32:
                ret = new MqttUnsubackEx(data, offset);
                break;
            case 12:
                ret = new MqttPingreq(data, offset);
                break;
            case 13:
                ret = new MqttPingresp(data, offset);
                break;
            case 15:
                ret = new MqttIsSubs(data, offset);
                break;
            case 16:
                ret = new MqttIsSubsAck(data, offset);
                break;
            case 17:
                ret = new MqttApplyToken(data, offset);
                break;
            case 18:
                ret = new MqttApplyTokenAck(data, offset);
                break;
            case 19:
                ret = new MqttLogOut(data, offset);
                break;
            case 28:
                ret = new MqttLogOutAck(data, offset);
                break;
            case 34:
                ret = new MqttDataReportAck(data, offset);
                break;
            // Unknown commands are logged and fall through with ret still null.
            default:
                Trace.log(4, "unknown packet, cmd:" + cmd);
        }
        return ret;
    }


    /**
     * 可无阻塞读取的字节数
     */
    public int available()
    {
        try
        {
            // A result of 0 covers no stream, an I/O error and an empty buffer alike.
            return input == null ? 0 : input.available();
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    /**
     * Changes only in connect and disconnect, so a peer close shows up here only after a read or
     * write has failed.
     */
    public boolean isConnected() {return connected;}
}
