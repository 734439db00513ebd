package com.ixrefen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.WeatherBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDraftTaskActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener {
    //流程模板
    private ApprovalTemplateList mApprovalTemplate;
    private LinearLayout mContentLl;
    private ListView mPersonListView;//执行人
    private ListView mCcListView;//抄送人
    private ImageView sh_zx_lv, sh_cc_lv;
    private LinearLayout mContentView;
    private View mContentLine;
    //控制审批流程展示隐藏
    private View mApprovalTemplateLineWide;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private WeatherBean weatherBean;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private String mViewType;
    private EditText et_ct_title;
    private String limitFlag;

    private MapRoles mMapRoles;
    //流程模板使用
    private String projectId;
    private String mProjectName;
    private int mColumnContentAddPosition;

    String sColumnName = "";
    String sColumnContent = "";
    boolean postDelay = true;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private RelativeLayout rlAboutWorkRoot;
    private String mStatisticsParentWorkTemplateId = "";
    private String mStatisticsTypes = "";
    private String mStatisticsWorkTemplateIds = "";
    private String mStatisticsRelatedInfoIds = "";
    private String mStatisticsBaseInfoFlag = "";
    private String mStatisticsNames = "";
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";
    private String mSubTitle = "";
    // 按字段位置保存已选人员
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();
    private double total = 0.0;
    private boolean isLoanOn = false;

    /**
     * Copies the statistics selection from a returned intent into fields and updates the
     * statistics row.
     */
    private void setStatisticsAndUI(Intent data){
        mStatisticsParentWorkTemplateId = data.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = data.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = data.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = data.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = data.getStringExtra("baseInfo");
        mStatisticsNames = data.getStringExtra("names");

        // A null or empty parent template id resets every statistics field to "", including the
        // attachment ids not read here, so no earlier selection survives. Any non-empty id shows
        // the row and reloads attachments from the related info ids.
        if(TextUtils.isEmpty(mStatisticsParentWorkTemplateId)){
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            statisticsRl.setVisibility(View.GONE);
        }else{
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);
            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
    }

    //处理删除附件后，同步子模板数据
    private boolean formatDeletedFilesVer(List<RelatedColumnListBean> list,
                                          ArrayList<AttachmentBean> mLabelAttachmentList,
                                          ArrayList<String> attachmentNameList,
                                          String baSicInfoId, String parentWorkTemId, boolean isAllInvoiceAttach) {
        // Only rows whose child template and group match baSicInfoId and parentWorkTemId are
        // touched. Both ids are dereferenced, so neither may be null. The flag passed in is
        // returned unchanged unless a matching row resets it.
        for (int i = 0; i < list.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = list.get(i);
            //删除子模板中的发票号码
            if (baSicInfoId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                    parentWorkTemId.equals(relatedColumnListBean.getChildGroupId()) &&
                    "2".equals(relatedColumnListBean.getLabelType()) &&
                    relatedColumnListBean.getLabelName() != null &&
                    attachmentNameList.contains(relatedColumnListBean.getLabelName())) {

                // A cleared invoice-number row becomes editable again, with readonly flag "0".
                relatedColumnListBean.setContent("");
                relatedColumnListBean.setReceiptColumnEditable(true);
                relatedColumnListBean.setReadonlyFlag("0");
            }
            //删除子模板中的发票附件
            if (baSicInfoId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                    parentWorkTemId.equals(relatedColumnListBean.getChildGroupId()) &&
                    "1010".equals(relatedColumnListBean.getLabelType()) &&//发票附件
                    relatedColumnListBean.getChildReceiptAttachmentList() != null &&
                    relatedColumnListBean.getChildReceiptAttachmentList().size() > 0) {
                List<AttachmentBean> childReceiptAttachmentList = relatedColumnListBean.getChildReceiptAttachmentList();
                // The flag becomes false only when this row held exactly as many receipt
                // attachments as mLabelAttachmentList (for example 3 and 3). Once false, later
                // rows cannot set it back.
                if (childReceiptAttachmentList.size() == mLabelAttachmentList.size()) {
                    isAllInvoiceAttach = false;
                }
                // The list is emptied in place, so the bean's own list is cleared rather than
                // replaced.
                childReceiptAttachmentList.clear();
            }
        }
        return isAllInvoiceAttach;
    }

    /**
     * 设置审批模板字段
     *
     */
    private void setApprovalColumn() {
        long currentTimeMillis = System.currentTimeMillis();
        mSubTitle = "";
        if (!TextUtils.isEmpty(mApprovalTemplate.getTitle())) {
            // The subtitle reads title, two spaces, user name, two spaces, then the time of this
            // call. It stays "" when the template has no title, and the title input is cleared
            // only in that non-empty case.
            mSubTitle = mApprovalTemplate.getTitle() + "  " + Preferences.getUserName() + "  " +
                    DateTimeUtil.getStringDate(currentTimeMillis, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
            et_ct_title.setText("");
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);//分割线
        mApprovalTemplateLineWide.setVisibility(View.VISIBLE);
        mApprovalTemplateRv.setVisibility(View.VISIBLE);
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, formatRelatedColumnList());
        // Only the row labelled "合计" updates total and the refund. Calculations from other rows
        // are ignored here.
        mApprovalColumnAdapter.setOnCalculateNumberListener((item, total) -> {
            if ("合计".equals(item.getLabelName())) {
                this.total = total;
                refreshRefund();
            }
        });
        mApprovalColumnAdapter.setLimitFlag(limitFlag);
        // Vertical scrolling is turned off for this list.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //是否可以垂直滚动(可用来禁止滚动)
                return false;
            }
        };
        // With no item animator, refreshNotifyItemChanged rebinds rows without change animations.
        mApprovalTemplateRv.setItemAnimator(null);
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(final ArrayList<Integer> positionArrayList) {
                // Refreshes are posted 200 ms later rather than run inside the adapter callback,
                // and each listed position is rebound separately.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));//主要为合计计算通知修改
                        }
                    }
                }, 200);
            }
        });
        mApprovalColumnAdapter.setAddContentListener((position, type) -> {
            // The position is stored before any screen is started, so the result from request 256,
            // 69 or the time picker can be applied to this field.
            mColumnContentAddPosition = position;
            switch (type) {
                case 1002:
                case 1003:
                case 1007: {
                    if (mApprovalColumnAdapter == null) {
                        return;
                    }
                    // A select-person flag of "1" opens the person picker, seeded with the people
                    // already chosen for this field position and an empty cc list. Other values
                    // open the document picker with the column type.
                    if ("1".equals(mApprovalColumnAdapter.getItem(position).getSelectPersonFlag())) {
                        List<RelatedInfo> relatedInfos = selectedListMap.get(mColumnContentAddPosition);
                        if (relatedInfos == null) {
                            relatedInfos = new ArrayList<>();
                        }
                        Intent intent = new Intent(this, SelectPartakerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("projectId", projectId);
                        bundle.putString("projectName", mProjectName);
                        bundle.putString("createType", "documentary");
                        intent.putExtras(bundle);
                        intent.putExtra("List", (Serializable) relatedInfos);
                        intent.putExtra("ccList", new ArrayList<RelatedInfo>());
                        startActivityForResult(intent, 256);
                    } else {
                        Intent intent = new Intent(this, DocumentActivity.class);
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("columnType", type);
                        startActivityForResult(intent, 69);
                    }
                    break;
                }

                case 1005: {
                    initTimePicker();
                    break;
                }

                case 1008: {
                    getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                            mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                            position);

                    String labelName = mRelatedColumnList.get(mColumnContentAddPosition).getLabelName();
                    String columnContent = mRelatedColumnList.get(mColumnContentAddPosition).getContent();
                    // The loan flag and the related-work row follow the content held before the
                    // dictionary result arrives: "是" turns them on, and anything else, including
                    // null, turns them off.
                    if (labelName != null) {
                        if (labelName.equals("是否冲借款")) {
                            if (columnContent != null && columnContent.equals("是")) {
                                isLoanOn = true;
                                rlAboutWorkRoot.setVisibility(View.VISIBLE);
                            } else {
                                isLoanOn = false;
                                rlAboutWorkRoot.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                }
            }
        });
        mApprovalColumnAdapter.setSelectPreTemWorkListener(new ApprovalColumnAdapter.SelectPreTemWork() {
            @Override
            public void onSelectPreTemWorkClick(int position, String childWorkTemId) {
                //选择前置表单
                Intent intent = new Intent(EditDraftTaskActivity.this, WorkTempIdListActivity.class);
                intent.putExtra("preBaseInfoId", mRelatedColumnList.get(position).getPreBasicInformationId());
                intent.putExtra("workTemplateId", childWorkTemId);
                intent.putExtra("relatedColumnList", (Serializable) mRelatedColumnList);
                startActivityForResult(intent, 72);
            }
        });

        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mMapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setContextActivity(this);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        // setHasStableIds must be called before setAdapter, because RecyclerView throws if it is
        // changed while the adapter has registered observers.
        mApprovalColumnAdapter.setHasStableIds(true);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        //格式化子模板的合计为单据的相关金额
        ColumnUtils.formatReceiptAmountToChildTitle(mApprovalColumnAdapter.getData());
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String columnName, String title, String childWorkTemId, String childGroupId, int position, EditText etColumnContentAdd) {
                sColumnName = columnName;
                sColumnContent = title;
                // This debounces dictionary lookups. The first call schedules one lookup 500 ms
                // later, and calls inside that window only update sColumnName and sColumnContent,
                // so the lookup uses the latest text. The childWorkTemId and position still come
                // from the first call.
                if (postDelay) {
                    postDelay = false;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay = true;
                            getColumnDictionary(sColumnName, sColumnContent, childWorkTemId, childGroupId, position);
                        }
                    }, 500);
                }
            }
        });
        if (mApprovalTemplate.getSampleColumnList() != null) {
            if (mApprovalTemplate.getSampleColumnList().size() > 0) {
                // weatherBean.getData() is assumed non-null whenever weatherBean is set.
                if (weatherBean != null && !TextUtils.isEmpty(weatherBean.getData().getWea())) {
                    mApprovalColumnAdapter.setWeatherBean(weatherBean);
                    int pst = 0;
                    // pst ends at the last row whose sample column id is "1", or 0 if none
                    // matches.
                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                        if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                            pst = i;
                        }
                    }
                    mApprovalColumnAdapter.refreshNotifyItemChanged(pst);
                }

            }
        }
        // The expand icon shows only for more than 9 people. Both lists are then collapsed and
        // sized to three children.
        if (mPersonList.size() > 9) {
            sh_zx_lv.setVisibility(View.VISIBLE);
        } else {
            sh_zx_lv.setVisibility(View.GONE);
        }
        hideZxView();
        ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
        if (mCcList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
    }

    /**
     * Each call returns a new temp path named by a 32-character UUID with a .jpg suffix.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }
}
