package com.ixrefen.event;

/**
 * A deficiency's state and the operator's part in it, posted sticky by DeficiencyDetailsActivity
 * for its DeficiencyContentFragment: currType "1" when the operator created it (group owner), the
 * status (0 draft, 1 rectification, 2 reviewed), and whether the operator is among its rectification
 * owners (person1, par_type 0), rectifiers (person2, par_type 1) or reporters (person3, par_type 3),
 * and was struck out there (delete1-3).
 */
public class TaskInfoEvent {
    private final String currType;
    private final String statusFlag;
    private final boolean person1, person2, person3;
    private final boolean delete1, delete2, delete3;

    public TaskInfoEvent(String currType, String statusFlag, boolean person1, boolean person2, boolean person3,
                         boolean delete1, boolean delete2, boolean delete3) {
        this.currType = currType;
        this.statusFlag = statusFlag;
        this.person1 = person1;
        this.person2 = person2;
        this.person3 = person3;
        this.delete1 = delete1;
        this.delete2 = delete2;
        this.delete3 = delete3;
    }

    public String getCurrType() {
        return currType;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public boolean isPerson1() {
        return person1;
    }

    public boolean isPerson2() {
        return person2;
    }

    public boolean isPerson3() {
        return person3;
    }

    public boolean isDelete1() {
        return delete1;
    }

    public boolean isDelete2() {
        return delete2;
    }

    public boolean isDelete3() {
        return delete3;
    }
}
