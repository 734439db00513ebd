package com.ixrefen.model;

/**
 * Placeholder weather row added to a column list. It is a RelatedColumnListBean so that it can sit
 * in the same list; callers set sampleColumnId "1" and the title.
 */
public class RelatedColumnWeatherBean extends RelatedColumnListBean {
}
