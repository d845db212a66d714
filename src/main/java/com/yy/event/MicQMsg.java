/*
 * Defines the decoded forms of mic-queue channel events, one nested class per event kind, all
 * extending MicQMsgBase. Decoding is a chain: each subclass's unmarshall first calls super, which
 * runs YYChannelMsgBase's unmarshall and then reads mic_event_type and channel_id; the subclass
 * then pops its own fields in a fixed order that must match the payload layout. The two boolean
 * methods let a consumer tell whether an event touches the main mic list, the multi-mic list, both
 * or neither without checking the concrete type. Every class reports the same message code.
 */
package com.yy.event;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class MicQMsg {
    
    /**
     * After the shared header, reads a single int into uid; only the multi-mic list is reported as
     * changed.
     */
    public static class MicQMsg_MutiInvite extends MicQMsgBase {
    
        public int uid = 0;
    
        @Override
        public boolean isMicListChanged() {
            return false;
        }
    
        @Override
        public boolean isMutiMicListChanged() {
            return true;
        }
    
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            uid = popInt();
        }
    }
    
    /**
     * Reads uid and then accept; the int is popped before the boolean, and reversing the two calls
     * would misread both values.
     */
    public static class MicQMsg_RelayMutiInvi extends MicQMsgBase {
    
        public int uid = 0;
        
        public boolean accept = false;
        
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return true;
        }
    
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            uid = popInt();
            accept = popBool();
        }
    }
    
    /**
     * Reads admin and then add, in that order; only the multi-mic list is reported as changed.
     */
    public static class MicQMsg_Push2MutiMic extends MicQMsgBase {
        
        public int admin = 0;
        
        public boolean add = false;
    
        @Override
        public boolean isMicListChanged() {
            return false;
        }
    
        @Override
        public boolean isMutiMicListChanged() {
            return true;
        }
    
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            admin = popInt();
            add = popBool();
        }
    }
    
    /**
     * Reads one int into first, and reports neither list as changed.
     */
    public static class MicQMsg_OverMutiMicLimit extends MicQMsgBase {
    
        public int first = 0;
    
        @Override
        public boolean isMicListChanged() {
            return false;
        }
    
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
    
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            first = popInt();
        }
    }
    
    /**
     * Reads one int into first, like the limit event above, but reports the multi-mic list as
     * changed.
     */
    public static class MicQMsg_TopMutiMicLeave extends MicQMsgBase {
    
        public int first = 0;
        
        @Override
        public boolean isMicListChanged() {
            return false;
        }
    
        @Override
        public boolean isMutiMicListChanged() {
            return true;
        }
    
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            first = popInt();
        }
    }
    
    /**
     * Carries no fields of its own; unmarshall consumes only the shared header, and neither list
     * is flagged.
     */
    public static class MicQMsg_UserMax extends MicQMsgBase {
    
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
        }
    }
    
    /**
     * new_time is popped before uid, so the payload must carry the time first.
     */
    public static class MicQMsg_TimeChange extends MicQMsgBase {
        
        public int new_time = 0;
        
        public int uid = 0;
        
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            new_time = popInt();
            uid = popInt();
        }
    }
    
    /**
     * Reads four ints in the order admin, uid, from, to; only the main mic list is flagged.
     */
    public static class MicQMsg_Move2top extends MicQMsgBase {
        
        public int admin = 0;
        
        public int uid = 0;
        
        public int from = 0;
        
        public int to = 0;
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            admin = popInt();
            uid = popInt();
            from = popInt();
            to = popInt();
        }
    }
    
    /**
     * Reads one int into admin and flags the main mic list.
     */
    public static class MicQMsg_Clear extends MicQMsgBase {
        
        public int admin = 0;
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            admin = popInt();
        }
    }
    
    /**
     * unmarshall reads only the header, so speakers is left at its default null.
     */
    public static class MicQMsg_StatusAck extends MicQMsgBase {
        
        public SparseIntArray speakers;
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
        }
    }
    
    /**
     * Header-only event that still reports the main mic list as changed.
     */
    public static class MicQMsg_Notify extends MicQMsgBase {
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
        }
    }
    
    /**
     * Like the notify event: no fields beyond the header, and the main mic list is flagged.
     */
    public static class MicQMsg_Change extends MicQMsgBase {
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
        }
    }
    
    /**
     * Reads one int into uid; neither list is flagged.
     */
    public static class MicQMsg_Timeout extends MicQMsgBase {   
        public int uid = 0;
        
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            uid = popInt();
        }
    }
    
    /**
     * Reads uid and then time, and flags the main mic list.
     */
    public static class MicQMsg_Turn extends MicQMsgBase { 
        public int uid = 0;
        
        public int time = 0;
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            uid = popInt();
            time = popInt();
        }
    }
    
    /**
     * Reads uid and then the is_down flag; the main mic list is flagged.
     */
    public static class MicQMsg_Move extends MicQMsgBase {       
        public int uid = 0;
        
        public Boolean is_down = false;
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            uid = popInt();
            is_down = popBool();
        }
    }
   
    /**
     * Reads int, boolean, int in the order uid, is_mute, time; neither list is flagged.
     */
    public static class MicQMsg_Mute extends MicQMsgBase {
        
        public int uid = 0;
        
        public Boolean is_mute = false;
        
        public int time = 0;
        
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            uid = popInt();
            is_mute = popBool();
            time = popInt();
        }
    }
    
    /**
     * Reads three ints in the order admin_uid, uid, time; neither list is flagged.
     */
    public static class MicQMsg_DoubleTime extends MicQMsgBase {
        
        public int admin_uid = 0;
        
        public int uid = 0;
        
        public int time = 0;
        
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            admin_uid = popInt();
            uid = popInt();
            time = popInt();
        }
    }
    
    /**
     * The only event here that reports both the main and the multi-mic list as changed; it reads
     * just admin_uid.
     */
    public static class MicQMsg_KickAll extends MicQMsgBase {
        
        public int admin_uid = 0;
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return true;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            admin_uid = popInt();
        }
    }
    
    /**
     * Reads admin_uid and then uid, and flags the main mic list.
     */
    public static class MicQMsg_Kick extends MicQMsgBase {
        
        public int admin_uid = 0;
        
        public int uid = 0;
 
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            admin_uid = popInt();
            uid = popInt();
        }
    }
    
    /**
     * Copies the popped int array into uids; an empty array leaves the list empty.
     */
    public static class MicQMsg_Join extends MicQMsgBase {
        
        public List<Integer> uids = new ArrayList<Integer>();
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            final int[] tmpuids = popIntArray();
            // uids is never cleared, so unmarshalling the same instance twice appends the ids a
            // second time.
            for(int uid : tmpuids) {
                uids.add(uid);
            }
        }
    }
    
    /**
     * Same layout as the join event: one int array of ids, copied into uids, with the main mic
     * list flagged.
     */
    public static class MicQMsg_Leave extends MicQMsgBase {
        
        public List<Integer> uids = new ArrayList<Integer>();
        
        @Override
        public boolean isMicListChanged() {
            return true;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            final int[] tmpuids = popIntArray();
            for(int uid : tmpuids) {
                uids.add(uid);
            }
        }
    }
    
    /**
     * Reads admin_uid and then uid; neither list is flagged.
     */
    public static class MicQMsg_Drag extends MicQMsgBase {
        
        public int admin_uid = 0;
        
        public int uid = 0;
        
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            admin_uid = popInt();
            uid = popInt();
        }
    }
    
    /**
     * Reads admin_uid and then the is_disable flag; neither list is flagged.
     */
    public static class MicQMsg_Disable extends MicQMsgBase {
        
        public int admin_uid = 0;
        
        public Boolean is_disable = false;
        
        @Override
        public boolean isMicListChanged() {
            return false;
        }
        
        @Override
        public boolean isMutiMicListChanged() {
            return false;
        }
        
        @Override
        public void unmarshall(final byte[] appData) {
            super.unmarshall(appData);
            admin_uid = popInt();
            is_disable = popBool();
        }
    }
    
    /*
     * Base class
     */
    static public abstract class MicQMsgBase extends YYChannelMsgBase {

        /**
         * Together with the next method, a fixed per-class answer; consumers can use it to decide
         * which queue to refresh.
         */
        public abstract boolean isMicListChanged();
        
        public abstract boolean isMutiMicListChanged();
        
        public int mic_event_type = 0;
        
        public int channel_id = 0;
        
        /**
         * None of the unmarshall methods here fill this list or mutiMicList, so both start empty.
         */
        public List<Integer> micList = new ArrayList<Integer>();
        
        public List<Integer> mutiMicList = new ArrayList<Integer>();
        
        @Override
        public YYChannelMessageCode messageCode() {
            // Every subclass shares this single code, so the event kind is told apart by the
            // concrete class or mic_event_type.
            return YYChannelMessageCode.MSG_CHANNEL_MICQUEUE;
        }
        
        @Override
        public void unmarshall(final byte [] appData) {
            // The parent runs first so the shared header is consumed before the mic-queue header
            // and subclass fields are read.
            super.unmarshall(appData);
            mic_event_type = popInt();   
            channel_id = popInt();
        }
    }
}
