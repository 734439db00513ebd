package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Invited persons of a company grouped with their categories
 * (SELECT_COMPANY_PERSON_CONTAIN_CATEGORY).
 */
public class SelectCompanyPerson implements Serializable {

    private List<CompanyInvitePersonBean.InvitePersonListBean> invitePersonList;

    public List<CompanyInvitePersonBean.InvitePersonListBean> getInvitePersonList() {
        return invitePersonList;
    }
}
