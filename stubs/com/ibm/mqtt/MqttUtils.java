package com.ibm.mqtt;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Stand-in for IBM's MQTT byte helpers (com.ibm.mqtt, not served by any registry): big-endian
 * numbers and MQTT strings (a 2-byte length, then UTF-8).
 */
public class MqttUtils {

    public static byte[] a(long value) {
        byte[] out = new byte[8];
        for (int i = 7; i >= 0; i--, value >>= 8) {
            out[i] = (byte) value;
        }
        return out;
    }

    public static byte[] a(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** An MQTT string; null is written as the empty string. */
    public static byte[] a(String value) {
        byte[] text = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        return a(a((short) text.length), text);
    }

    public static short a(byte[] buffer, int offset) {
        return (short) (((buffer[offset] & 0xff) << 8) | (buffer[offset + 1] & 0xff));
    }

    public static long b(byte[] buffer, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (buffer[offset + i] & 0xff);
        }
        return value;
    }

    public static String d(byte[] buffer, int offset) {
        int length = a(buffer, offset) & 0xffff;
        return new String(buffer, offset + 2, length, StandardCharsets.UTF_8);
    }

    public static byte[] a(byte[] buffer, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(buffer, offset, out, 0, length);
        return out;
    }

    public static byte[] a(byte[] first, byte[] second) {
        byte[] out = new byte[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /** Topics each followed by a QoS byte, as "topic" + the QoS digit. */
    public static Vector a(byte[] buffer) {
        Vector<String> out = new Vector<String>();
        for (int pos = 0; pos < buffer.length; ) {
            String topic = d(buffer, pos);
            pos += 2 + (a(buffer, pos) & 0xffff);
            out.add(topic + (char) ('0' + buffer[pos++]));
        }
        return out;
    }

    /** The strings from offset to the end of the buffer. */
    public static Vector e(byte[] buffer, int offset) {
        Vector<String> out = new Vector<String>();
        for (int pos = offset; pos < buffer.length; pos += 2 + (a(buffer, pos) & 0xffff)) {
            out.add(d(buffer, pos));
        }
        return out;
    }
}
