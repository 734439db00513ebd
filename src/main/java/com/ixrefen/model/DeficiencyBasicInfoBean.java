/*
 * Stores the basic text of a deficiency notice in three stages: suggestion, reply report and
 * review. Each stage has a matching author name and date, and a title is kept as well. All ten
 * fields are Strings that are set independently, so an early notice may leave the later stages
 * null; nothing here enforces an order between the stages.
 */
package com.ixrefen.model;

import java.io.Serializable;

/**
 * Basic information of a deficiency notice: suggestion, reply report and review, each with
 * its author and date.
 */
public class DeficiencyBasicInfoBean implements Serializable {

    /**
     * The three content fields come first. Their author and date fields follow below in the same
     * order: suggestion, reply report, review.
     */
    private String suggestion;
    private String review;
    private String replyReport;
    private String suggestionUserName;
    /**
     * Dates stay text as received and are never parsed here, so any ordering or comparison has to
     * handle the text format.
     */
    private String suggestionDate;
    private String replyReportUserName;
    private String replyReportDate;
    private String reviewUserName;
    private String reviewDate;
    private String title;

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getReplyReport() {
        return replyReport;
    }

    public void setReplyReport(String replyReport) {
        this.replyReport = replyReport;
    }

    public String getSuggestionUserName() {
        return suggestionUserName;
    }

    public void setSuggestionUserName(String suggestionUserName) {
        this.suggestionUserName = suggestionUserName;
    }

    public String getSuggestionDate() {
        return suggestionDate;
    }

    public void setSuggestionDate(String suggestionDate) {
        this.suggestionDate = suggestionDate;
    }

    public String getReplyReportUserName() {
        return replyReportUserName;
    }

    public void setReplyReportUserName(String replyReportUserName) {
        this.replyReportUserName = replyReportUserName;
    }

    public String getReplyReportDate() {
        return replyReportDate;
    }

    public void setReplyReportDate(String replyReportDate) {
        this.replyReportDate = replyReportDate;
    }

    public String getReviewUserName() {
        return reviewUserName;
    }

    public void setReviewUserName(String reviewUserName) {
        this.reviewUserName = reviewUserName;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
