/*
 * Robolectric tests of small channel pieces: mic-queue messages decoding little-endian fields in
 * order, MicQ positions relative to LoginData's uid, Md5 of strings and files, and the links
 * setParent makes between jobs.
 */
package com.duowan.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratevik.login.LoginData;
import com.duowan.mobile.media.utils.Md5;
import com.duowan.mobile.model.channel.MicQ;
import com.yy.event.MicQMsg;
import com.yy.event.YYChannelMessageCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelPiecesTest {

    private static ByteBuffer buf() {
        return ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void micQueueEventsDecodeInTheirFieldOrder() {
        MicQMsg.MicQMsg_Mute mute = new MicQMsg.MicQMsg_Mute();
        // The layout is type 8, channel 100, uid 42, a one-byte mute flag of 1, then time 30. The
        // flag takes one byte, so time starts at byte 13.
        mute.unmarshall(buf().putInt(8).putInt(100).putInt(42).put((byte) 1).putInt(30).array());
        assertEquals(8, mute.mic_event_type);
        assertEquals(100, mute.channel_id);
        assertEquals(42, mute.uid);
        assertTrue(mute.is_mute);
        assertEquals(30, mute.time);
        assertEquals(YYChannelMessageCode.MSG_CHANNEL_MICQUEUE, mute.messageCode());

        MicQMsg.MicQMsg_Move2top top = new MicQMsg.MicQMsg_Move2top();
        top.unmarshall(buf().putInt(1).putInt(2).putInt(3).putInt(4).putInt(5).putInt(6).array());
        // The first two ints are read but not checked; admin, uid, from and to are the third
        // through the sixth.
        assertEquals(List.of(3, 4, 5, 6), List.of(top.admin, top.uid, top.from, top.to));

        MicQMsg.MicQMsg_Join join = new MicQMsg.MicQMsg_Join();
        join.unmarshall(buf().putInt(1).putInt(2).putInt(2).putInt(77).putInt(78).array());
        // After two leading ints, 2 is the array count, so the uids are 77 and 78.
        assertEquals(List.of(77, 78), join.uids);
    }

    @Test
    public void micQueueForTheLoggedInUid() {
        LoginData.getInstance().setUid(7);
        MicQ q = new MicQ().add(5).add(7).add(9);
        // Uid 7 sits at index 1, so myidx is 1 and first is false until the move.
        assertEquals(1, q.myidx());
        assertFalse(q.first());
        q.move(7, false);
        assertTrue(q.first());
        q.move(7, false).remove(9).insert(2, 3).shift(3, 0);
        assertEquals(List.of(3, 5, 7), q.toList());
        assertEquals(0, q.get(5));
        q.toList().clear();
        // toList returns a separate list, so clearing it leaves the queue's size at 3.
        assertEquals(3, q.size());
        assertTrue(q.setMuted(true).reset().empty());
        assertFalse(q.muted());
    }

    @Test
    public void md5OfStringsAndFiles() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.strMd5("abc"));
        File f = File.createTempFile("md5", ".txt");
        Files.write(f.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.fileMd5(f.getPath()));
        assertTrue(f.delete());
        // A file that no longer exists gives an empty string, and a null File gives null.
        assertEquals("", Md5.fileMd5(f));
        assertNull(Md5.fileMd5((File) null));
    }

    @Test
    public void jobsLinkBothWays() {
        Job a = new NoJob(), b = new NoJob();
        JobQueue root = new JobQueue();
        // setRoot returns the job, so the calls chain. setParent(a) links both ways, making b a's
        // next and a b's parent.
        b.setRoot(root).setParent(a);
        assertSame(b, a.next);
        assertSame(a, b.parent);
        assertSame(root, b.root);
    }

    /**
     * A Job whose onPush returns itself and whose run does nothing.
     */
    private static class NoJob extends Job {
        @Override
        public Job onPush(Job prev) {
            return this;
        }

        @Override
        public void run() {
        }
    }
}
