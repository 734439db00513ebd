package com.ixrefen.model;

import java.io.Serializable;

/**
 * One office role of the current user. The app only checks whether the list is empty, which decides
 * the editing permission.
 */
public class OfficeRoleList implements Serializable {
}
