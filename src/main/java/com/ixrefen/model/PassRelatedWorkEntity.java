package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of the "passRelatedWork" event from the uni mini program, parsed with Gson.
 */
public class PassRelatedWorkEntity implements Serializable {

    /**
     * Related works chosen in the mini program; only the first one is used by most callers.
     */
    private List<WorkListEntity> worklist;

    public List<WorkListEntity> getWorklist() {
        return worklist;
    }

    /**
     * One related work.
     */
    public static class WorkListEntity implements Serializable {

        private String id;
        private String infoId;
        /**
         * Amount as formatted text.
         */
        private String money;
        /**
         * Remaining balance as formatted text.
         */
        private String tempBalances;
        private String subTitle;
        private String remarks;

        public String getId() {
            return id;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getMoney() {
            return money;
        }

        public String getTempBalances() {
            return tempBalances;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
