package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * A pre-template (template filled before the main one) and its column lists. Only one of the column
 * lists is normally filled; the others are null.
 */
public class PreWorkTemplateListBean implements Serializable {

    private String id;
    private String title;
    private List<RelatedColumnListBean> relatedColumnList;
    private List<RelatedColumnListBean> customColumnList;
    private List<RelatedColumnListBean> normalColumnList;
    private List<RelatedColumnListBean> relatedCustomColumnVoList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<RelatedColumnListBean> getRelatedColumnList() {
        return relatedColumnList;
    }

    public List<RelatedColumnListBean> getCustomColumnList() {
        return customColumnList;
    }

    public List<RelatedColumnListBean> getNormalColumnList() {
        return normalColumnList;
    }

    public List<RelatedColumnListBean> getRelatedCustomColumnVoList() {
        return relatedCustomColumnVoList;
    }
}
