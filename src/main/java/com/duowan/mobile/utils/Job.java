/*
 * Abstract job that links to a parent job and a next job under a JobQueue root; setNext keeps
 * next.parent pointing back, and subclasses supply onPush and run.
 */
package com.duowan.mobile.utils;

public abstract class Job {
    protected Job parent;
    protected Job next;
    protected JobQueue root;

    public Job setRoot(JobQueue root) {
        this.root = root;
        return this;
    }

    public Job setNext(Job next) {
        this.next = next;
        if (next != null) {
            next.parent = this;
        }
        return this;
    }

    public Job setParent(Job parent) {
        if (parent != null) {
            parent.setNext(this);
        }
        this.parent = parent;
        return this;
    }

    public abstract Job onPush(Job prev);
    public abstract void run();
}
