package com.bratevik.base;

/**
 * Base of the requests that a business module sends.
 */
public class ProtoReq {
}
