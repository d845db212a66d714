/*
 * Tests MessageService by opening several services in one process and letting them exchange events
 * and messages. open() builds a service for an account and role, attaches a Recorder, and
 * remembers the service so tearDown destroys every one a test created. login() expects result 0.
 * upcall() calls private callback methods by reflection to simulate incoming events. Recorder
 * turns each listener callback into a one-line string, so tests can compare whole event sequences
 * or just the newest one.
 */
package com.zaltenex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorlanex.android.highavailable.HighAvailable;
import com.lorlanex.android.highavailable.dns.CacheAddress;
import com.lorlanex.android.highavailable.dns.DirtyAddress;
import com.zaltenex.im.content.ContentStatus;
import com.zaltenex.im.content.ImageContent;
import com.zaltenex.im.message.Message;
import com.zaltenex.im.message.MessageFactory;
import com.zaltenex.im.message.MessageType;
import com.zaltenex.im.user.RoleType;
import com.zaltenex.im.user.User;
import com.zaltenex.im.user.UserFactory;
import com.zaltenex.im.user.UserState;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every service opened in the current test, so that tearDown can destroy each of them
     * afterwards.
     */
    private final List<MessageService> services = new ArrayList<>();

    /** Writes each event it hears as one line. */
    static class Recorder extends IMListenerImpl {
        /**
         * Events are kept in arrival order. last() reads the newest one and throws
         * IndexOutOfBoundsException if none has arrived.
         */
        final List<String> events = new ArrayList<>();

        String last() {
            return events.get(events.size() - 1);
        }

        @Override public void onStateChange(ServiceState state) { events.add("state " + state); }
        @Override public void onBeKickOut(long gsAppId, String account) { events.add("kick " + gsAppId + " " + account); }
        @Override public void onAssistantListChange(List<User> users) { events.add("assistants " + users.size()); }
        @Override public void onMessageStatusChange(Message m) { events.add("status " + m.getReqSeq() + " " + m.getStatus()); }
        @Override public void onMessageRecallChange(Message m) { events.add("recall " + m.getId() + " " + m.isBeenReCalled()); }
        @Override public void onMessageContentStatusChange(Message m, ContentStatus s) { events.add("content " + m.getReqSeq() + " " + s); }
        @Override public void onMessageContentProgressChange(Message m, long cur, long total) { events.add("progress " + m.getReqSeq() + " " + cur + "/" + total); }
        @Override public void onNewMessages(MessageType type, long uid, List<Message> ms) { events.add("new " + type + " " + uid + " " + texts(ms)); }
        @Override public void onQueryMessagesSuccess(boolean noMore, long uid, List<Message> ms) { events.add("history " + uid + " " + texts(ms)); }
    }

    /**
     * Collects each message's text content, in order, so a message list can be compared with
     * expected strings.
     */
    static List<String> texts(List<Message> messages) {
        List<String> texts = new ArrayList<>();
        for (Message message : messages) {
            texts.add(message.getTextContent().toString());
        }
        return texts;
    }

    private MessageService open(String account, RoleType role, Recorder recorder) {
        // App id 31 and signature sig are the same for every service; only the account and role
        // vary.
        MessageService service = new MessageService(app, 31, account, "sig", role);
        service.addListener(recorder);
        services.add(service);
        return service;
    }

    private static void login(MessageService service) {
        // The same arguments go to every login. The first one, 7, comes back as the gsAppId in a
        // kick event.
        assertEquals(0, service.login(7, 100, "tree", 1, 2));
    }

    /**
     * Each ClassParameter carries the argument's declared type, so the method is looked up by
     * exact signature.
     */
    private static void upcall(MessageService service, String name, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(service, name, args);
    }

    @After
    public void tearDown() {
        for (MessageService service : services) {
            service.destroy();
        }
    }

    @Test
    public void loginReachesEveryListenerAndSameAccountKicksOut() {
        Recorder first = new Recorder(), also = new Recorder();
        MessageService service = open("1001", RoleType.STUDENT, first);
        service.addListener(also);
        login(service);
        // One login yields exactly LOADING, then SUCCESS.
        assertEquals(Arrays.asList("state LOADING", "state SUCCESS"), first.events);

        // A second service logging in with the same account kicks the first. Both listeners on the
        // first service see the same sequence, ending in kick 7 1001.
        login(open("1001", RoleType.STUDENT, new Recorder()));
        assertEquals("kick 7 1001", first.last());
        assertEquals(first.events, also.events);
        // destroy returns 0, and the service is dropped from the list so tearDown does not destroy
        // it a second time.
        assertEquals(0, service.destroy());
        services.remove(service);
    }

    @Test
    public void failedStateMarksTheCachedAddressDirty() {
        HighAvailable.init(app);
        CacheAddress.clearAll();
        DirtyAddress.clearAll();
        CacheAddress.put("im.example", Arrays.asList("10.0.0.1", "10.0.0.2"));
        MessageService service = open("1001", RoleType.STUDENT, new Recorder());
        login(service);
        upcall(service, "onStateChange", ClassParameter.from(int.class, 0));
        assertFalse(DirtyAddress.contains("im.example", "10.0.0.1"));

        login(service);
        upcall(service, "onStateChange", ClassParameter.from(int.class, 0));
        assertTrue(DirtyAddress.contains("im.example", "10.0.0.1"));
        assertEquals("10.0.0.2", CacheAddress.getFirst("im.example"));
    }

    @Test
    public void sendResendAndMessageUpcalls() throws Exception {
        Recorder recorder = new Recorder();
        MessageService service = open("1001", RoleType.STUDENT, recorder);
        // Sending before login still returns the message with its text, but its status is reported
        // as SEND_FAIL.
        Message text = service.sendMessage(MessageType.P2P, 2002, "hi");
        assertEquals("hi", text.getTextContent());
        assertEquals("status " + text.getReqSeq() + " SEND_FAIL", recorder.last());

        login(service);
        // Resending by reqSeq after login updates the same message, whose status becomes
        // SEND_SUCCESS.
        service.resendMessage(MessageType.P2P, 2002, text.getReqSeq());
        assertEquals("status " + text.getReqSeq() + " SEND_SUCCESS", recorder.last());

        File file = File.createTempFile("image", ".png");
        // A 5-byte file makes the upload progress read 5/5.
        Files.write(file.toPath(), new byte[5]);
        recorder.events.clear();
        Message image = service.sendImage(MessageType.P2P, 2002, file.getPath(), 40, 30, "thumb");
        long seq = image.getReqSeq();
        // An image send reports, in order, progress, then content LOAD_SUCCESS, then SEND_SUCCESS.
        // The message keeps the given height of 30.
        assertEquals(Arrays.asList("progress " + seq + " 5/5", "content " + seq + " LOAD_SUCCESS",
                "status " + seq + " SEND_SUCCESS"), recorder.events);
        assertEquals(30, ((ImageContent) image.getContent()).getHeight());

        // The recall upcall passes a type code, the peer uid 2002, the message id 9 and the
        // recalled flag. The listener sees id 9 marked as recalled.
        upcall(service, "onMessageRecallChange", ClassParameter.from(int.class, 1),
                ClassParameter.from(long.class, 2002L), ClassParameter.from(long.class, 9L),
                ClassParameter.from(boolean.class, true));
        assertEquals("recall 9 true", recorder.last());
    }

    @Test
    public void historyNewMessagesUserInfoAndUnreadCounts() {
        Recorder recorder = new Recorder();
        MessageService student = open("1001", RoleType.STUDENT, new Recorder());
        MessageService teacher = open("2002", RoleType.TEACHER, recorder);
        login(student);
        login(teacher);
        student.sendMessage(MessageType.P2P, 2002, "one");
        student.sendMessage(MessageType.P2P, 2002, "two");
        // The teacher receives each message as a separate new-message event from sender 1001, so
        // the last event holds only two.
        assertEquals("new P2P 1001 [two]", recorder.last());
        assertEquals(2, teacher.getTotalUnreadMessageCount());
        // Unread counts are kept per sender uid, here two messages from 1001.
        assertEquals(Collections.singletonMap(1001L, 2), teacher.getDetailUnreadMessageCount());
        // A user who has logged in has their account string as nickname. An uid no service has
        // used gives null.
        assertEquals("1001", teacher.getUserInfo(1001).getNickname());
        assertNull(teacher.getUserInfo(3003));

        // Querying the conversation returns both messages, oldest first, and resets the unread
        // total to 0.
        teacher.queryMessages(MessageType.P2P, 1001);
        assertEquals("history 1001 [one, two]", recorder.last());
        assertEquals(0, teacher.getTotalUnreadMessageCount());
    }

    @Test
    public void assistantConversationsAndRoomChatSetting() {
        Recorder recorder = new Recorder();
        MessageService student = open("1001", RoleType.STUDENT, recorder);
        login(student);
        // With no assistant logged in, the feature reads as disabled.
        assertFalse(student.isAssistantEnable());

        // A MANAGER login makes an assistant available. The student hears a list of one, and uid
        // 3003 is both the random pick and the first entry.
        login(open("3003", RoleType.MANAGER, new Recorder()));
        assertEquals("assistants 1", recorder.last());
        assertTrue(student.isAssistantEnable());
        assertFalse(student.isAssistantMultiTalkEnable());
        assertEquals(3003, student.getRandomAssistantUid());
        assertEquals(3003, student.getAssistantList().get(0).getUid());
        student.sendMessage(MessageType.P2P, 3003, "question");
        // openConversation returns the history with that assistant, here the one message just
        // sent.
        assertEquals(Collections.singletonList("question"), texts(student.openConversation(MessageType.P2P, 3003)));
        student.closeConversation(MessageType.P2P, 3003);

        // While logged in, the room chat setting's maximum length matches the assistant message
        // limit; after logout the setting is null.
        assertEquals(student.getAssistantMessageMaxLength(), student.getRoomChatSetting().getMaxMsgLength());
        student.logout();
        assertNull(student.getRoomChatSetting());
    }

    @Test
    public void networkChangeIsReportedOncePerNewValue() {
        Recorder recorder = new Recorder();
        MessageService service = open("1001", RoleType.STUDENT, recorder);
        login(service);
        // A null active network plus a connectivity broadcast leads to FAIL. The 200 ms of looper
        // time lets the broadcast be handled.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("state FAIL", recorder.last());

        login(service);
        // The network is still null, the same value as before, so this broadcast adds no FAIL. The
        // last event stays the SUCCESS from the new login.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("state SUCCESS", recorder.last());
    }

    @Test
    public void parsers() throws Exception {
        // The JSON uses unquoted keys and single quotes, which org.json's parser accepts.
        Message message = MessageFactory.fromJson(new JSONObject("{id:1,reqSeq:2,sendTime:3,status:2,"
                + "beenReCall:false,type:12,toUid:9,msgAddType:2,sender:{uid:5,nickname:'t',roleType:150},"
                + "msgAddInfo:{imageURL:'a',thumbnailURL:'b',imageWidth:4,imageHeight:3},"
                + "fileInfo:{imageURL:'c',status:0}}"));
        // Type code 12 reads as ROOM, and roleType 150 reads as TEACHER.
        assertEquals(MessageType.ROOM, message.getType());
        assertEquals(RoleType.TEACHER, message.getSenderRole());
        ImageContent image = (ImageContent) message.getContent();
        // With fileInfo present, its imageURL c is used for both url and thumbnail, while width 4
        // still comes from msgAddInfo.
        assertEquals("c c 4", image.getUrl() + " " + image.getThumbnailUrl() + " " + image.getWidth());
        // fileInfo status 0 reads as LOADING.
        assertEquals(ContentStatus.LOADING, image.getStatus());
        // A message with only an id gives null. In a list such an entry is dropped, and only the
        // complete one, with content x, remains.
        assertNull(MessageFactory.fromBytes("{id:1}".getBytes()));
        assertEquals(Collections.singletonList("x"), texts(MessageFactory.listFromBytes(("[{id:1},{id:1,reqSeq:2,"
                + "sendTime:3,status:2,beenReCall:false,type:1,toUid:9,msgAddType:1,content:'x'}]").getBytes())));

        // User status 3 reads as LEAVE.
        User user = UserFactory.fromBytes("{uid:5,nickName:'n',status:3}".getBytes());
        assertEquals(UserState.LEAVE, user.getState());
        // Input that is not JSON gives an empty list rather than an exception.
        assertTrue(UserFactory.listFromBytes("oops".getBytes()).isEmpty());
        // Code 0 maps to UNKNOWN, but code 5 gives null, and so does ServiceState code 3.
        assertEquals(MessageType.UNKNOWN, MessageType.fromCode(0));
        assertNull(MessageType.fromCode(5));
        assertNull(ServiceState.fromCode(3));
    }
}
