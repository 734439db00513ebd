/*
 * Wraps a project's warehouse list in a read-only bean. The outer class holds the list, and each
 * nested entry carries only an id and a display name.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Warehouses of a project (WARE_HOUSE).
 */
public class WareHouseListBean implements Serializable {

    /**
     * Never initialised here, so it stays null unless filled from outside; check it before
     * iterating.
     */
    private ArrayList<WarehouseListBean> warehouseList;

    public ArrayList<WarehouseListBean> getWarehouseList() {
        return warehouseList;
    }

    /**
     * One warehouse.
     */
    public static class WarehouseListBean implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
