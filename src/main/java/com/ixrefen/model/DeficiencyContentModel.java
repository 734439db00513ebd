/*
 * Pairs a deficiency notice's basic information with its list of questions. The two are set and
 * read separately, and both stay null until set.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * A deficiency notice: its basic information and its questions.
 */
public class DeficiencyContentModel implements Serializable {

    /**
     * Each entry is a DeficiencyQuestionBean with its own attachments and reply record.
     */
    private List<DeficiencyQuestionBean> relatedQuestionList;
    private DeficiencyBasicInfoBean basicInfo;

    public List<DeficiencyQuestionBean> getRelatedQuestionList() {
        return relatedQuestionList;
    }

    public void setRelatedQuestionList(List<DeficiencyQuestionBean> relatedQuestionList) {
        this.relatedQuestionList = relatedQuestionList;
    }

    public DeficiencyBasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(DeficiencyBasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }
}
