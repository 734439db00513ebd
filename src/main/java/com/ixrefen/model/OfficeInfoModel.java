package com.ixrefen.model;

import java.io.Serializable;

/**
 * Company (office) details shown on the edit screen (GET_OFFICE_INFO).
 */
public class OfficeInfoModel implements Serializable {

    /**
     * Company id, sent back as "headquarters".
     */
    private String id;
    private String name;
    private String phone;
    private String email;
    private String address;
    /**
     * Company introduction.
     */
    private String remarks;
    private String createByName;
    /**
     * Creation time in DateTimeUtil.DEFAULT_TIME_PATTERN.
     */
    private String createDate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreateByName() {
        return createByName;
    }

    public String getCreateDate() {
        return createDate;
    }
}
