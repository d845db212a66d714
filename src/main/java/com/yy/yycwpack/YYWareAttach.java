/*
 * Packed attachment; counts as extracted once extractedPath is set.
 */
package com.yy.yycwpack;

class YYWareAttach {
    int packPos;
    int packSize;
    String name;
    String subDir;
    String extractedPath;

    boolean isExtracted() {
        return extractedPath != null;
    }
}
