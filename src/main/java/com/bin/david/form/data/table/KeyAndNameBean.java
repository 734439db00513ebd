/*
 * Plain holder pairing a key with a display name.
 */
package com.bin.david.form.data.table;

public class KeyAndNameBean {
    String key;
    String name;

    public KeyAndNameBean(String key, String name) {
        this.name = name;
        this.key = key;
    }
}
