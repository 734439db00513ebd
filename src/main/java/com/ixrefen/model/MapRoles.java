package com.ixrefen.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The roles the current user holds in one project, passed between screens under "map".
 */
public class MapRoles implements Serializable {

    /**
     * Role enname to itself; used as a set, callers only test containsKey. Null until set.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
