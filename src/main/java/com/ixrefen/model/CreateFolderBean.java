package com.ixrefen.model;

import java.io.Serializable;

/**
 * Answer of the folder create, sort, rename and administrator requests; callers only read the
 * envelope status.
 */
public class CreateFolderBean implements Serializable {
}
