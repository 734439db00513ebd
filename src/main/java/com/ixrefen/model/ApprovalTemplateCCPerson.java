package com.ixrefen.model;

/**
 * Header row placed before the cc people of a template in the template list; childCount is the
 * number of cc people.
 */
public class ApprovalTemplateCCPerson extends RelatedColumnListBean {

    private int childCount;

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
