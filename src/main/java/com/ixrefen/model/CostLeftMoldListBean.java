/*
 * Holds the cost moulds offered by the cost plan menu as a list of id and name pairs, each one a
 * Serializable nested bean.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Cost mould list of the cost plan menu.
 */
public class CostLeftMoldListBean implements Serializable {

    private List<CostMoldListBean> costMoldList;

    public List<CostMoldListBean> getCostMoldList() {
        return costMoldList;
    }

    public void setCostMoldList(List<CostMoldListBean> costMoldList) {
        this.costMoldList = costMoldList;
    }

    /** One cost mould. */
    public static class CostMoldListBean implements Serializable {
        /**
         * The id and the name are both text. Nothing here checks that they are non-null or unique.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
