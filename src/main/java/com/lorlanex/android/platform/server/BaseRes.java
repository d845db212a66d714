package com.lorlanex.android.platform.server;

/**
 * Base of the server's JSON responses; each response adds its own data field.
 */
public class BaseRes {
}
