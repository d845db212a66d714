package com.duowan.mobile;

/**
 * Loads the SDK's native libraries.
 */
public class LoadLibraryHelper {

    /**
     * The name has no lib prefix and no .so suffix, as System.loadLibrary expects.
     */
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
