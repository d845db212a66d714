/*
 * Lazily builds one decoder, loads its default key, and shares it with every courseware created
 * afterwards.
 */
package com.yy.yycwpack;

import com.zaltenex.yydec.YYDecJNI;

public class YYCourewareCreator {

    private static YYDecJNI decoder;

    public IYYCourseware createCourseware(String filePath) {
        if (decoder == null) {
            decoder = new YYDecJNI();
            decoder.initDefaultKey();
        }
        return new YYCourseware(decoder, filePath);
    }
}
