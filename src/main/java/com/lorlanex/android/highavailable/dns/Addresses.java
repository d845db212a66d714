/*
 * A duplicate-free list of address strings that keeps insertion order. add and addAll lock the
 * instance and skip entries already present, while reads go straight to the list.
 */
package com.lorlanex.android.highavailable.dns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 域名对应的IP地址集合
 */
public class Addresses {

    private List<String> addresses;

    public Addresses() {
        this.addresses = new ArrayList<>();
    }

    synchronized public void add(String address) {
        if (addresses.contains(address) == false) {
            addresses.add(address);
        }
    }

    synchronized public void addAll(Collection<? extends String> collection) {
        for (String address : collection) {
            if (addresses.contains(address) == false) {
                addresses.add(address);
            }
        }
    }

    /**
     * Returns the backing list itself, so callers see later additions.
     */
    public List<String> getAddresses() {
        return addresses;
    }

    public boolean contains(String address) {
        return addresses.contains(address);
    }
}
