package com.ixrefen.model;

import java.io.Serializable;

/**
 * One status row of a task node record (information, business, position, executor or cc status). No
 * member is read directly in the app sources; the rows are handed whole to the record adapter.
 */
public class InfoStatusList implements Serializable {
}
