package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Template information used when a work is created from a template (GET_WORK_TEMPLATE_INFO_NEW and
 * GET_LIST_BASE_WORK_TEM).
 */
public class GetCreateTemInfo implements Serializable {

    /**
     * Limit flag of the template, kept as text.
     */
    private String limitFlag;
    /**
     * Leave already taken this year, shown in the leave template; may be null.
     */
    private String leaveTime;
    /**
     * The work template itself with its columns and nodes.
     */
    private ApprovalTemplateList workTemplate;
    /**
     * Project the work is created in; null when there is none.
     */
    private ProjectInfo project;
    /**
     * Candidate projects; each is used only when it holds exactly two dictionary entries (number,
     * name).
     */
    private List<ProjectInfoListBean> projectInfoList;
    /**
     * Statistics group of the template (the works counted with a new one); may be null.
     */
    private String statisticsGroupId;
    /**
     * "1" when the template's works may offset loans (冲借款), which shows the loan entry.
     */
    private String showLoanFlag;

    public String getStatisticsGroupId() {
        return statisticsGroupId;
    }

    public String getShowLoanFlag() {
        return showLoanFlag;
    }

    public String getLimitFlag() {
        return limitFlag;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public ApprovalTemplateList getWorkTemplate() {
        return workTemplate;
    }

    public ProjectInfo getProject() {
        return project;
    }

    public List<ProjectInfoListBean> getProjectInfoList() {
        return projectInfoList;
    }

    /**
     * Project the template is opened in.
     */
    public static class ProjectInfo implements Serializable {

        /**
         * Headquarters number; callers compare it with 5.
         */
        private int headquarters;
        /**
         * Numeric project id.
         */
        private int id;
        private String projectName;
        /**
         * Project number.
         */
        private String number;

        public int getHeadquarters() {
            return headquarters;
        }

        public int getId() {
            return id;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getNumber() {
            return number;
        }
    }

    /**
     * One candidate project, described by dictionary entries.
     */
    public static class ProjectInfoListBean implements Serializable {

        /**
         * Entry 0 holds the project number and entry 1 the project name.
         */
        private List<DataDictionaryListBean> dataDictionaryList;

        public List<DataDictionaryListBean> getDataDictionaryList() {
            return dataDictionaryList;
        }

        /**
         * One dictionary entry.
         */
        public static class DataDictionaryListBean implements Serializable {

            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
