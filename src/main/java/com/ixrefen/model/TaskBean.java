/*
 * Wraps a paged list of TaskInfo results plus a label-user list. The params, list and count
 * accessors on TaskBean forward to the nested PageBean and read from or write to page. page must
 * therefore be set first, by setPage or by Gson filling the page key, or any of those calls throws
 * NullPointerException.
 */
package com.ixrefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskBean {

    private PageBean page;
    /**
     * Gson fills this field from a top-level count key, but getCount and setCount use page.countX
     * instead, so this field and getCount can hold different values.
     */
    private String count;
    private List<LabelUserListBean> labelUserList;

    public BasicSearchIndexCountBo getParams() {
        return page.getParams();
    }

    public void setParams(BasicSearchIndexCountBo params) {
        this.page.setParams(params);
    }

    public List<TaskInfo> getList() {
        return page.getList();
    }

    public void setList(List<TaskInfo> list) {
        this.page.setList(list);
    }

    public String getCount() {
        return getPage().getCountX();
    }

    public void setCount(String count) {
        this.page.setCountX(count);
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public List<LabelUserListBean> getLabelUserList() {
        return labelUserList;
    }

    public void setLabelUserList(List<LabelUserListBean> labelUserList) {
        this.labelUserList = labelUserList;
    }

    public static class PageBean {

        private int pageNo;
        private int pageSize;
        @SerializedName("count")
        private String countX;

        private List<TaskInfo> list;
        private BasicSearchIndexCountBo params;

        public BasicSearchIndexCountBo getParams() {
            return params;
        }

        public void setParams(BasicSearchIndexCountBo params) {
            this.params = params;
        }

        public List<TaskInfo> getList() {
            return list;
        }

        public void setList(List<TaskInfo> list) {
            this.list = list;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getCountX() {
            return countX;
        }

        public void setCountX(String countX) {
            this.countX = countX;
        }

    }

}
