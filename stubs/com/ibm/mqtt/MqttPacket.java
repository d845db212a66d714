package com.ibm.mqtt;

/**
 * Stand-in for IBM's MQTT client packet base class (com.ibm.mqtt, not served by any registry).
 * A packet goes on the wire as a 2-byte type, one flag byte (dup, QoS, retain as in MQTT 3.1),
 * the MQTT remaining-length varint, then the body: the bytes of a() after its header, then d().
 */
public class MqttPacket {
    private short type;
    private int flags;
    private long messageId;
    private boolean sent;
    protected byte[] payload;
    public byte[] l;

    public MqttPacket() {
    }

    /** Reads the type and the flags from the header at the start of a received frame. */
    public MqttPacket(byte[] aBuffer) {
        type = (short) (((aBuffer[0] & 0xff) << 8) | (aBuffer[1] & 0xff));
        flags = aBuffer[2] & 0xff;
    }

    public void a(short aType) {type = aType;}
    public short f() {return type;}

    public void b(long aMessageId) {messageId = aMessageId;}
    public long e() {return messageId;}

    public void a(boolean aSent) {sent = aSent;}

    /** The payload, written after a()'s bytes; null when the packet has none. */
    public byte[] d() {return payload;}

    protected int qos() {return (flags >> 1) & 3;}

    /** The 3-byte header. */
    public byte[] a() {
        return new byte[]{(byte) (type >> 8), (byte) type, (byte) flags};
    }

    /** Puts the remaining length (the rest of l and the payload) after the header of l. */
    protected void c() {
        int len = l.length - 3 + (payload == null ? 0 : payload.length);
        byte[] varint = new byte[4];
        int n = 0;
        do {
            byte digit = (byte) (len % 128);
            len /= 128;
            varint[n++] = (byte) (len > 0 ? digit | 0x80 : digit);
        } while (len > 0);
        byte[] frame = new byte[l.length + n];
        System.arraycopy(l, 0, frame, 0, 3);
        System.arraycopy(varint, 0, frame, 3, n);
        System.arraycopy(l, 3, frame, 3 + n, l.length - 3);
        l = frame;
    }
}
