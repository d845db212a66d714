/*
 * Holds two strings, a long and a byte for callers to set and read. a(String) and a() use field b,
 * while b(String) and b() use field a.
 */
package com.ibm.mqtt;

import java.io.Serializable;

public class MqttPubCond implements Serializable {
    public MqttPubCond() {
        ;
    }

    private String a = null;
    private String b = null;
    private long c = 0;
    private byte d = 0;

    public void a(String var) {b = var;}
    public String a() {return b;}
    public void b(String var) {a = var;}
    public String b() {return a;}
    public void a(long var) {c = var;}
    public long c() {return c;}
    public void a(byte var) {d = var;}
    public byte d() {return d;}
}
