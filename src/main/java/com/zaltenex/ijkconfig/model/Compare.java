/*
 * Suffix on an SDK spec: '-' means at most, '+' at least, none exactly.
 */
package com.zaltenex.ijkconfig.model;

public enum Compare {

    LESS("-"),
    EQUAL(""),
    MORE("+");

    private final String symbol;

    Compare(String s) {
        symbol = s;
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public String toString() {
        return "" + symbol;
    }
}
