package com.ixrefen.model;

import java.io.Serializable;

/**
 * Answer of the report request; callers only read the envelope status.
 */
public class CheckCompanyInfoModel implements Serializable {
}
