package com.ixrefen.model;

import java.io.Serializable;

/**
 * A person related to a folder.
 */
public class DirRelatedInfoVoListBean implements Serializable {
}
