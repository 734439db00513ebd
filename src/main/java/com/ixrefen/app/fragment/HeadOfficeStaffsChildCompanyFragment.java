package com.ixrefen.app.fragment;

/**
 * The staff of a child company by department, as HeadOfficeStaffsFragment shows them, read only:
 * the company and its name come in the arguments "headquarters" and "myCompanyName".
 */
public class HeadOfficeStaffsChildCompanyFragment extends HeadOfficeStaffsFragment {

    @Override
    protected boolean hasPermission() {
        return false;
    }
}
