package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Candidates of a retrial (GET_RETRIAL_RELATED_INFO_LIST).
 */
public class RetrialRelatedInfo implements Serializable {

    /**
     * Persons that can be asked for a retrial.
     */
    private List<RelatedInfo> relationInformationList;
    /**
     * Template persons that can be asked for a retrial.
     */
    private List<RelatedInfo> relatedWorkTemplateUserList;

    public List<RelatedInfo> getRelationInformationList() {
        return relationInformationList;
    }

    public List<RelatedInfo> getRelatedWorkTemplateUserList() {
        return relatedWorkTemplateUserList;
    }
}
