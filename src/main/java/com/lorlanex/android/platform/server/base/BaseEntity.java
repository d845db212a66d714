package com.lorlanex.android.platform.server.base;

/**
 * Base of the records that are both stored and read from the server.
 */
public class BaseEntity {
}
