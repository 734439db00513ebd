package com.ixrefen.model;

import java.io.Serializable;

/**
 * Search parameters echoed back with a task page (TaskBean.PageBean params). No code in the
 * sources reads its members yet, so it carries none.
 */
public class BasicSearchIndexCountBo implements Serializable {
}
