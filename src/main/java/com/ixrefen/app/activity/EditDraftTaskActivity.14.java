package com.ixrefen.app.activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.PreWorkTemplateListBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits a draft task whose columns are shown as one flat list: pre template columns, then sample
 * columns, then main columns, then child template titles with their groups.
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener , View.OnTouchListener,
        FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener
        , NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface,FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {

    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ApprovalTemplateList mApprovalTemplate;
    /**
     * Index in mRelatedColumnList of the column the time picker writes to.
     */
    private int mColumnContentAddPosition;

    private ImageView mMoreIv;

    // 预置模板的标识
    private boolean hasPreTem = false;

    /**
     * Static, so it is shared by every instance of this activity and outlives it.
     */
    public static String infoType;
    /**
     * Maps a child template id to blank column templates that are copied when a new child task is
     * added.
     */
    private Map<String,List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    private Map<String,List<AttachmentBean>> mAttListMap ;
    private Map<String,List<AttachmentBean>> mAttListReceiptMap ;
    /**
     * Maps an index in mRelatedColumnList to the people chosen in that column.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();

    /**
     * 决定更多按钮的图标
     * @param hasWork
     */
    public void setImage(boolean hasWork){
        // mMoreIv must already be bound to its view.
        if (hasWork) {
            mMoreIv.setImageResource(R.drawable.ic_has_work);
        } else {
            mMoreIv.setImageResource(R.drawable.ic_more_blue);
        }
    }


    /**
     * 格式化展示列的数据
     * @param data
     */
    private void formatColumnList(AllResourcesData data) {
         // A new list replaces the old one. Anything holding the old reference keeps the old rows.
         mRelatedColumnList = new ArrayList<>();
        // 先填充预置模板
        if (data.getPreWorkTemplateList() != null && data.getPreWorkTemplateList().size() > 0) {
            // 获取到预置模板
            List<PreWorkTemplateListBean> preWorkTemplateList = data.getPreWorkTemplateList();
            // 首先判断有几个预置任务模板
            for (int x = 0; x < preWorkTemplateList.size(); x++) {
                List<RelatedColumnListBean> list = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(x);
                if (preWorkTemplateListBean.getNormalColumnList() != null && preWorkTemplateListBean.getNormalColumnList().size() > 0) {
                    int k = 0;
                    for (int i = 0; i < preWorkTemplateListBean.getNormalColumnList().size(); i++) {
                        RelatedColumnListBean mColumnBean =preWorkTemplateListBean.getNormalColumnList().get(i);
                        mColumnBean.setPosition(k);
                        mColumnBean.setTemName(preWorkTemplateListBean.getTitle());
                        mColumnBean.setColumnType("pre");
                        mColumnBean.setTemId(preWorkTemplateListBean.getId());
                        if (i == preWorkTemplateListBean.getNormalColumnList().size()-1 ) {
                            mColumnBean.setPreBottomColumn(true);
                        }
                        list.add(mColumnBean);
                        k++;
                    }
                } else if (preWorkTemplateListBean.getRelatedCustomColumnVoList() != null && preWorkTemplateListBean.getRelatedCustomColumnVoList().size() > 0) {
                    int k = 0;
                    for (int i = 0; i < preWorkTemplateListBean.getRelatedCustomColumnVoList().size(); i++) {
                        RelatedColumnListBean mColumnBean = preWorkTemplateListBean.getRelatedCustomColumnVoList().get(i);
                        mColumnBean.setPosition(k);
                        mColumnBean.setTemId(preWorkTemplateListBean.getId());
                        mColumnBean.setTemName(preWorkTemplateListBean.getTitle());
                        mColumnBean.setColumnType("pre");
                        if (i == preWorkTemplateListBean.getRelatedCustomColumnVoList().size()-1) {
                            mColumnBean.setPreBottomColumn(true);
                        }
                        list.add(mColumnBean);
                        k++;
                    }
                }
                // Set even when this pre template had no columns, so an empty pre template still
                // counts.
                hasPreTem = true;
                mRelatedColumnList.addAll(list);
            }
        } else {  //无预置模板的情况下
            hasPreTem = false;
        }

        boolean hasSample  = false;
        // 判断是否在预置任务下有气温列存在
        if (data.getSampleColumnList() != null && data.getSampleColumnList().size() > 0) {
            mRelatedColumnList.addAll(data.getSampleColumnList()); //添加气温列
            hasSample = true;
        }

        // 最后把主任务模板信息添加上去
        if (data.getNormalColumnList() != null && data.getNormalColumnList().size() > 0) {
            // 将最后一个设置为最底
            data.getNormalColumnList().get(data.getNormalColumnList().size()-1).setBottomColumn(true);
            for (int i = 0; i < data.getNormalColumnList().size(); i++) {
                RelatedColumnListBean mColumnBean =data.getNormalColumnList().get(i);
                // Main columns get their own index only when no sample columns precede them.
                // Otherwise their position is -1.
                if (!hasSample) {
                    mColumnBean.setPosition(i);
                } else {
                    mColumnBean.setPosition(-1);
                }
                mRelatedColumnList.add(mColumnBean);
            }
            // From here on this flag means "rows precede the child section", which gives child
            // titles position -1.
            hasSample = true;
        } else if (data.getRelatedCustomColumnVoList() != null) {
            for (int i = 0; i < data.getRelatedCustomColumnVoList().size(); i++) {
                RelatedColumnListBean mColumnBean = data.getRelatedCustomColumnVoList().get(i);
                if (!hasSample) {
                    mColumnBean.setPosition(i);
                } else {
                    mColumnBean.setPosition(-1);
                }
                if (i == data.getRelatedCustomColumnVoList().size()-1) {
                    mColumnBean.setBottomColumn(true);
                }
                mRelatedColumnList.add(mColumnBean);
            }
            hasSample = true;
        }


        // 处理人的特殊
        for (RelatedColumnListBean mColumnBean : mRelatedColumnList) {
            if (mColumnBean.getLabelName() != null && mColumnBean.getLabelName().contains("人")) {
                List<RelatedInfo> mRelatedInfoList = new ArrayList<>();
                String content = mColumnBean.getContent();
                // A people column without content gets no entry in selectedListMap.
                if (content == null) {
                    continue;
                }
                // Names in the content are separated by the full-width comma "，", not ",". Each
                // name takes the first RelatedInfo that matches, either by exact user name or by a
                // parName that contains "_" and ends with that name.
                String[] conArray = content.split("，");
                for (int i = 0; i < conArray.length; i++) {
                    for (RelatedInfo info : data.getRelatedInfo()) {
                        if (info.getUserName() != null && info.getUserName().equals(conArray[i])) {
                            mRelatedInfoList.add(info);
                            break;
                        } else if (info.getParName() != null && info.getParName().contains("_") && info.getParName().endsWith(conArray[i])) {
                            mRelatedInfoList.add(info);
                            // The RelatedInfo from data is changed in place. Its user name becomes
                            // the second "_" segment, so a parName of "A_B" yields "B", and
                            // "A_B_C" also yields "B".
                            info.setUserName(info.getParName().split("_")[1]);// 这里的给Name赋值有点小技巧
                            break;
                        }
                    }
                }
                // Keys are indices into mRelatedColumnList at this moment. Child rows are appended
                // only after this loop, so the keys stay valid as long as nothing is later
                // inserted or removed ahead of them.
                selectedListMap.put(mRelatedColumnList.indexOf(mColumnBean),mRelatedInfoList);
            }
        }


        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean mColumnBean = mRelatedColumnList.get(i);
            if ("pre".equals(mColumnBean.getColumnType()) && data.getPreInfoNameMap() != null
                    && data.getPreInfoNameMap().get(mColumnBean.getTemId()) != null) {
                mColumnBean.setPreTaskTitle(data.getPreInfoNameMap().get(mColumnBean.getTemId()));
            }
        }

        // Rebuilt on every call, so saved templates from an earlier build do not survive.
        mChildModelSaveMap = new HashMap<>();
        // 将子任务模板添加上去
        if (data.getSourBasicInfo().getRelatedColumnGroupList() != null && data.getSourBasicInfo().getRelatedColumnGroupList().size() > 0) {
            List<ApprovalTemplateList> childWorkTemplateList = data.getSourBasicInfo().getChildWorkTemplateList();
            int k = 0;
            for (int childIndex = 0 ; childIndex < childWorkTemplateList.size(); childIndex++) {
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(childIndex);
                List<ApprovalTemplateList> relatedColumnGroupList = approvalTemplateList.getRelatedColumnGroupList();
                RelatedColumnListBean mColumnBean2 = new RelatedColumnListBean();
                mColumnBean2.setTitle(approvalTemplateList.getTitle());
                mColumnBean2.setColumnType("childTitle");
                mColumnBean2.setChildWorkTemId(approvalTemplateList.getId());
                // 统计含有列的分组数
                int size = 0;
                // Counts only groups that have columns. When both lists are filled, related
                // columns are used instead of custom columns.
                for (int groupIndex = 0; groupIndex < relatedColumnGroupList.size(); groupIndex++) {
                    ApprovalTemplateList approvalTemplateSubList = relatedColumnGroupList.get(groupIndex);
                    List<RelatedColumnListBean> list = new ArrayList<>();
                    if (approvalTemplateSubList.getRelatedColumnList() != null && approvalTemplateSubList.getRelatedColumnList().size() > 0) {
                        list = approvalTemplateSubList.getRelatedColumnList();
                    } else if (approvalTemplateSubList.getCustomColumnList() != null && approvalTemplateSubList.getCustomColumnList().size() > 0) {
                        list = approvalTemplateSubList.getCustomColumnList();
                    }
                    if (list.size() > 0) {
                        size++;
                    }
                }
                mColumnBean2.setChildSize(size);
                mColumnBean2.setChildTitlePosition(childIndex);
                // Child titles are numbered only when pre templates exist and neither sample nor
                // main columns were added. Otherwise they get -1. Counter k runs across all child
                // templates.
                if (!hasSample && hasPreTem) {
                    mColumnBean2.setPosition(k);
                    k++;
                } else {
                    mColumnBean2.setPosition(-1);
                }
                mRelatedColumnList.add(mColumnBean2);
                for (int groupIndex = 0; groupIndex < relatedColumnGroupList.size(); groupIndex++) {
                    List<RelatedColumnListBean> mChildSaveList = new ArrayList<>();
                    ApprovalTemplateList approvalTemplateSubList = relatedColumnGroupList.get(groupIndex);
                    List<RelatedColumnListBean> list = new ArrayList<>();
                    if (approvalTemplateSubList.getRelatedColumnList() != null && approvalTemplateSubList.getRelatedColumnList().size() > 0) {
                        list = approvalTemplateSubList.getRelatedColumnList();
                    } else if (approvalTemplateSubList.getCustomColumnList() != null && approvalTemplateSubList.getCustomColumnList().size() > 0) {
                        list = approvalTemplateSubList.getCustomColumnList();
                    }
                    if (list != null && list.size() > 0) {
                        // 更改childGroupId
                        for (int m = 0; m < list.size(); m++) {
                            RelatedColumnListBean mColumnBean = list.get(m);
                            mColumnBean.setPosition(m);
                            mColumnBean.setTemName(approvalTemplateSubList.getTitle());
                            mColumnBean.setColumnType("child");
                            // Group index as a string, so the third group gives "2". Its columns
                            // and its bottom row share this value.
                            mColumnBean.setChildGroupId(groupIndex + "");
                            mColumnBean.setChildWorkTemId(approvalTemplateList.getId());
                            mRelatedColumnList.add(mColumnBean);
                        }

                        // 添加bottomBean
                        RelatedColumnListBean bottomBean = new RelatedColumnListBean();
                        bottomBean.setColumnType("child");
                        // Appended after each group's columns and carries that group's attachment
                        // lists.
                        bottomBean.setPosition(999);
                        bottomBean.setTemName(approvalTemplateSubList.getTitle());
                        bottomBean.setChildGroupId(groupIndex + "");
                        bottomBean.setLabelType("1010");
                        bottomBean.setChildWorkTemId(approvalTemplateList.getId());
                        // mAttListMap and mAttListReceiptMap are never created in this class, so
                        // they must be assigned before this runs on a group with columns.
                        // Attachments are looked up by group id, not by child template id.
                        if (mAttListMap.get(approvalTemplateSubList.getId()) != null) {
                            bottomBean.setChildAttachmentList(mAttListMap.get(approvalTemplateSubList.getId()));
                        }
                        if (mAttListReceiptMap.get(approvalTemplateSubList.getId()) != null) {
                            bottomBean.setChildReceiptAttachmentList(mAttListReceiptMap.get(approvalTemplateSubList.getId()));
                        }
                        mRelatedColumnList.add(bottomBean);
                        // 备份bean数值，当新增任务时，添加这个值
                        for (int m = 0; m < list.size(); m++) {
                            RelatedColumnListBean mColumnBean1 = list.get(m);
                            // A clone that fails is only logged, so the saved template then lacks
                            // that column.
                            try {
                                RelatedColumnListBean clone = (RelatedColumnListBean) mColumnBean1.deepClone();
                                // Text areas with label type "4" and textarea type "2" keep their
                                // content in the saved template. Every other cloned column starts
                                // empty.
                                if (!TextUtils.isEmpty(clone.getLabelType())
                                        && ("4".equals(clone.getLabelType())
                                        && "2".equals(clone.getTextareaType()))) {

                                } else {
                                    clone.setContent("");
                                }
                                clone.setReadonlyFlag("0");
                                clone.setChildWorkTemId(approvalTemplateList.getId());
                                mChildSaveList.add(clone);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // 添加bottomBean
                        RelatedColumnListBean bottomBean1 = new RelatedColumnListBean();
                        bottomBean1.setColumnType("child");
                        bottomBean1.setPosition(1);
                        bottomBean1.setTemName(approvalTemplateSubList.getTitle());
                        bottomBean1.setChildGroupId("0");
                        bottomBean1.setLabelType("1010");
                        // This template bottom row differs from the displayed one: it takes the
                        // group id as childWorkTemId, a fixed group "0" and position 1.
                        bottomBean1.setChildWorkTemId(approvalTemplateSubList.getId());
                        mChildSaveList.add(bottomBean1);

                        // The key is the child template id, which all of its groups share. Each
                        // group with columns replaces the entry of the one before, so the map ends
                        // up holding the last such group's template.
                        mChildModelSaveMap.put(approvalTemplateList.getId(), mChildSaveList);
                    }
                }
            }
        }

        // 子任务相关列默认不可见
        formatColumnVis();
        // 格式化任务标识
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnList);
    }

    /**
     * 格式化列是否可见
     */
    private void formatColumnVis() {

        // Hides every child title and child row. Other column types keep their visibility.
        for (int i = 0; i < mRelatedColumnList.size(); i++) {
            RelatedColumnListBean mColumnBean = mRelatedColumnList.get(i);
            if ("childTitle".equals(mColumnBean.getColumnType())) {
                mColumnBean.setColumnVisible(false);
            } else if ("child".equals(mColumnBean.getColumnType())) {
                mColumnBean.setColumnVisible(false);
            }
        }
    }


    /**
     * 标记每个子任务模板的最后一列
     */
    private void formatBottomChildColumn() {
        String id = "";
        // 从后往前，每个子任务模板遇到的第一列即为最底列
        for (int i = mRelatedColumnList.size()-1 ; i >=0; i--) {
            RelatedColumnListBean mColumnBean = mRelatedColumnList.get(i);
                // Assumes each child template's rows are contiguous. An id that appears again
                // after a different id is flagged again. For ids A, A, B, B in list order, indices
                // 1 and 3 are flagged and 0 and 2 are cleared.
                if ("child".equals(mColumnBean.getColumnType())
                        && !id.equals(mColumnBean.getChildWorkTemId())) {
                    mColumnBean.setChildBottomColumn(true);
                    id = mColumnBean.getChildWorkTemId();
                } else {
                    mColumnBean.setChildBottomColumn(false);
                }
        }
    }

    /**
     * 格式化展示列的数据
     * @param templateList
     */
    private void formatColumnListWithNewTem(ApprovalTemplateList templateList) {
        // Same layout as formatColumnList. The columns come from the chosen template's
        // relatedColumnList and customColumnList.
        mRelatedColumnList = new ArrayList<>();
        // 先填充预置模板
        if (templateList.getPreWorkTemplateList() != null && templateList.getPreWorkTemplateList().size() > 0) {
            // 获取到预置模板
            List<PreWorkTemplateListBean> preWorkTemplateList = templateList.getPreWorkTemplateList();
            // 首先判断有几个预置任务模板
            for (int x = 0; x < preWorkTemplateList.size(); x++) {
                List<RelatedColumnListBean> list = new ArrayList<>();
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(x);
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {
                    int k = 0;
                    for (int i = 0; i < preWorkTemplateListBean.getRelatedColumnList().size(); i++) {
                        RelatedColumnListBean mColumnBean =preWorkTemplateListBean.getRelatedColumnList().get(i);
                        mColumnBean.setPosition(k);
                        mColumnBean.setTemName(preWorkTemplateListBean.getTitle());
                        mColumnBean.setColumnType("pre");
                        mColumnBean.setTemId(preWorkTemplateListBean.getId());
                        if (i == preWorkTemplateListBean.getRelatedColumnList().size()-1 ) {
                            mColumnBean.setPreBottomColumn(true);
                        }
                        list.add(mColumnBean);
                        k++;
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {
                    int k = 0;
                    for (int i = 0; i < preWorkTemplateListBean.getCustomColumnList().size(); i++) {
                        RelatedColumnListBean mColumnBean = preWorkTemplateListBean.getCustomColumnList().get(i);
                        mColumnBean.setPosition(k);
                        mColumnBean.setTemId(preWorkTemplateListBean.getId());
                        mColumnBean.setTemName(preWorkTemplateListBean.getTitle());
                        mColumnBean.setColumnType("pre");
                        if (i == preWorkTemplateListBean.getCustomColumnList().size()-1) {
                            mColumnBean.setPreBottomColumn(true);
                        }
                        list.add(mColumnBean);
                        k++;
                    }
                }
                hasPreTem = true;
                mRelatedColumnList.addAll(list);
            }
        } else {  //无预置模板的情况下
            hasPreTem = false;
        }

        boolean hasSample  = false;
        // 判断是否在预置任务下有气温列存在
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0
                && templateList.getSampleColumnList() != null) {
            // A single placeholder "天气" row with sample id "1" stands in for all sample columns.
            // It is added only when the current mApprovalTemplate has sample columns, so
            // mApprovalTemplate must be non-null here.
            RelatedColumnListBean bean = new RelatedColumnListBean();
            bean.setTitle("天气");
            bean.setSampleColumnId("1");
            mRelatedColumnList.add(bean);
            hasSample = true;
        }
        // 最后把主任务模板信息添加上去
        if (templateList.getRelatedColumnList() != null && templateList.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < templateList.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean mColumnBean =templateList.getRelatedColumnList().get(i);
                if (!hasSample) {
                    mColumnBean.setPosition(i);
                } else {
                    mColumnBean.setPosition(-1);
                }
                mRelatedColumnList.add(mColumnBean);
            }
            hasSample = true;
        } else if (templateList.getCustomColumnList() != null && templateList.getCustomColumnList().size() > 0) {
            for (int i = 0; i < templateList.getCustomColumnList().size(); i++) {
                RelatedColumnListBean mColumnBean = templateList.getCustomColumnList().get(i);
                if (!hasSample) {
                    mColumnBean.setPosition(i);
                } else {
                    mColumnBean.setPosition(-1);
                }
                if (i == templateList.getCustomColumnList().size()-1) {
                    mColumnBean.setBottomColumn(true);
                }
                mRelatedColumnList.add(mColumnBean);
            }
            hasSample = true;
        }

        mChildModelSaveMap = new HashMap<>();
        // 将子任务模板添加上去
        if (templateList.getChildWorkTemplateList() != null && templateList.getChildWorkTemplateList().size() > 0) {
            List<ApprovalTemplateList> childWorkTemplateList = templateList.getChildWorkTemplateList();
            int k = 0;
            for (int childIndex = 0 ; childIndex < childWorkTemplateList.size(); childIndex++) {
                List<RelatedColumnListBean> mChildSaveList = new ArrayList<>();
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(childIndex);
                RelatedColumnListBean mColumnBean2 = new RelatedColumnListBean();
                mColumnBean2.setTitle(approvalTemplateList.getTitle());
                mColumnBean2.setColumnType("childTitle");
                mColumnBean2.setChildWorkTemId(approvalTemplateList.getId());
                if (!hasSample && hasPreTem) {
                    mColumnBean2.setPosition(k);
                    k++;
                } else {
                    mColumnBean2.setPosition(-1);
                }
                mRelatedColumnList.add(mColumnBean2);
                List<RelatedColumnListBean> list = new ArrayList<>();
                if (approvalTemplateList.getRelatedColumnList() != null && approvalTemplateList.getRelatedColumnList().size() > 0) {
                    list = approvalTemplateList.getRelatedColumnList();
                } else if (approvalTemplateList.getCustomColumnList() != null && approvalTemplateList.getCustomColumnList().size() > 0) {
                    list = approvalTemplateList.getCustomColumnList();
                }
                if (list != null && list.size() > 0) {
                    // 更改childGroupId
                    for (int m = 0; m < list.size(); m++) {
                        RelatedColumnListBean mColumnBean = list.get(m);
                        mColumnBean.setPosition(m);
                        mColumnBean.setTemName(approvalTemplateList.getTitle());
                        mColumnBean.setColumnType("child");
                        // With a newly chosen template, every child starts as the single group
                        // "0".
                        mColumnBean.setChildGroupId("0");
                        mColumnBean.setChildWorkTemId(approvalTemplateList.getId());
                    }
                    // 备份bean数值，当新增任务时，添加这个值
                    for (int m = 0; m < list.size(); m++) {
                        RelatedColumnListBean mColumnBean1 = list.get(m);
                        try {
                            // Unlike formatColumnList, the clones here keep their content.
                            RelatedColumnListBean clone = (RelatedColumnListBean) mColumnBean1.deepClone();
                            clone.setReadonlyFlag("0");
                            mChildSaveList.add(clone);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // One entry per child template id that has columns.
                    mChildModelSaveMap.put(approvalTemplateList.getId(), mChildSaveList);
                }
            }
        }

        // 子任务相关列默认不可见
        formatColumnVis();
        // 判断底部是否存在子任务内容
        formatBottomChildColumn();
    }


    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here and 11 below bound the range from the start of
        // 2000 to the end of 2100.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        // The picker shows year through minute and no seconds, which matches the "yyyy-MM-dd
        // HH:mm" output of getTime.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = "";
                // A null date clears the column's content to an empty string instead of leaving it
                // unchanged.
                if (date != null) {
                    time = getTime(date);
                }
                // mColumnContentAddPosition is read when the user selects a time, not when the
                // picker opens. If it changes while the picker is shown, the time is written to
                // the other row.
                mRelatedColumnList.get(mColumnContentAddPosition).setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                // infoType 为 3 或 7 时获取列字典
                if ("3".equals(infoType) || "7".equals(infoType)) {
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(), mColumnContentAddPosition);
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(Color.parseColor("#0062FF"))
                .setSubmitColor(Color.parseColor("#0062FF"))
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        pvTime.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Uses the device's default locale and time zone. The result always has minutes and never
        // seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * 延时刷新操作人信息
     */
    private void getOperaterInfoPostDelayed() {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The Runnable holds the activity until it runs
        // 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOperaterInfo();
            }
        }, 200);
    }





}
