/*
 * Decodes and encodes a subscription request. After the three leading bytes it holds an 8-byte
 * value, string c, the 8-byte value e, string d, and then one entry per topic made of the topic's
 * encoded string joined to one byte from b. Decoding parses all remaining bytes into a vector and
 * splits off each element's last character as a decimal digit for b. Encoding sizes l in a first
 * pass and fills it in a second, in the same order.
 */
package com.ibm.mqtt;

import java.util.Vector;

public class MqttSubscribeEx extends MqttPacket {
    public MqttSubscribeEx() {
        super();
        a((short) 29);
    }

    public MqttSubscribeEx(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 29);
        int pos = aOffset;
        b(MqttUtils.b(aBuffer, pos));
        pos += 8;
        c = MqttUtils.d(aBuffer, pos);
        // The offset is advanced past the length prefix and the bytes it counts.
        pos += 2 + (MqttUtils.a(aBuffer, pos) & 0xffff);

        e = MqttUtils.b(aBuffer, pos);
        pos += 8;

        d = MqttUtils.d(aBuffer, pos);
        pos += 2 + (MqttUtils.a(aBuffer, pos) & 0xffff);

        // Everything from pos to the end of the buffer is taken as the topic list, so nothing may
        // follow it.
        byte[] topicqos = MqttUtils.a(aBuffer, pos, aBuffer.length - pos);
        Vector tTopics = MqttUtils.a(topicqos);
        b = new byte[tTopics.size()];
        a = new String[tTopics.size()];
        for (int i = 0; i < b.length; i++) {
            // each entry ends with a single decimal digit
            String tTopic = tTopics.elementAt(i).toString();
            a[i] = tTopic.substring(0, tTopic.length() - 1);
            char tQos = tTopic.charAt(tTopic.length() - 1);
            // Character.digit gives -1 for a character that is not a digit, which the cast stores
            // as 0xFF; a topic ending in '1' gives b[i] = 1.
            b[i] = (byte) Character.digit(tQos, 10);
        }

    }

    @Override
    public byte[] a() {
        // 3-byte header
        int pos = 3;

        byte[] tMessageId = MqttUtils.a(e());
        pos += 8;

        byte[] tClientId = MqttUtils.a(c);
        pos += (tClientId == null ? 2 : tClientId.length);

        byte[] tRequestId = MqttUtils.a(e);
        pos += 8;

        byte[] tUserName = MqttUtils.a(d);
        pos += (tUserName == null ? 2 : tUserName.length);

        // a and b are parallel arrays: b[i] is read for each topic in a, so b must be at least as
        // long as a.
        byte[][] tTopics = new byte[a.length][];
        for (int i = 0; i < a.length; i++) {
            tTopics[i] = MqttUtils.a(MqttUtils.a(a[i]), new byte[]{b[i]});
            pos += (tTopics[i] == null ? 2 : tTopics[i].length);
        }

        // pos now holds the exact packet length.
        l = new byte[pos];
        System.arraycopy(super.a(), 0, l, 0, 3);
        pos = 3;

        System.arraycopy(tMessageId, 0, l, pos, tMessageId.length);
        pos += tMessageId.length;

        System.arraycopy(tClientId, 0, l, pos, tClientId.length);
        pos += tClientId.length;

        System.arraycopy(tRequestId, 0, l, pos, tRequestId.length);
        pos += tRequestId.length;

        System.arraycopy(tUserName, 0, l, pos, tUserName.length);
        pos += tUserName.length;

        for (int i = 0; i < a.length; i++) {
            System.arraycopy(tTopics[i], 0, l, pos, tTopics[i].length);
            pos += tTopics[i].length;
        }

        c();

        return l;
    }


    public String c = null;
    public String d = null;
    public long e = 0;
    public String[] a;
    public byte[] b;
}
