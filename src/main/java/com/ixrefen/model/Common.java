package com.ixrefen.model;

import java.io.Serializable;

/**
 * A plain id/name pair, used as a spinner entry. toString gives the name, which is what the
 * spinner shows.
 */
public class Common implements Serializable {

    private String name;
    private String id;

    public Common() {
    }

    public Common(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The spinner shows an entry by its text, so this returns the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
