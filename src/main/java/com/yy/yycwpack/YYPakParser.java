/*
 * Reads and checks a package header: a 2-byte little-endian version, a 32-character MD5 hex
 * string, a 4-byte little-endian length, then a block whose MD5 must equal that string. The block
 * is decrypted with the shared decoder into the header JSON, and the file position after the block
 * becomes the data offset. parseFile returns 0 on success or a separate code for each failing
 * step. The getters are meaningful only after it returns 0.
 */
package com.yy.yycwpack;

import android.util.Log;

import com.zaltenex.yydec.YYDecJNI;
import com.yy.android.educommon.log.YLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class YYPakParser {
    private short version = 0x000A;
    private String filePath;
    private int dataOffset;
    private String headerJson;
    private YYDecJNI decoder;

    public YYPakParser(YYDecJNI dec) {
        decoder = dec;
        dataOffset = 0;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public String getHeaderJson() {
        return headerJson;
    }

    /**
     * Returns 100 for an empty or nonexistent path and 101 on I/O errors. It returns 102 to 105
     * for a short read of the version, hash, length or block, 106 for a hash mismatch, and 107
     * when decryption yields no bytes.
     */
    public int parseFile(String path) {
        File file = null;
        if (path == null || path.length() == 0)
            return 100;
        file = new File(path);
        if (!file.exists())
            return 100;

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");

            byte[] verData = new byte[2];
            if (raf.read(verData) != 2) {
                raf.close();
                return 102;
            }
            version = ByteBuffer.wrap(verData).order(ByteOrder.LITTLE_ENDIAN).getShort();

            byte[] md5Data = new byte[32];
            String md5Str = "";
            if (raf.read(md5Data) != md5Data.length) {
                raf.close();
                return 103;
            } else {
                md5Str = new String(md5Data);
                YLog.debug(this, "pak head md5: " + md5Str);
            }

            int i;
            byte[] pakLen = new byte[4];
            int len = 0;
            if (raf.read(pakLen) != pakLen.length) {
                raf.close();
                return 104;
            } else {
                YLog.debug(this, "Parse head bytes: %d / %d / %d / %d",
                        pakLen[0], pakLen[1], pakLen[2], pakLen[3]);
                len = ByteBuffer.wrap(pakLen).order(ByteOrder.LITTLE_ENDIAN).getInt();
                YLog.debug(this, "Parse head enclen: %d ", len);
                // The length must be non-negative and smaller than the whole file, otherwise 104
                // is returned.
                if (len >= file.length() || len < 0) {
                    YLog.error(this, "Parse head error, enclen: %d ", len);
                    raf.close();
                    return 104;
                }
            }

            //--- Check head block whether is valid ---//
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Only a quarter of the stored length is read as the block, in 1024-byte pieces plus a
            // remainder; e.g. len 10000 gives clen 2500, read as two 1024-byte pieces and one of
            // 452.
            int clen = len/4;
            byte[] buf;
            byte[] cbuff;
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("MD5");
                if (clen / 1024 > 0) {
                    cbuff = new byte[1024];
                    for (i = 0; i < clen / 1024; i++) {
                        if ((raf.read(cbuff)) != cbuff.length) {
                            raf.close();
                            return 105;
                        }
                        md.update(cbuff);
                        bos.write(cbuff);
                    }
                }
                if (clen % 1024 > 0) {
                    cbuff = new byte[clen % 1024];
                    if ((raf.read(cbuff)) != cbuff.length) {
                        raf.close();
                        return 105;
                    }
                    bos.write(cbuff);
                    md.update(cbuff);
                }
                // The hex digest is compared without regard to case, so upper- and lower-case
                // stored hashes both pass.
                String md5digest = digestToHex(md);
                if(!md5digest.equalsIgnoreCase(md5Str)){
                    raf.close();
                    Log.i("YYPakParser", "parseHeader: md5 check error! " + md5digest + " " + md5Str);
                    return 106;
                }
                Log.i("YYPakParser", "parseHeader: md5 check ok!");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            buf = bos.toByteArray();
            bos.close();
            // The output buffer has 512 bytes of headroom over the block size.
            byte[] outBuf = new byte[len/4+512];
            int outLen = decoder.decryChunkToBytes(buf, outBuf);
            if (outLen <= 0) {
                raf.close();
                return 107;
            }
            filePath = path;
            // The pointer now sits just after the block, so dataOffset is 38 plus clen, e.g. 38 +
            // 2500 = 2538.
            dataOffset = (int) raf.getFilePointer();
            headerJson = new String(outBuf, 0, outLen);

            raf.close();
            return 0;
        } catch (IOException e) {
            System.out.println(e+ path);
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                }
            }
            return 101;
        }
    }

    /**
     * Formats each digest byte as two lowercase hex digits. Negative bytes are shifted into 0..255
     * and values below 16 get a leading zero, e.g. -1 becomes ff and 5 becomes 05.
     */
    private String digestToHex(MessageDigest messageDigest) {
        byte[] bytes = messageDigest.digest();
        StringBuilder sb = new StringBuilder("");
        for (int j = 0; j < bytes.length; j++) {
            int value = bytes[j];
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }
}
