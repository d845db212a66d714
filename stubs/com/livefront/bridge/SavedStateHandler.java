package com.livefront.bridge;

import android.os.Bundle;

/**
 * Stand-in for the Bridge library's saved-state handler (not served by a registry): the app hands
 * in how a target's state is saved ({@code a}) and restored ({@code b}).
 */
public interface SavedStateHandler {

    void a(Object target, Bundle state);

    void b(Object target, Bundle state);
}
