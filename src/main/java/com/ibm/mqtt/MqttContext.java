/*
 * Holds settings in private fields, each written and read through a pair of overloaded accessors
 * whose letters do not always match the field, for example d(String) writes b and b(String) writes
 * d. Defaults are an empty string for a and c, "myDeviceId" for b, "1.0.0" for d and e, and zero
 * for the numbers and the byte.
 */
package com.ibm.mqtt;

import java.util.ArrayList;

public class MqttContext {
    public MqttContext() {}
    private String a = "";
    private String b = "myDeviceId";
    private String c = "";
    private String d = "1.0.0";
    private String e = "1.0.0";
    private long f = 0;
    private byte g = 0x00;
    private int h = 0;
    private ArrayList<String> i = new ArrayList<String>();
    

    public void a(String var) {a = var;}
    public String a() {return this.a;}
    
    public void b(String var) {d = var;}
    public String b() {return this.d;}
    
    public void c(String var) {e = var;}
    public String c() {return this.e;}
    
    public void d(String var) {b = var;}
    public String d() {return this.b;}
    
    public void e(String var) {this.c = var;}
    public String e() {return this.c;}
    
    public void a(long var) {this.f = var;}
    public long f() {return this.f;}
    
    public void a(byte var) {g = var;}
    public byte g() {return this.g;}
    
    public int h() {return this.h;}
    public void a(int var) {this.h = var;}
}
