/*
 * Versioned list of options; the no-arg form is an empty version-0 set, the baseline that
 * IjkConfig replaces with any positively versioned source.
 */
package com.zaltenex.ijkconfig.model;

import java.util.ArrayList;
import java.util.List;

public class Options {
    private int version;
    private List<Option> options;

    public Options() {
        this(0, new ArrayList<Option>());
    }

    public Options(int version, List<Option> options) {
        this.version = version;
        this.options = options;
    }

    public int getVersion() {
        return version;
    }

    public List<Option> getOptions() {
        return options;
    }
}
