/*
 * One candidate value for an option, tied to a device model and an SDK spec. The constructor
 * splits the spec into a Compare from its trailing symbol and an integer version. For example,
 * "23-" gives LESS and 23, and "23" gives EQUAL and 23.
 */
package com.zaltenex.ijkconfig.model;

public class Value {
    private String model;
    private Compare compare;
    private int sdkVersion;
    private String sdkSpec;
    private Object value;

    public Value(String model, String sdk, Object value) {
        this.model = model;
        this.value = value;

        this.sdkSpec = sdk;
        if (sdk.endsWith(Compare.LESS.getSymbol())) {
            this.compare = Compare.LESS;
            sdk = sdk.replace(Compare.LESS.getSymbol(), "");
        } else if (sdk.endsWith(Compare.MORE.getSymbol())) {
            this.compare = Compare.MORE;
            sdk = sdk.replace(Compare.MORE.getSymbol(), "");
        } else {
            this.compare = Compare.EQUAL;
        }
        // Throws NumberFormatException if what remains is not an integer.
        this.sdkVersion = Integer.parseInt(sdk);
    }

    public String getModel() {
        return model;
    }

    public Object getValue() {
        return value;
    }

    public Compare getCompare() {
        return compare;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }
}
