/*
 * Keeps an ordered queue of user ids for a channel's mic, plus disabled and muted flags, left and
 * total counters, and a muted uid. Queue operations are synchronized on the instance, and since
 * Java locks are reentrant, move and shift can call indexOf and size inside them. The flag and
 * counter accessors and toList take no lock. Setters and mutators return this so calls can be
 * chained, and myidx and first look up the logged-in uid through LoginData.
 */
package com.duowan.mobile.model.channel;

import com.duowan.mobile.utils.FP;
import com.bratevik.login.LoginData;

import java.util.ArrayList;
import java.util.List;

public class MicQ {
    /**
     * Holds uids in queue order; index 0 is the head that first() checks.
     */
    private List<Integer> queue = new ArrayList<Integer>();
    private boolean disabled;
    private boolean muted;
    private int left;
    private int total;
    private int mMutedUid;

    public MicQ() {
    }

    public MicQ(List<Integer> q) {
        // addAll copies the elements, so later changes to q do not reach this queue.
        queue.addAll(q);
    }

    public int myidx() {
        return indexOf(LoginData.getInstance().getUid());
    }

    public synchronized int indexOf(int uid) {
        return queue.indexOf(uid);
    }

    public boolean first() {
        return first(LoginData.getInstance().getUid());
    }

    public synchronized boolean first(int uid) {
        // queue.get(0) is unboxed to int before ==, so uids are compared by value rather than by
        // Integer identity.
        return !FP.empty(queue) && queue.get(0) == uid;
    }

    /**
     * Unlike clear(), this also zeroes the counters and muted uid and lowers both flags.
     */
    public synchronized MicQ reset() {
        queue.clear();
        mMutedUid = 0;
        total = 0;
        left = 0;
        disabled = false;
        muted = false;
        return this;
    }

    public synchronized int size() {
        return FP.size(queue);
    }

    public synchronized boolean empty() {
        return FP.empty(queue);
    }

    public synchronized MicQ clear() {
        queue.clear();
        return this;
    }

    public synchronized MicQ remove(int uid) {
        // The Integer cast selects remove(Object), which drops the first occurrence of the uid;
        // with a plain int it would remove by index instead.
        queue.remove((Integer) uid);
        return this;
    }

    public synchronized MicQ removeAt(int idx) {
        if (idx >= 0 && idx < FP.size(queue)) {
            queue.remove(idx);
        }
        return this;
    }

    public synchronized int get(int idx) {
        // Out of range gives 0, so a result of 0 cannot tell a missing slot from a uid of 0.
        return idx >= 0 && idx < FP.size(queue) ? queue.get(idx) : 0;
    }

    public synchronized MicQ add(int uid) {
        queue.add(uid);
        return this;
    }

    public synchronized MicQ insert(int idx, int uid) {
        // idx equal to size is allowed and appends to the end; any other out-of-range idx is
        // ignored.
        if (idx >= 0 && idx <= FP.size(queue)) {
            queue.add(idx, uid);
        }
        return this;
    }

    // swaps the uid with its next (or previous) neighbour, clamped to the queue bounds
    public synchronized MicQ move(int uid, boolean next) {
        int idx = indexOf(uid);
        if (idx != -1) {
            FP.swap(queue, idx, FP.limit(idx + (next ? 1 : -1), 0, size() - 1));
        }
        return this;
    }

    public synchronized MicQ shift(int uid, int idx) {
        int fm = indexOf(uid);
        if (fm != -1) {
            FP.swap(queue, fm, idx);
        }
        return this;
    }

    public synchronized MicQ setAt(int idx, int uid) {
        if (idx >= 0 && idx < FP.size(queue)) {
            queue.set(idx, uid);
        }
        return this;
    }

    public synchronized MicQ from(List<Integer> q) {
        // Replaces only the queue contents; flags and counters keep their values.
        queue.clear();
        queue.addAll(q);
        return this;
    }

    public synchronized boolean contains(int uid) {
        return queue.contains(uid);
    }

    public List<Integer> toList() {
        return FP.toList(queue);
    }

    public boolean disabled() {
        return disabled;
    }

    public MicQ setDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public boolean muted() {
        return muted;
    }

    public MicQ setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public MicQ setLeft(int left) {
        this.left = left;
        return this;
    }

    public int left() {
        return left;
    }

    public MicQ setTotal(int total) {
        this.total = total;
        return this;
    }

    public int total() {
        return total;
    }

    public int mutedUid() {
        return mMutedUid;
    }

    public MicQ setMutedUid(int uid) {
        mMutedUid = uid;
        return this;
    }
}
