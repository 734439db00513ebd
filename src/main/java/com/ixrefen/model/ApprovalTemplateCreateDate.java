package com.ixrefen.model;

/**
 * Closing row (create date) of a template group in the template list. Carries no data of its own.
 */
public class ApprovalTemplateCreateDate extends RelatedColumnListBean {
}
