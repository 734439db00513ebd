package com.ixrefen.model.contract;

import java.io.Serializable;

/**
 * Basic information of a contract.
 */
public class ContractBasicInfoModel implements Serializable {

    /** The contract. */
    public static class ContractBean implements Serializable {

        /** A party (supplier) related to the contract. */
        public static class RelatedInfoVoListBean implements Serializable {
        }
    }
}
