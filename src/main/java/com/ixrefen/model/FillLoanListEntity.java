/*
 * Keeps a chosen loan entry's title and balance as text.
 */
package com.ixrefen.model;

import java.io.Serializable;

/**
 * A loan (invoice) entry chosen for a record.
 */
public class FillLoanListEntity implements Serializable {

    private String infoTitle;
    /**
     * The balance is a String, so any arithmetic must parse it first, and a blank or malformed
     * value would fail at that step.
     */
    private String balances;

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getBalances() {
        return balances;
    }

    public void setBalances(String balances) {
        this.balances = balances;
    }
}
