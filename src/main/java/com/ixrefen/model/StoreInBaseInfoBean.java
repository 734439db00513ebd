package com.ixrefen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base information of a material store-in record.
 */
public class StoreInBaseInfoBean implements Serializable {

    private ArrayList<ContractListBean> contractList;

    public ArrayList<ContractListBean> getContractList() {
        return contractList;
    }

    /**
     * One contract shown in the store-in side menu as "company--title".
     */
    public static class ContractListBean implements Serializable {

        private String contractCompanyName;
        private String title;

        public String getContractCompanyName() {
            return contractCompanyName;
        }

        public String getTitle() {
            return title;
        }
    }
}
