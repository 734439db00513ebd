/*
 * Carries one name-search suggestion as plain fields filled through setters. Nothing here checks
 * the highlight bounds against the length of the text.
 */
package com.ixrefen.model;

import java.io.Serializable;

/**
 * One suggestion of the project name search: the text and the highlighted range in it
 * (end exclusive).
 */
public class AutoCompleteTextBean implements Serializable {

    private String autoCompleteText;
    private int highlightedStart;
    /**
     * The end is exclusive, so the highlighted length is highlightedEnd - highlightedStart; for
     * example, start 2 and end 5 cover characters 2, 3 and 4.
     */
    private int highlightedEnd;
    /**
     * Kept as a raw int; no constants for its values are defined here.
     */
    private int matchType;

    public String getAutoCompleteText() {
        return autoCompleteText;
    }

    public void setAutoCompleteText(String autoCompleteText) {
        this.autoCompleteText = autoCompleteText;
    }

    public int getHighlightedStart() {
        return highlightedStart;
    }

    public void setHighlightedStart(int highlightedStart) {
        this.highlightedStart = highlightedStart;
    }

    public int getHighlightedEnd() {
        return highlightedEnd;
    }

    public void setHighlightedEnd(int highlightedEnd) {
        this.highlightedEnd = highlightedEnd;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }
}
