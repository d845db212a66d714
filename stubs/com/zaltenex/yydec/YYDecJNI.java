/*
 * Stand-in for the native YY course-package decoder (a JNI library that can't be had). It decrypts
 * nothing: each decrypt call hands back the bytes it is given, so packages with plain content and
 * a correct MD5 parse.
 */
package com.zaltenex.yydec;

public class YYDecJNI {

    /** The stand-in holds no key. */
    public void initDefaultKey() {
    }

    /** Copies in to out; returns the length copied, or 0 when out has no room. */
    public int decryChunkToBytes(byte[] in, byte[] out) {
        if (out.length < in.length) {
            return 0;
        }
        System.arraycopy(in, 0, out, 0, in.length);
        return in.length;
    }

    public int decryV11ChunkToBytes(byte[] in, byte[] out) {
        return decryChunkToBytes(in, out);
    }
}
