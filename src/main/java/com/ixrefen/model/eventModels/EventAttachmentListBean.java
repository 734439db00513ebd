/*
 * Event payload carrying two independent lists: attachments and statistics records. Either may be
 * null, because the no-argument constructor sets neither list and the one-argument constructor
 * sets only the attachments.
 */
package com.ixrefen.model.eventModels;

import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.SourBasicInfo;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * EventBus event that hands attachments (and statistics records) to the attachment viewer.
 */
public class EventAttachmentListBean implements Serializable {

    private ArrayList<AttachmentBean> attachmentBeen;
    private ArrayList<SourBasicInfo> statisticsBasicInformationList;

    public EventAttachmentListBean() {
    }

    /**
     * Stores the caller's list directly, so later edits to that list show up in the event.
     */
    public EventAttachmentListBean(ArrayList<AttachmentBean> attachmentBeen) {
        this.attachmentBeen = attachmentBeen;
    }

    public ArrayList<AttachmentBean> getAttachmentBeen() {
        return attachmentBeen;
    }

    public void setAttachmentBeen(ArrayList<AttachmentBean> attachmentBeen) {
        this.attachmentBeen = attachmentBeen;
    }

    /**
     * Null unless set through its setter; readers must check.
     */
    public ArrayList<SourBasicInfo> getStatisticsBasicInformationList() {
        return statisticsBasicInformationList;
    }

    public void setStatisticsBasicInformationList(ArrayList<SourBasicInfo> statisticsBasicInformationList) {
        this.statisticsBasicInformationList = statisticsBasicInformationList;
    }
}
