package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Staff categories with job and department suggestions (GET_CATEGORY_CONTAIN_DEPARTMENT).
 */
public class ShowCategoryBean implements Serializable {

    /**
     * Staff categories.
     */
    private List<Common> categoryList;
    /**
     * Known job names for auto completion.
     */
    private List<String> jobList;
    /**
     * Known department names for auto completion.
     */
    private List<String> departmentList;

    public List<Common> getCategoryList() {
        return categoryList;
    }

    public List<String> getJobList() {
        return jobList;
    }

    public List<String> getDepartmentList() {
        return departmentList;
    }
}
