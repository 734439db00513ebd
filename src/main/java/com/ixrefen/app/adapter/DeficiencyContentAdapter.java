/*
 * Binds each deficiency question into a row with its number, its title and a nine-grid of its
 * pictures. The row shows or hides its action texts from two inputs: the TaskInfoEvent set by
 * setInfoEvent (status flag, current type and the two person/deleted pairs) and the question's own
 * ReplyBasicInformation. setInfoEvent must come before the rows offer editing or answering. Taps
 * on the action texts are reported through the base adapter's child-click mechanism.
 */
package com.ixrefen.app.adapter;


import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.app.view.ninegridview.ImageInfo;
import com.ixrefen.app.view.ninegridview.NineGridView;
import com.ixrefen.app.view.ninegridview.NineGridViewClickAdapter;
import com.ixrefen.event.TaskInfoEvent;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.DeficiencyQuestionBean;
import com.ixrefen.model.ReplyBasicInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions of a deficiency: number, text, pictures and what answers it (the rectification task,
 * or the rectification reply). Which actions a row offers follows the deficiency's state and the
 * operator's part (TaskInfoEvent): in a draft its creator and rectification owners edit or delete a
 * question; under rectification a rectifier answers an open question with a task or a reply.
 */
public class DeficiencyContentAdapter extends BaseQuickAdapter<DeficiencyQuestionBean, BaseViewHolder> {
    /**
     * Null until setInfoEvent. While it is null, the edit, delete, create-task and reply actions
     * stay hidden, and only an existing answer is shown.
     */
    private TaskInfoEvent mInfoEvent;

    public DeficiencyContentAdapter(@Nullable List<DeficiencyQuestionBean> data) {
        super(R.layout.item_deficiency_content, data);
    }

    public void setInfoEvent(TaskInfoEvent infoEvent) {
        mInfoEvent = infoEvent;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DeficiencyQuestionBean item) {
        // The number comes from indexOf, so two equal questions both get the number of the first
        // one.
        int number = mData.indexOf(item) + 1;
        helper.setText(R.id.question_number_tv, mContext.getString(R.string.deficiency_question_number, number))
                .setText(R.id.question_content_tv, item.getTitle());
        List<ImageInfo> images = new ArrayList<>();
        if (item.getAttachmentList() != null) {
            for (AttachmentBean bean : item.getAttachmentList()) {
                ImageInfo info = new ImageInfo();
                // The same file path serves as both the thumbnail and the full image.
                info.setThumbnailUrl(bean.getFilePath());
                info.setBigImageUrl(bean.getFilePath());
                images.add(info);
            }
        }
        ((NineGridView) helper.getView(R.id.question_images_ngv)).setAdapter(new NineGridViewClickAdapter(mContext, images));

        String status = mInfoEvent == null ? "" : mInfoEvent.getStatusFlag();
        // The operator may edit when the current type is "1", or when they are person 1 and that
        // role is not deleted.
        boolean editor = mInfoEvent != null && ("1".equals(mInfoEvent.getCurrType()) || (mInfoEvent.isPerson1() && !mInfoEvent.isDelete1()));
        boolean rectifier = mInfoEvent != null && mInfoEvent.isPerson2() && !mInfoEvent.isDelete2();
        ReplyBasicInformation reply = item.getReplyBasicInformation();
        // Info types "1" and "5" count as a task answer; any other info type is shown as a reply.
        boolean task = reply != null && ("1".equals(reply.getInfoType()) || "5".equals(reply.getInfoType()));
        // An unanswered question can be answered only while the status is "1" and the operator is
        // an active rectifier.
        boolean open = reply == null && "1".equals(status) && rectifier;
        // setGone shows the view when the flag is true. For example, status "0" with an editor
        // shows edit and delete; status "1", no reply and a rectifier shows create-task and reply.
        helper.setGone(R.id.edit_deficiency_tv, "0".equals(status) && editor)
                .setGone(R.id.delete_deficiency_tv, "0".equals(status) && editor)
                .setGone(R.id.create_task_tv, open)
                .setGone(R.id.reply_question_tv, open)
                .setGone(R.id.open_task_tv, task)
                .setGone(R.id.reply_content_tv, reply != null && !task);
        // Titles are set only when an answer exists; otherwise both views are gone anyway.
        if (reply != null) {
            helper.setText(R.id.open_task_tv, mContext.getString(R.string.deficiency_open_task, reply.getTitle()))
                    .setText(R.id.reply_content_tv, mContext.getString(R.string.deficiency_reply_content, reply.getTitle()));
        }
        // reply_content_tv is not in the list, so a plain reply text does not report taps.
        helper.addOnClickListener(R.id.edit_deficiency_tv, R.id.delete_deficiency_tv, R.id.create_task_tv,
                R.id.reply_question_tv, R.id.open_task_tv);
    }
}
