package com.ibm.mqtt;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for IBM's MQTT CONNECT packet (com.ibm.mqtt, not served by any registry), type 1 in the
 * EDU push protocol. Body: the MQTT 3.1 variable header (protocol "MQIsdp", version 3, flags,
 * keep-alive), the push token as client id, then the context k: app id, app key, app secret,
 * platform byte, push way (2 bytes), SDK version and user id.
 */
public class MqttConnect extends MqttPacket {
    public MqttContext k = new MqttContext();
    /** clean session, will flag, will retain */
    public boolean c, d, f;
    /** keep-alive in seconds */
    public int e;
    private String a = "";

    public MqttConnect() {
        super();
        a((short) 1);
    }

    public void a(String aToken) {a = aToken;}

    @Override
    public byte[] a() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(super.a(), 0, 3);
        write(out, MqttUtils.a("MQIsdp"));
        out.write(3);
        out.write((c ? 0x02 : 0) | (d ? 0x04 : 0) | (f ? 0x20 : 0));
        write(out, MqttUtils.a((short) e));
        write(out, MqttUtils.a(a));
        write(out, MqttUtils.a(k.e()));
        write(out, MqttUtils.a(k.b()));
        write(out, MqttUtils.a(k.d()));
        out.write(k.g());
        write(out, MqttUtils.a((short) k.h()));
        write(out, MqttUtils.a(k.c()));
        write(out, MqttUtils.a(k.f()));
        l = out.toByteArray();
        c();
        return l;
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
