package com.ixrefen.model;

import java.io.Serializable;

/**
 * Group entry of the expandable template list.
 */
public class ExpandableEntity implements Serializable {
}
