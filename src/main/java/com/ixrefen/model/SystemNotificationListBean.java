/*
 * Holds one page of system notifications: a PageBean wraps the total count as text and the page's
 * ListBean entries, each with display text, a read flag and ids of a related record and project.
 * No class here has setters, so fields are only filled by reflection, such as a JSON parser, and
 * each field stays null when its key is absent.
 */
package com.ixrefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of system notifications (NOTIFY_LIST).
 */
public class SystemNotificationListBean implements Serializable {

    /**
     * Null when the response carries no page, so callers must check it before reading count or
     * list.
     */
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    /**
     * Paging data.
     */
    public static class PageBean implements Serializable {

        /**
         * Total count as text.
         */
        private String count;
        /**
         * Notifications of this page; fewer than 10 means the last page.
         */
        private List<ListBean> list;

        /**
         * Text, so callers must parse it, and a value that is not a number fails to parse.
         */
        public String getCount() {
            return count;
        }

        /**
         * The page size of 10 is the only paging signal; for example, a page of 7 ends the list,
         * while a page of exactly 10 cannot show whether more follow.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * One notification.
         */
        public static class ListBean implements Serializable {

            private String id;
            /**
             * "1" hides the date.
             */
            private String type;
            private String subTitle;
            private String relatedName;
            private String content;
            private String createDate;
            /**
             * "1" when read.
             */
            private String readFlag;
            /**
             * The info fields are kept as the server's text and are not checked here.
             */
            private String infoType;
            private String infoStatusFlag;
            private String relatedId;
            private String infoYunxinId;
            private String projectId;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getRelatedName() {
                return relatedName;
            }

            public String getContent() {
                return content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getReadFlag() {
                return readFlag;
            }

            public String getInfoType() {
                return infoType;
            }

            public String getInfoStatusFlag() {
                return infoStatusFlag;
            }

            public String getRelatedId() {
                return relatedId;
            }

            public String getInfoYunxinId() {
                return infoYunxinId;
            }

            public String getProjectId() {
                return projectId;
            }
        }
    }
}
