package com.duowan.mobile.utils;

/**
 * The queue that a chain of Jobs belongs to (their root).
 */
public class JobQueue {
}
