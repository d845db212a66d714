package com.bratevik.base;

/**
 * Watcher of a business module's events.
 */
public interface IWatcher {
}
