/*
 * Builds course package files byte by byte and checks that YYCourewareCreator, IYYCourseware and
 * YYPakParser read them. The checks cover course info, the video range, paragraphs matched to
 * lectures, and attachment extraction. pack writes a 2-byte little-endian 10, the 32 hex digits of
 * the header's MD5, a 4-byte little-endian length of four times the header size, the header, the
 * data, and then three times the header size in zero bytes. parseHeader returns 0 on success and a
 * distinct code for each malformed layout tried.
 */
package com.yy.yycwpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import com.zaltenex.yydec.YYDecJNI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YYCoursewareTest {
    /**
     * The paragraphs are out of time order, and one names the lecture L9, which does not exist.
     * The two resources share one data range, and the second resource's name climbs out of its
     * folder.
     */
    public static final String HEADER = "{\"course_info\":"
            + "{\"course_id\":7,\"course_name\":\"Intro\",\"layout\":2,\"thumbnail\":\"t.png\"},"
            + "\"course_video\":[{\"pack_pos\":0,\"pack_size\":4}],"
            + "\"course_paras\":[{\"para_ts\":20,\"para_text\":\"two\",\"para_lecture\":\"L2\"},"
            + "{\"para_ts\":5,\"para_text\":\"one\",\"para_lecture\":\"L1\",\"para_lec_path\":\"p1\"},"
            + "{\"para_ts\":9,\"para_text\":\"none\",\"para_lecture\":\"L9\"}],"
            + "\"course_lectures\":["
            + "{\"pack_pos\":4,\"pack_size\":2,\"lec_name\":\"L1\",\"ware_file_type\":\"html\",\"lec_attach\":[]},"
            + "{\"pack_pos\":6,\"pack_size\":2,\"lec_name\":\"L2\",\"ware_file_type\":\"html\",\"lec_attach\":[]}],"
            + "\"course_reses\":[{\"pack_pos\":8,\"pack_size\":3,\"res_name\":\"a.css\",\"subdir\":\"css\"},"
            + "{\"pack_pos\":8,\"pack_size\":3,\"res_name\":\"../evil.css\",\"subdir\":\"css\"}]}";
    /**
     * Eleven data bytes. pack_pos counts from here: 0–3 is the video, 4–5 and 6–7 are the lectures
     * L1 and L2, and 8–10 is the css resource.
     */
    public static final byte[] DATA = "VIDEL1L2css".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A package as the decoder stand-in reads it: plain header with its MD5, data, then padding. */
    public static File pack(File f, String json, byte[] data) throws Exception {
        byte[] header = json.getBytes("UTF-8");
        // The MD5 is zero-padded to 32 lowercase hex digits, so that field is always 32 bytes.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(header)));
        return write(f, le(10, 2), md5.getBytes(), le(header.length * 4, 4), header, data, new byte[header.length * 3]);
    }

    /**
     * Returns v's little-endian bytes cut to n. For example, le(10, 2) gives {10, 0}.
     */
    static byte[] le(int v, int n) {
        return Arrays.copyOf(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(), n);
    }

    /**
     * Joins the parts in order and overwrites the file with them.
     */
    static File write(File f, byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p);
        }
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(out.toByteArray());
        }
        return f;
    }

    @Test
    public void parsesACoursePackage() throws Exception {
        File f = pack(tmp.newFile("c.edu5"), HEADER, DATA);
        IYYCourseware c = new YYCourewareCreator().createCourseware("file://" + f.getPath());
        assertEquals(0, c.parseHeader());
        assertEquals(7, c.getCourseId());
        assertEquals("Intro", c.getCourseName());
        assertEquals("t.png", c.getThumbnail());
        assertEquals(1, c.getLayout());
        WareVideo v = c.getFirstVideo();
        assertEquals(f.getPath(), v.name);
        // The prefix is 2 + 32 + 4 = 38 bytes, so DATA starts at 38 plus the header length. That
        // is where pack_pos 0 points.
        assertEquals(38 + HEADER.length(), v.pos);
        assertEquals(4, v.len);

        List<WarePara> paras = c.getParas();
        // The paragraph that names the missing L9 is dropped, leaving two. Their order is not
        // assumed, so each one is checked by its time. Each one's content is its lecture's bytes
        // taken from DATA.
        assertEquals(2, paras.size());
        for (WarePara p : paras) {
            assertEquals(p.time == 5 ? "one" : "two", p.name);
            assertEquals(p.time == 5 ? "L1" : "L2", new String(p.content, 0, p.contentLength));
        }

        File out = tmp.newFolder("out");
        // a.css must receive bytes 8–10, "css". "../evil.css" must not land one level up, in the
        // temporary root.
        c.extractAttachments(out.getPath());
        assertEquals("css", new String(Files.readAllBytes(new File(out, "a.css").toPath())));
        assertFalse(new File(tmp.getRoot(), "evil.css").exists());
    }

    @Test
    public void parseHeaderReportsEachFault() throws Exception {
        String md5Empty = "d41d8cd98f00b204e9800998ecf8427e";
        String zeros = "00000000000000000000000000000000";
        // The failures checked are: a missing file, a directory, files of 1 and 10 bytes, a length
        // field of 1000 after a bare prefix, a length of 24 followed by 5 bytes, an all-zero hash
        // before "{}", and an empty header. Then come non-JSON text and JSON without course_info
        // (207), and course_info holding only course_id (208).
        assertEquals(100, parse(new File(tmp.getRoot(), "missing.edu5")));
        assertEquals(101, parse(tmp.newFolder("dir.edu5")));
        assertEquals(102, parse(write(tmp.newFile(), new byte[1])));
        assertEquals(103, parse(write(tmp.newFile(), new byte[10])));
        assertEquals(104, parse(write(tmp.newFile(), le(10, 2), zeros.getBytes(), le(1000, 4))));
        assertEquals(105, parse(write(tmp.newFile(), le(10, 2), zeros.getBytes(), le(24, 4), new byte[5])));
        assertEquals(106, parse(write(tmp.newFile(), le(10, 2), zeros.getBytes(), le(8, 4), "{}".getBytes())));
        assertEquals(107, parse(write(tmp.newFile(), le(10, 2), md5Empty.getBytes(), le(0, 4), new byte[4])));
        assertEquals(207, parse(pack(tmp.newFile(), "not json", DATA)));
        assertEquals(207, parse(pack(tmp.newFile(), "{}", DATA)));
        assertEquals(208, parse(pack(tmp.newFile(), "{\"course_info\":{\"course_id\":1}}", DATA)));
    }

    @Test
    public void headerJsonEndsWithTheDecryptedBytes() throws Exception {
        // The parser is used directly with YYDecJNI, and getHeaderJson must give back exactly the
        // header text.
        YYPakParser parser = new YYPakParser(new YYDecJNI());
        assertEquals(0, parser.parseFile(pack(tmp.newFile(), HEADER, DATA).getPath()));
        assertEquals(HEADER, parser.getHeaderJson());
    }

    private static int parse(File f) {
        return new YYCourewareCreator().createCourseware(f.getPath()).parseHeader();
    }
}
