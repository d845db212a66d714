/*
 * Decodes and encodes an unsubscribe request laid out as an 8-byte value, string b, the 8-byte
 * value d, string c, and then the topic strings with no per-topic byte. Decoding hands the rest of
 * the buffer from pos to MqttUtils.e for the topic list. Encoding sizes l from each encoded part
 * in a first pass, then copies the parts in the same order.
 */
package com.ibm.mqtt;

import java.util.Vector;

public class MqttUnsubscribeEx extends MqttPacket {
    public MqttUnsubscribeEx() {
        super();
        a((short) 31);
    }

    public MqttUnsubscribeEx(byte[] aBuffer, int aOffset) {
        super(aBuffer);
        a((short) 31);
        int pos = aOffset;
        b(MqttUtils.b(aBuffer, pos));
        pos += 8;
        // The field letters differ from the subscribe request: here b is the first string and c
        // the second.
        b = MqttUtils.d(aBuffer, pos);
        // The offset advances past the length prefix and the bytes it counts.
        pos += 2 + (MqttUtils.a(aBuffer, pos) & 0xffff);

        d = MqttUtils.b(aBuffer, pos);
        pos += 8;

        c = MqttUtils.d(aBuffer, pos);
        pos += 2 + (MqttUtils.a(aBuffer, pos) & 0xffff);

        Vector tTopics = MqttUtils.e(aBuffer, pos);
        a = new String[tTopics.size()];
        for (int i = 0; i < tTopics.size(); i++) {
            a[i] = tTopics.elementAt(i).toString();
        }
    }

    @Override
    public byte[] a() {
        // 3-byte header
        int pos = 3;

        byte[] tMessageId = MqttUtils.a(e());
        pos += 8;

        byte[] tClientId = MqttUtils.a(b);
        pos += (tClientId == null ? 2 : tClientId.length);
        byte[] tRequestId = MqttUtils.a(d);
        pos += 8;
        byte[] tUserName = MqttUtils.a(c);
        pos += (tUserName == null ? 2 : tUserName.length);

        // An empty topic array is allowed and gives a packet that ends after the second string.
        byte[][] tTopics = new byte[a.length][];
        for (int i = 0; i < a.length; i++) {
            tTopics[i] = MqttUtils.a(a[i]);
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


    public String b = null;
    public String c = null;
    public long d = 0;
    public String[] a;
}
