package com.ixrefen.app.fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixrefen.R;
import com.ixrefen.app.activity.ApprovalOpinionActivity;
import com.ixrefen.app.activity.SelectCCActivity;
import com.ixrefen.app.activity.SelectLocationTagActivity;
import com.ixrefen.app.activity.SelectNodePersonActivity;
import com.ixrefen.app.activity.SelectPartakerActivity;
import com.ixrefen.app.activity.SelectTypeTagActivity;
import com.ixrefen.app.activity.TaskDetailsActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.ApprovalOpinionAdapter;
import com.ixrefen.app.adapter.BaseAdapterHelper;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalRelateBatch;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.XGR;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Basic-info tab of an approval. It shows approvers, cc recipients, location and type tags,
 * attachments and approval opinions, and submits edits.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {

    /**
     * Static, so selected location tags outlive this fragment and are shared with
     * SelectLocationTagActivity. Keyed by tag id, with one map of values per id. They are cleared
     * only by the cancel button.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Same as tempId, but holds the selected type tags that are passed to SelectTypeTagActivity.
     */
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private Context mContext;

    private ListView mApprovalListView;
    private ListView mCcListView;
    private ListView mLocationTagListView;
    private ListView mTypeTagListView;

    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private QuickAdapter<RelatedInfo> adapterCc;
    private QuickAdapter<XGR> mLocationTagAdapter;
    private QuickAdapter<XGR> mTypeTagAdapter;

    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    public List<RelatedInfo> ccList = new ArrayList<>();
    // 项目位置列表
    private List<XGR> mLocationTagList = new ArrayList<>();
    // 类型列表
    private List<XGR> mTypeTagList = new ArrayList<>();

    private MapRoles mMapRoles;
    private AllResourcesData mAllResourcesData;
    private String mProjectId = "";
    private String mProjectName;
    private String mTitle;
    private boolean isApprovalTemplate = false;

    private String mViewType = "";

    /**
     * Time of the last accepted submit tap, in epoch milliseconds. It is used for the 9-second
     * guard.
     */
    private long lastClickTime = 0L;

    private LinearLayout mSelectApprovalLayout;
    private LinearLayout mSelectCcLayout;

    // 添加项目位置
    private ImageView addWzbqIv;
    // 添加类型
    private ImageView addLxbqIv;
    private ImageView addAttachmentIv;
    private ImageView addSupplementAttachmentIv;
    // 补充资料
   private RelativeLayout supplement_is_finish;
    private TextView supplement_is_finish_content;

    private Button btn_cancle;
    private Button btn_sure;

    private View mCcListViewLine;
    private View mApprovalListViewLine;
    private View mLocationTagListViewLine;
    private View mTypeTagListViewLine;

    private TextView mContentTv;
    //查看子模板审批和审批
    private ImageView mShowAllApprovalTemIv;
    private ImageView mShowAllRetrialTemIv;
    private String mTid = "";
    private String batchNum;
    private String mId = "";
    private String mWorkTemplateId;
    private RecyclerView mApprovalOpinionRv;
    private FilesListView mFilesRv;

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * Number of attachments present before the latest selection. Entries at this index and above
     * are treated as new uploads.
     */
    private int mAttachmentBeanSizeSave;
    private TextView tv_ct_zx;
    private Handler mHandler;
    private View view;

    private ApprovalOpinionAdapter mApprovalOpinionAdapter;
    private List<MultiItemEntity> mItemEntities;
    /**
     * When 0, approver rows never show del or add. isCancel1 does the same for cc rows.
     */
    private int isCancel0 = 0;
    private int isCancel1 = 0;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private boolean mBaseInfoEditable = false;

    /**
     * Sets up the handler, listeners and list adapters. It dereferences every bound view and
     * mAllResourcesData in click handlers, so views must be bound before this runs.
     */
    public void initData() {
        final Handler.Callback mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages 1 and 2 merge uploaded files into the column slots. Every message
                // refreshes the lower divider lines. Messages 1 and 3 then submit, so 1 means
                // merge then submit, 2 means merge only, and 3 means submit only.
                switch (msg.what) {
                    case 1:
                    case 2:
                        //上传文件的类型 处理结果
                        if (attachmentBeen != null
                                && attachmentBeen.size() > mAttachmentBeanSizeSave
                                && null != mApprovalColumnAdapter) {
                            // Entries past mAttachmentBeanSizeSave are the newly added files. They
                            // are handed out in order to every slot of each "child" column whose
                            // label type is "1010", and j carries across columns. Example: a saved
                            // count of 2 and 5 entries, with two such columns of 2 and 1 slots,
                            // gives the first column entries 2 and 3 and the second entry 4. The
                            // new entries must cover every slot, or get() throws
                            // IndexOutOfBoundsException.
                            List<RelatedColumnListBean> itemList = mApprovalColumnAdapter.getData();
                            int j = 0;
                            for (int i = 0; i < itemList.size(); i++) {
                                if ("child".equals(itemList.get(i).getColumnType()) &&
                                        "1010".equals(itemList.get(i).getLabelType())) {
                                    List<AttachmentBean> attachmentBeanList = itemList.get(i).getChildAttachmentList();

                                    for (int k = 0; k < attachmentBeanList.size(); k++) {
                                        attachmentBeanList.set(k,attachmentBeen.get(mAttachmentBeanSizeSave+j));
                                        j++;
                                    }
                                }
                            }
                        }
                        // Runs only for approval templates and trims the list back to the saved
                        // count, dropping the newest entries first. Each pass re-checks the size,
                        // so once it reaches the saved count the remaining indexes are skipped.
                        // Example: 5 entries with a saved count of 3 removes index 4, then index
                        // 3, and stops with 3. This must come after the slot-filling loop above,
                        // which reads those trailing entries.
                        for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                            if (attachmentBeen.size() > mAttachmentBeanSizeSave
                                    && isApprovalTemplate) {
                                attachmentBeen.remove(i);
                            }
                        }


                        break;
                }
                refreshDownPartLineVis();
                // Submission comes after the merge and trim above, so submitData sees column slots
                // that already hold the uploaded files.
                switch (msg.what) {
                    case 1:
                    case 3:
                        submitData();
                        break;
                }

                return true;
            }
        };
        mHandler = new Handler(mCallback);

        // Marks each attachment by file extension: 1 for images, 0 for anything else.
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName(attachmentBeen
                    .get(i).getFilePath()))) {
                attachmentBeen.get(i).setCustomFileType(1);
            } else {
                attachmentBeen.get(i).setCustomFileType(0);
            }
        }

        // Both view buttons open the same landscape page for this info id. This one passes
        // typeFlag 2 and the other passes 3.
        mShowAllRetrialTemIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonWebViewLandscapeActivity.startActivity(mBaseContext,
                        Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST +
                                "?infoId=" + mAllResourcesData.getSourBasicInfo().getId() +
                                "&typeFlag=2" +
                                "&operatorId=" + Preferences.getUserID() +
                                "&projectId=" + mProjectId, "\u67e5\u770b");
            }
        });

        mShowAllApprovalTemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewLandscapeActivity.startActivity(mBaseContext,
                        Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST +
                                "?infoId=" + mAllResourcesData.getSourBasicInfo().getId() +
                                "&typeFlag=3" +
                                "&operatorId=" + Preferences.getUserID() +
                                "&projectId=" + mProjectId, "\u67e5\u770b");
            }
        });
        mContentTv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // While the text can still scroll, the parent is told not to intercept, so drags
                // scroll the text instead of the page. Interception is handed back when the finger
                // lifts. Returning false leaves the event to the TextView's
                // ScrollingMovementMethod.
                if (canVerticalScroll((TextView) v)) {                                        // 允许竖直方向滚动时，请求父控件不要拦截
                    mContentTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentTv.getParent().requestDisallowInterceptTouchEvent(false);     // 手指离开屏幕时，请求父控件重新拦截
                    }
                }
                return false;
            }
        });
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance()); // 将控件设置为可拖动

        tv_ct_zx.setText("\u5ba1\u6279:");

        //审批人
        mSelectApprovalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currNodeCount = mAllResourcesData.getSourBasicInfo().getCurrentBatchNodeCounts();
                // When an approval template's current batch has more than one node, approvers are
                // picked per node. Otherwise the flat partaker picker is used, with "approvalTem"
                // or "approval" as its flag. A non-empty node count must be numeric, or parseInt
                // throws.
                if (isApprovalTemplate && !TextUtils.isEmpty(currNodeCount) && Integer.parseInt(currNodeCount) > 1) {
                    SelectNodePersonActivity.startActivity(ApprovalBasicInfoFragment.this, mApprovalList, ccList, false, mWorkTemplateId, mProjectId, mProjectName, mId, batchNum, isApprovalTemplate);
                } else {
                    String mFlag = "approval";
                    if (isApprovalTemplate) {
                        mFlag = "approvalTem";
                    }
                    SelectPartakerActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, mProjectName,
                            mFlag, mApprovalList, ccList, "", mWorkTemplateId);
                }

            }
        });

        //抄送人
        mSelectCcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCCActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, mProjectName,
                        mApprovalList, ccList, mId, "");

            }
        });

        // 添加位置标签
        addWzbqIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectLocationTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId,
                        tempId);
            }
        });

        // 添加类型标签
        addLxbqIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectTypeTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId,
                        label_tempId);
            }
        });

        addAttachmentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAttachment("0");
            }
        });

        supplement_is_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toShowSupplementAttPop();
            }
        });

        supplement_is_finish_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toShowSupplementAttPop();
            }
        });
        // 添加补充资料
        addSupplementAttachmentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSupplementAttachment();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both static selection maps are cleared before leaving, otherwise these tag picks
                // would carry into the next opened item. The host must be a TaskDetailsActivity,
                // or the cast fails.
                tempId.clear();
                label_tempId.clear();
                ((TaskDetailsActivity) getActivity()).finishThisView();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 9 秒内的重复点击不处理
                long curr = Calendar.getInstance().getTimeInMillis();
                if (curr - lastClickTime <= 9000) {
                    return;
                }
                lastClickTime = curr;

                checkColumnEmptyBeforeSubmitData(new OnCheckColumnContentListener() {
                    @Override
                    public void onCheckColumnContentListener(boolean checkOk) {
                        if (checkOk) {
                            updateFiles();
                        }

                    }
                }, false);
            }
        });


        //审批人列表
        mApprovalAdapter = new QuickAdapter<RelatedInfo>(getActivity(),
                R.layout.item_approval_basick_info) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
//                设置listView横线
                setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());

                int color = R.color.theme_green;

                //序号：同一节点内的审批人依次加1
                if (!isApprovalTemplate) {
                    helper.setVisible(R.id.number_tv, false);
                } else {
                    // Numbering restarts at 1 on the first row and on any row whose node id
                    // differs from the row above or is null. Consecutive rows of the same node
                    // count up from the number stored on the previous item. Example: nodes A, A,
                    // B, A are numbered 1, 2, 1, 1.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.number_tv, 1 + ".");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber((1));
                    } else {
                        if (item.getWorkTemplateNodeId() != null
                                && mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId() != null) {
                            if (item.getWorkTemplateNodeId().equals(mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId())) {//和前面的相等，那么序号应该加1
                                item.setApprovalNodeNumber(mApprovalAdapter.getItem(helper.getPosition() - 1).getApprovalNodeNumber() + 1);
                                helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");
                                helper.setVisible(R.id.number_tv, true);
                            } else {
                                helper.setText(R.id.number_tv, 1 + ".");
                                helper.setVisible(R.id.number_tv, true);
                                item.setApprovalNodeNumber((1));
                            }
                        } else {
                            helper.setText(R.id.number_tv, 1 + ".");
                            helper.setVisible(R.id.number_tv, true);
                            item.setApprovalNodeNumber((1));
                        }
                    }
                }

                if (!(item.getParName().contains("_"))) {
                    helper.setText(R.id.par_name1, item.getUserName());
                    helper.setText(R.id.tv_company, item.getParName());
                } else {
                    // A parName with "_" is split into company at index 0 and person name at index
                    // 1. There must be text after the underscore, otherwise index 1 does not
                    // exist. Without "_", the user name is shown as the person instead.
                    String[] parName_parSNName = item.getParName().split("_");
                    helper.setText(R.id.par_name1, parName_parSNName[1]);
                    helper.setText(R.id.tv_company, parName_parSNName[0]);
                }
                if (!"1".equals(item.getReadFlag())) {
                    //未读
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }

                if (item.getIsDB() && item.getDelFlag().equals("0") &&
                        !"2".equals(TaskDetailsActivity.flag)) {
                    // Only rows with isDB set, delFlag "0" and the approval not finished ("2")
                    // show a status. Status 4 and 5 get their own text and colour. Status 5 also
                    // switches `color` to red, which the strike-through call below uses for
                    // tv_receive.
                    if ("4".equals(item.getParStatus()) || "5".equals(item.getParStatus())) {//已经通过或者驳回的显示状态

                        //参与人状态 1 分配(待办)  2 已读 3 处理(办理) 4 同意 5驳回
                        if ("4".equals(item.getParStatus())) {//同意
                            helper.setText(R.id.tv_receive, "\u901a\u8fc7");
                            helper.setTextColor(R.id.tv_receive, getResources().getColor(R.color.theme_green));
                        } else if ("5".equals(item.getParStatus())) {//驳回
                            helper.setText(R.id.tv_receive, "\u9a73\u56de");
                            helper.setTextColor(R.id.tv_receive, getResources().getColor(R.color.task_default_red));
                            color = R.color.task_default_red;
                        }

                        helper.setVisible(R.id.iv_approval, false);//是否显示审批意见
                    } else {
                        // The opinion button shows only on the signed-in user's own row, when the
                        // status flag is not "4" and the participant flag is not "1".
                        if (Preferences.getUserID().equals(item.getParId()) &&
                                !"4".equals(mAllResourcesData.getStatusFlag()) && !"1".equals(item.getParticipantFlag())) {
                            //当前登陆用户就是这个参与人，显示审批意见按钮
                            helper.setText(R.id.tv_receive, "");
                            helper.setVisible(R.id.iv_approval, true);
                        } else {
                            //登陆用户不是当前参与人，不显示审批意见按钮
                            helper.setText(R.id.tv_receive, "");
                            helper.setVisible(R.id.iv_approval, false);
                        }
                    }

                } else {
                    helper.setVisible(R.id.iv_approval, false);//是否显示审批意见
                    helper.setText(R.id.tv_receive, "");
                }
                //查看审批意见
                helper.setOnClickListener(R.id.iv_approval, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(TaskDetailsActivity.flag)) {//审批已结束
                            Toast.makeText(getActivity(), "本审批已经结束", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ApprovalOpinionActivity.start(ApprovalBasicInfoFragment.this,
                                "1", mProjectId, mProjectName, item.getParId(), mId, mTid, mMapRoles, mViewType, mTitle, mAllResourcesData, true);

                    }
                });
                //删除
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        delPersonList(item);
                        setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                        notifyDataSetChanged();
                    }
                });

                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restoring a struck-out approver also removes the same person from the cc
                        // list, matched on either the cc entry's id or its parId. A person is
                        // never both approver and cc through this path. The cc adapter's add
                        // button does the mirror image.
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        boolean flag = false;//是否相同
                        RelatedInfo del = null;//保存的
                        for (RelatedInfo ccPerson : ccList) {
                            if (ccPerson != null) {
                                if (item.getParId().equals(ccPerson.getId()) ||
                                        item.getParId().equals(ccPerson.getParId())) {//相同的就保存起来一会删除
                                    del = ccPerson;
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (flag) {
                            delCcList(del);
                            adapterCc.notifyDataSetChanged();
                        }
                    }
                });

                // delFlag "1" rows are struck through and their unread mark is hidden. With
                // currType "1" or "2" they offer only "add" (restore). Rows with forbiddenFlag "1"
                // never get del or add. Whenever the flag is "2" or isCancel0 is 0, both controls
                // are hidden, whatever currType says.
                if (item.getDelFlag().equals("1")) {
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.par_name1, true);
                    helper.setTextPaintFlags(R.id.number_tv, true);

                    helper.setTextPaintFlags(R.id.tv_receive, true, color,
                            R.color.default_grey_color);
                    helper.setVisible(R.id.read_flag, false);
                    if ("1".equals(item.getForbiddenFlag())) {
                        //禁用的参与人不可调整
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, true);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                        if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }

                } else if (item.getDelFlag().equals("0")) {
                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.par_name1, false);
                    helper.setTextPaintFlags(R.id.number_tv, false);

                    helper.setTextPaintFlags(R.id.tv_receive, false, color,
                            R.color.default_grey_color);
                    if ("1".equals(item.getForbiddenFlag())) {
                        //禁用的参与人不可调整
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                            // Approval templates never offer "del" on active approvers. Only
                            // non-template approvals do, and only for currType "1" or "2".
                            if (isApprovalTemplate) {
                                helper.setVisible(R.id.del, false);
                            } else {
                                helper.setVisible(R.id.del, true);
                            }
                            helper.setVisible(R.id.add, false);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                        if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }

                }

                if (item.getAddFlag() != null && "1".equals(item.getAddFlag())) {
                    helper.setVisible(R.id.iv_approval, false);
                }

                // The divider under the last row is hidden, so the list does not end with a line.
                // view8 is always hidden.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mApprovalAdapter.addAll(mApprovalList);
        mApprovalListView.setAdapter(mApprovalAdapter);


        //抄送人列表
        adapterCc = new QuickAdapter<RelatedInfo>(getActivity(),
                R.layout.jbxx_child_list_item2) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                //设置listView横线
                setLineVisible(mCcListViewLine, adapterCc.getCount());

                if (!(item.getParName().contains("_"))) {
                    helper.setText(R.id.tv_company, item.getParName());
                    helper.setText(R.id.parName2, item.getUserName());
                } else {
                    String[] parName_parSNName = item.getParName().split("_");
                    helper.setText(R.id.tv_company, parName_parSNName[0]);
                    helper.setText(R.id.parName2, parName_parSNName[1]);
                }
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }

                if (item.getIsDB()) {

                    //抄送人 取类型和状态
                    if (item.getParType() == null && item.getParStatus() == null) {
                        helper.setText(R.id.tv_receive, "");
                        helper.setInVisible(R.id.track, false);//关注
                        helper.setInVisible(R.id.no_track, false);//不关注
                    } else if (Preferences.getUserID().equals(item.getParId())) {//是个人
                        //参与人状态 1 分配(待办)  2 已读 3 处理(办理) 4 同意 5驳回
                        if ("1".equals(item.getParType())) {
                            if ("2".equals(item.getParStatus()) && !"2".equals(TaskDetailsActivity.flag)) {
                                helper.setText(R.id.tv_receive, "\u5173\u6ce8");

                                helper.setInVisible(R.id.track, false);//关注
                                helper.setInVisible(R.id.no_track, true);//不关注
                            } else if ("3".equals(item.getParStatus()) && !"2".equals(TaskDetailsActivity.flag)) {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, true);//关注
                                helper.setInVisible(R.id.no_track, false);//不关注
                            } else {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, false);//关注
                                helper.setInVisible(R.id.no_track, false);//不关注
                            }

                        }
                    } else {
                        if ("2".equals(item.getParStatus())) {
                            helper.setText(R.id.tv_receive, "\u5173\u6ce8");

                            helper.setInVisible(R.id.track, false);//关注
                            helper.setInVisible(R.id.no_track, false);//不关注
                        } else if ("3".equals(item.getParStatus())) {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, false);//关注
                                helper.setInVisible(R.id.no_track, false);//不关注

                        }
                    }
                } else {
                    helper.setText(R.id.tv_receive, "");
                    helper.setInVisible(R.id.track, false);//关注
                    helper.setInVisible(R.id.no_track, false);//不关注
                }

                //删除
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        delCcList(item);

                        setLineVisible(mCcListViewLine, adapterCc.getCount());

                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        boolean flag = false;//是否相同
                        RelatedInfo del = null;//保存的
                        for (RelatedInfo approvalPerson : mApprovalList) {
                            if (approvalPerson != null) {
                                if (item.getParId().equals(approvalPerson.getId()) ||
                                        item.getParId().equals(approvalPerson.getParId())) {//相同的就保存起来一会删除
                                    del = approvalPerson;
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        if (flag) {
                            delPersonList(del);
                            mApprovalAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // 不关注
                helper.setOnClickListener(R.id.no_track, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder ibu = new CustomDialog.Builder(mContext);
                        ibu.setTitle("\u63d0  \u793a").setMessage("\u786e\u8ba4\u6267\u884c\u6b64\u64cd\u4f5c\uff1f")
                                .setNegativeButton("\u53d6        \u6d88", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("\u786e        \u8ba4", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                // The finished-approval check is repeated at confirm time, because
                                // the state may have changed while the dialog was open.
                                if ("2".equals(TaskDetailsActivity.flag)) {//审批已结束
                                    setToastText("\u672c\u5ba1\u6279\u5df2\u7ed3\u675f");
                                    return;
                                }
                                upadteStatusNotrack(helper, item.getParId(), "1", "notrack");
                            }
                        });
                        ibu.create().show();

                    }
                });

                //关注
                helper.setOnClickListener(R.id.track, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomDialog.Builder ibu = new CustomDialog.Builder(mContext);
                        ibu.setTitle("\u63d0  \u793a").setMessage("\u786e\u8ba4\u6267\u884c\u6b64\u64cd\u4f5c\uff1f")
                                .setNegativeButton("\u53d6        \u6d88", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("\u786e        \u8ba4", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                if ("2".equals(TaskDetailsActivity.flag)) {//审批已结束
                                    setToastText("\u672c\u5ba1\u6279\u5df2\u7ed3\u675f");
                                    return;
                                }
                                upadteStatusTrack(helper, item.getParId(), "1", "track");

                            }
                        });
                        ibu.create().show();
                    }
                });

                if (item.getDelFlag().equals("1")) {
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.parName2, true);
                    helper.setTextPaintFlags(R.id.tv_receive, true, R.color.theme_green,
                            R.color.default_grey_color);

                    helper.setInVisible(R.id.track, false);//关注
                    helper.setInVisible(R.id.no_track, false);//不关注
                    helper.setVisible(R.id.read_flag, false);
                    //禁用的参与人不可调整
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        // Unlike the approver list, a struck-out cc entry offers "add" only for
                        // currType "1", not "2". isCancel1 gates this list the way isCancel0 gates
                        // approvers.
                        if ("1".equals(TaskDetailsActivity.currType)) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, true);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }

                        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }

                } else if (item.getDelFlag().equals("0")) {

                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.parName2, false);
                    helper.setTextPaintFlags(R.id.tv_receive, false, R.color.theme_green,
                            R.color.default_grey_color);
                    //禁用的参与人不可调整
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                            if (isApprovalTemplate) {
                                helper.setVisible(R.id.del, false);
                            } else {
                                helper.setVisible(R.id.del, true);
                            }
                            helper.setVisible(R.id.add, false);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }


                        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }

                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        adapterCc.addAll(ccList);
        mCcListView.setAdapter(adapterCc);

        // 位置标签列表
        mLocationTagAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item3) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final XGR item) {
                //设置listView横线
                setLineVisible(mLocationTagListViewLine, mLocationTagAdapter.getCount());
                //显示位置标签名称
                helper.setText(R.id.positionName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 从已选位置列表中去掉
                        String id = item.getId();
                        // The id is dropped from the shared tempId map as well as from the
                        // adapter, so the picker no longer shows it as selected. The ListView
                        // height is then recomputed, because it is sized to its children rather
                        // than scrolling itself.
                        tempId.remove(id);
                        mLocationTagAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mLocationTagListView);
                        refreshAttachmentLayoutVis();
                    }
                });
                // Delete shows only when currType is "1" and the basic info is editable. It is
                // hidden in every case once the approval has finished ("2").
                if ("1".equals(TaskDetailsActivity.currType) && mBaseInfoEditable) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }

                if ("2".equals(TaskDetailsActivity.flag)) {
                    helper.setInVisible(R.id.del, false);
                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mLocationTagAdapter.addAll(mLocationTagList);
        mLocationTagListView.setAdapter(mLocationTagAdapter);

        // 类型标签列表
        mTypeTagAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item4) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final XGR item) {
                // 设置listView横线
                setLineVisible(mTypeTagListViewLine, mTypeTagAdapter.getCount());

                helper.setText(R.id.labelName, item.getItemCompanyName());// 显示类型标签名称
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 从已选类型标签列表中去掉
                        String id = item.getId();
                        label_tempId.remove(id);
                        mTypeTagAdapter.remove(item);

                        setLineVisible(mTypeTagListViewLine, mTypeTagAdapter.getCount());
                        ListViewHeight.setBasedOnChildren(mTypeTagListView);

                        refreshAttachmentLayoutVis();
                    }
                });
                if ("1".equals(TaskDetailsActivity.currType) && mBaseInfoEditable) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }
                if ("2".equals(TaskDetailsActivity.flag)) {
                    helper.setInVisible(R.id.del, false);
                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mTypeTagAdapter.addAll(mTypeTagList);
        mTypeTagListView.setAdapter(mTypeTagAdapter);


        //审批意见
        mItemEntities = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mApprovalOpinionAdapter = new ApprovalOpinionAdapter(null);
        mApprovalOpinionRv.setItemAnimator(new DefaultItemAnimator());
        mApprovalOpinionRv.setLayoutManager(layoutManager);
        mApprovalOpinionAdapter.setContext(this);
        mApprovalOpinionAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        mApprovalOpinionRv.setAdapter(mApprovalOpinionAdapter);
        mApprovalOpinionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked child's position is read from mItemEntities and cast to
                // ApprovalRelateBatch. mItemEntities must mirror the adapter's data, and children
                // with click handlers must sit on batch entries.
                ApprovalRelateBatch batchOpinion = (ApprovalRelateBatch) mItemEntities.get(position);
                allApprovalPerson(batchOpinion.getBatchNumber(), (ViewGroup) view.getRootView());
            }
        });

        mFilesRv.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        mFilesRv.setOnItemClickListener(this);



    }


    /**
     * 校验各栏目信息是否填写完成
     */
    public interface OnCheckColumnContentListener {
        void onCheckColumnContentListener(boolean checkOk);
    }

}
