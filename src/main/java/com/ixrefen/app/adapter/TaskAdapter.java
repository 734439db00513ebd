/*
 * Binds each TaskInfo to a work-list row. infoType picks the kind name, with 5 to 8 as the draft
 * forms of 1 to 4. A draft shows the draft label instead of a status and hides the statistics,
 * chat and template-page buttons. Approval works (type 3) add record, retrial and opinion buttons,
 * each shown under its own flag. Every button goes through setButton, which hides it when it does
 * not apply and forwards clicks to the ApprovalColumnListener only when one is set; the template
 * tag forwards to the separate SalaryClickListener.
 */
package com.ixrefen.app.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.TaskInfo;

import java.util.List;

/**
 * The rows of a work list (a project's works, or the recent works across projects): title, kind,
 * status, template, who created it and when, the persons, and the row buttons (approval record,
 * retrial, opinion, statistics, the work's chat, its template pages).
 */
public class TaskAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {
    private ApprovalColumnListener approvalColumnListener;
    private SalaryClickListener salaryClickListener;
    /**
     * Set by setRecentList, and it only decides whether the project line is shown.
     */
    private boolean recentList;
    private String projectName;

    public TaskAdapter(List<TaskInfo> data) {
        super(R.layout.item_task_list, data);
    }

    /** The list's project: its name stands for a row's project when the row names none. */
    public void setDatas(String viewType, String projectId, String projectName, MapRoles mapRoles) {
        this.projectName = projectName;
    }

    /** The recent list shows each work's project on its row. */
    public void setRecentList(boolean recentList) {
        this.recentList = recentList;
    }

    public void setApprovalColumnListener(ApprovalColumnListener listener) {
        this.approvalColumnListener = listener;
    }

    public void setSalaryClickListener(SalaryClickListener listener) {
        this.salaryClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskInfo item) {
        String infoType = item.getInfoType();
        // typeName gives types 5 to 8 the same names as 1 to 4, so "6" shows as 纪要 with the 草稿
        // status.
        boolean draft = "5".equals(infoType) || "6".equals(infoType) || "7".equals(infoType) || "8".equals(infoType);
        helper.setText(R.id.task_title_tv, item.getTitle());
        helper.setText(R.id.task_type_tv, typeName(infoType));
        helper.setText(R.id.task_status_tv, draft ? "草稿" : statusName(infoType, item.getStatusFlag()));
        helper.setText(R.id.task_operator_tv, item.getOperatorName());
        helper.setText(R.id.task_date_tv, item.getUpdateDate());
        String project = TextUtils.isEmpty(item.getProjectName()) ? projectName : item.getProjectName();
        helper.setText(R.id.task_project_tv, project);
        // setGone(id, true) shows the view and false hides it with GONE. The project line
        // therefore appears only on the recent list, and only when a project name is known.
        helper.setGone(R.id.task_project_tv, recentList && !TextUtils.isEmpty(project));
        helper.setText(R.id.task_template_tv, item.getWorkTemplateTitle());
        helper.setGone(R.id.task_template_tv, !TextUtils.isEmpty(item.getWorkTemplateTitle()));
        // Only type 3 labels the first person as approver; every other type, including draft
        // approvals, uses the executor label.
        setPersons(helper, R.id.task_person1_tv, "3".equals(infoType) ? "审批人：" : "执行人：", item.getPerson1());
        setPersons(helper, R.id.task_person2_tv, "负责人：", item.getPerson2());
        setPersons(helper, R.id.task_person3_tv, "抄送人：", item.getPerson3());

        // A draft approval (type 7) is not counted as an approval here, so it gets none of the
        // approval buttons.
        boolean approval = "3".equals(infoType);
        boolean hasTemplate = !TextUtils.isEmpty(item.getWorkTemplateId());
        setButton(helper, R.id.task_record_btn, approval, () -> approvalColumnListener.onApprovalOpinionListClickListener(item));
        setButton(helper, R.id.task_retrial_btn, approval && "1".equals(item.getRetrialFlag()),
                () -> approvalColumnListener.onApprovalRetrialClickListener(item));
        // The opinion button needs an approval still in progress (statusFlag "1") with at least
        // one opinion template.
        setButton(helper, R.id.task_opinion_btn, approval && "1".equals(item.getStatusFlag()) && notEmpty(item.getApprovalCommentsWorkTemplateList()),
                () -> approvalColumnListener.onApprovalOpinionActivityClickListener(item));
        // Statistics need a template id, and like chat and the template pages they are offered
        // only for works that are not drafts.
        setButton(helper, R.id.task_statistics_btn, !draft && hasTemplate, () -> approvalColumnListener.onWorkStatisticsClickListener(item));
        setButton(helper, R.id.task_chat_btn, !draft && !TextUtils.isEmpty(item.getYunxinId()), () -> approvalColumnListener.onChatClickListener(item));
        setButton(helper, R.id.task_child_tem_btn, !draft && notEmpty(item.getChildWorkTemplateList()),
                () -> approvalColumnListener.onShowChildTemWebClickListener(item));
        setButton(helper, R.id.task_retrial_tem_btn, !draft && notEmpty(item.getRetrialWorkTemplateList()),
                () -> approvalColumnListener.onShowRetrialTemWebClickListener(item));
        setButton(helper, R.id.task_opinion_tem_btn, !draft && notEmpty(item.getApprovalCommentsWorkTemplateList()),
                () -> approvalColumnListener.onShowOpinionTemWebClickListener(item));
        // The template tag asks for the work's payroll, which opens when the work carries one.
        helper.getView(R.id.task_template_tv).setOnClickListener(v -> {
            // Tapping the template tag does nothing unless a salary listener was set.
            if (salaryClickListener != null) {
                salaryClickListener.onSalaryClick(item);
            }
        });
    }

    private static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    private void setPersons(BaseViewHolder helper, int id, String label, CharSequence persons) {
        // Persons made only of whitespace count as empty and hide the line. The label is prepended
        // in a SpannableStringBuilder, so any spans in persons are kept.
        boolean shown = persons != null && persons.toString().trim().length() > 0;
        helper.setGone(id, shown);
        if (shown) {
            helper.setText(id, new android.text.SpannableStringBuilder(label).append(persons));
        }
    }

    private void setButton(BaseViewHolder helper, int id, boolean shown, Runnable action) {
        helper.setGone(id, shown);
        // A hidden button gets a null listener, so a recycled row drops the previous work's
        // action. The listener check runs at click time, so a listener set after binding still
        // takes effect.
        helper.getView(id).setOnClickListener(shown ? (View.OnClickListener) v -> {
            if (approvalColumnListener != null) {
                action.run();
            }
        } : null);
    }

    private static String typeName(String infoType) {
        // String.valueOf turns null into "null". This avoids the NullPointerException a switch on
        // a null String would throw, and the type falls to the default name.
        switch (String.valueOf(infoType)) {
            case "1":
            case "5":
                return "任务";
            case "2":
            case "6":
                return "纪要";
            case "3":
            case "7":
                return "审批";
            case "4":
            case "8":
                return "缺陷";
            default:
                return "工作";
        }
    }

    /** statusFlag: 0 void, 1 in progress (in approval), 2 finished, 3 sent back, 4 to review. */
    private static String statusName(String infoType, String statusFlag) {
        // An unknown or null flag gives an empty status.
        switch (String.valueOf(statusFlag)) {
            case "0":
                return "已作废";
            case "1":
                return "3".equals(infoType) ? "审批中" : "进行中";
            case "2":
                return "已完成";
            case "3":
                return "已驳回";
            case "4":
                return "待复查";
            default:
                return "";
        }
    }

    /** Row buttons, each for the row's work. */
    public interface ApprovalColumnListener {
        /**
         * The buttons bound in convert call these with their row's TaskInfo.
         */
        void onApprovalOpinionListClickListener(TaskInfo taskInfo);

        void onPourClickListener(TaskInfo taskInfo);

        void onCopyTaskClickListener(TaskInfo taskInfo);

        void onApprovalRetrialClickListener(TaskInfo taskInfo);

        void onApprovalOpinionActivityClickListener(TaskInfo taskInfo);

        void onWorkStatisticsClickListener(TaskInfo taskInfo);

        void onSaveWorkClickListener(TaskInfo taskInfo);

        void onChatClickListener(TaskInfo taskInfo);

        void onShowChildTemWebClickListener(TaskInfo taskInfo);

        void onShowRetrialTemWebClickListener(TaskInfo taskInfo);

        void onShowOpinionTemWebClickListener(TaskInfo taskInfo);
    }

    public interface SalaryClickListener {
        void onSalaryClick(TaskInfo taskInfo);
    }
}
