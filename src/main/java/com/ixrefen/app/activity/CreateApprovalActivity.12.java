package com.ixrefen.app.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.github.promeg.pinyinhelper.Pinyin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.ToolUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.MyScrollView;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.app.view.spinner.SearchSpinnerAdapter;
import com.ixrefen.app.view.spinner.SpinnerAdapter;
import com.ixrefen.app.view.spinner.SpinnerPopWindow;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.AutoCompleteTextBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.SourBasicInfo;
import com.ixrefen.model.StatisticsAttachmentBean;
import com.ixrefen.model.TemplateProject;
import com.ixrefen.model.XGR;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View
        .OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private LinearLayout rl_ct_wzbq;//定位布局
    private LinearLayout rl_ct_lxbq;//类型布局
    private ApprovalColumnAdapter mApprovalColumnAdapter;

    private MapRoles mapRoles;
    private FilesListView mFilesRv;
    private ImageView addAttachmentIv;
    private SpinnerPopWindow projectTipsWindow;
    private String mProjectName;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private View listView3_down_line;
    private View listView4_down_line;
    private String mViewType;
    private FilesListView statisticsFileListView;


    @Override
    public void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean> attachmentList,
                                       String groupId) {
        selectAttachment(groupId);
    }


    private void selectAttachment(String groupId) {
        mGroupId = groupId;
        //添加集合
        List<String> titles = new ArrayList();
        titles.add("相册");
        titles.add("拍摄");
        titles.add("工程图纸");
        // mViewType overrides the company manage flag when set. "1" selects the project document
        // entry, and anything else selects the whole-company entry.
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            titles.add(getResources().getString(R.string.project_document1));
        } else {
            titles.add("全公司");
        }
        titles.add(getResources().getString(R.string.company_document));
        titles.add(getResources().getString(R.string.exclusive_document));
        titles.add("本地文件");
        titles.add("工作模板");


        BottomDialogFragment dialog = BottomDialogFragment.newInstance();
        dialog.setTitle(titles);
        // Icons pair with titles by position. Both hold eight entries, so reorder or add them
        // together.
        dialog.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R
                .drawable.ic_upload_file, R.drawable.ic_work_tem});

        dialog.show(getSupportFragmentManager(), "dialog");
        // The listener is attached after show(). Item taps come back through this activity's
        // bottom dialog callback.
        dialog.setListener(this);
    }

    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

    private HashMap<String, String> mFileNamesMap = new HashMap<>();

    @Override
    public void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean gridAttachmentBean,
                                          List<AttachmentBean> attachmentList, String groupId) {

        // Removal uses equals on the bean. The list is pushed to the view before visibility is
        // recomputed.
        attachmentBeen.remove(gridAttachmentBean);
        mFilesRv.setData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }


    /***
     * 查看附件
     * @param gridView
     * @param view
     * @param position
     * @param gridAttachmentBean
     * @param attachmentList
     * @param groupId
     */
    @Override
    public void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
            gridAttachmentBean, List<AttachmentBean> attachmentList, String groupId) {
        mGroupId = groupId;
        // The list is copied so the viewer gets its own list, not the grid's.
        ArrayList gridAttachmentList = new ArrayList<>(attachmentList);

        //查看附件图片
        Intent intent = new Intent();
        //大图查看
        intent.setClass(this, ImageViewGlideActivity.class);
        // Posted sticky before startActivity so the viewer can still receive the list after it
        // registers.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(gridAttachmentList));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivity(intent);

    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> attachmentBeanList, ArrayList<String> deleteReceiptFilesIds) {
        boolean isBaseColumn;
        String selectAttachmentWorkTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String selectAttachmentGroupPos = mApprovalColumnAdapter.getSelectAttachmentGroupPos();
        List<RelatedColumnListBean> relatedColumnListBeans = mApprovalColumnAdapter.getData();
        isBaseColumn = formatDeletedFilesVer(relatedColumnListBeans, attachmentBeanList, deleteReceiptFilesIds,
                selectAttachmentWorkTemId, selectAttachmentGroupPos, true);
        List<AttachmentBean> deleteFileIdsList = new ArrayList<>();
        // A null or empty id list is replaced with a new empty list, so the callee always gets a
        // non-null list.
        addAttachmentBeanList(deleteFileIdsList, isBaseColumn, deleteReceiptFilesIds == null || deleteReceiptFilesIds
                .size() == 0 ? new ArrayList<String>() : deleteReceiptFilesIds);

    }


    CustomDialog mSaveAndFinishDialog;

    /***
     * 保存并退出
     */
    private void finishAndSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提    示")
                .setMessage("是否保存当前修改？")
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mSaveAndFinishDialog.dismiss();
                                //"回传需要展示保存草稿件"
                                Intent intent = new Intent();
                                // Even without saving, the caller is told to show drafts. Result
                                // code -1 equals Activity.RESULT_OK.
                                intent.putExtra("isDraft", true);
                                setResult(-1, intent);
                                finish();

                                // Broadcast so draft lists outside the caller also refresh.
                                Intent intent2 = new Intent("com.ixrefen.RefreshDraftListBroadcastReceiver");
                                CreateApprovalActivity.this.context.sendBroadcast(intent2);
                            }
                        })

                .setPositiveButton("保        存",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mSaveAndFinishDialog.dismiss();
                                // Set before submitting so the flag is already true when the
                                // submit flow checks whether to close.
                                needFinish = true;
                                SubmitCGData();
                            }

                        });
        mSaveAndFinishDialog = builder.create();
        mSaveAndFinishDialog.show();
    }


    private ArrayList<AttachmentBean> mStatisticsAttachmentList = new ArrayList<>();
    private String mStatisticsAttachmentIds = "";
    private String mStatisticsAttachmentInfoIds = "";

    /***
     * 保存单据
     */
    private void saveWork() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(CreateApprovalActivity.this, EditDraftTaskActivity.class);

        bundle.putString("viewType", mViewType);
        bundle.putString("projectId", projectId);
        bundle.putString("id", mId);
        bundle.putString("randomCode", mRandomCode);
        bundle.putSerializable("map", mapRoles);
        // Request code 28 identifies this result in onActivityResult.
        bundle.putString("infoType", "7");
        bundle.putString("projectName", mProjectName);
        intent.putExtras(bundle);
        startActivityForResult(intent, 28);
    }

    private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;

    /***
     * 获取统计附件
     */
    public void getStatisticsAttachment(String ids) {
        PostRequest request = OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT).tag
                (this).params("operatorId", Preferences.getUserID(), new boolean[0])
                .params("infoIds", ids, new boolean[0]);
        request.execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                if (response != null) {
                    // "INVALID" shows the invalid dialog and stops. Success without data falls
                    // through to the toast.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        StatisticsAttachmentBean body = response.body().data;
                        mStatisticsBasicInformationList = body.getBasicInformationList();
                        // Fresh server data is grouped by each attachment's own infoId.
                        formatStatisticsAtt("select");
                    } else {
                        setToastText(response.message());
                    }
                }
            }
        });
    }

    private void formatStatisticsAtt(String attSource) {
        // The list is cleared before the null check, so a missing response leaves it empty without
        // touching the view.
        mStatisticsAttachmentList.clear();
        if (mStatisticsBasicInformationList == null) {
            return;
        }
        ArrayList<String> validGroup = new ArrayList<>();
        HashMap<String, String> validGroupPath = new HashMap<>();

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            SourBasicInfo info = mStatisticsBasicInformationList.get(i);
            if (info.getAttachmentList() != null) {
                mStatisticsAttachmentList.addAll(info.getAttachmentList());
            }
        }

        for (int i = 0; i < mStatisticsBasicInformationList.size(); i++) {
            validGroup.add(mStatisticsBasicInformationList.get(i).getId());
            // Each info's title becomes the display heading of its group, keyed by the info id.
            validGroupPath.put(mStatisticsBasicInformationList.get(i).getId(), mStatisticsBasicInformationList.get
                    (i).getTitle());
        }

        for (int i = 0; i < mStatisticsAttachmentList.size(); i++) {
            AttachmentBean attachmentBean = mStatisticsAttachmentList.get(i);
            // "select" groups each attachment by its own infoId. Any other source groups it by
            // relatedInfoId. Groups must match the info ids collected in validGroup.
            if ("select".equals(attSource)) {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getInfoId());
            } else {
                attachmentBean.setWorkTemplateEnclosureGroupId(attachmentBean.getRelatedInfoId());
            }
        }
        formatStatisticsAtt(mStatisticsAttachmentList, validGroup, validGroupPath);
    }

    private void formatStatisticsAtt(ArrayList<AttachmentBean> mAttachmentList,
                                     ArrayList<String> validGroup, HashMap<String, String> validGroupPath) {
        /**处理附件返回值**/

        //标识文件类型
        for (int i = 0; i < mAttachmentList.size(); i++) {
            String fileSuffix = FileUtil.getExtensionName(mAttachmentList.get(i).getFilePath());
            boolean isImg = ImageUtils.isImage(fileSuffix);
            if (isImg) {
                // 1 marks an image and 0 marks any other file, based on the path's extension.
                mAttachmentList.get(i).setCustomFileType(1);
            } else {
                mAttachmentList.get(i).setCustomFileType(0);
            }
        }

        //本地地址置空
        for (AttachmentBean cn : mAttachmentList) {
            // These attachments come from the server, so any local path is cleared.
            cn.setLocalPath(null);
            cn.setFileSuffix(ToolUtils.getFileSuffix(cn.getFilePath()));
        }

        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(validGroup, validGroupPath, mAttachmentList, false);
        mStatisticsAttachmentIds = "";
        // Ids are joined with commas and no trailing comma. Ids a, b, c give "a,b,c", and an empty
        // list leaves "".
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (i == mAttachmentList.size() - 1) {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, mAttachmentList.get(i).getId());
            } else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, mAttachmentList.get(i).getId() + ",");
            }
        }
        mStatisticsAttachmentInfoIds = "";
        // Built in the same order as the id string above, so the two strings stay
        // position-aligned.
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (i == mAttachmentList.size() - 1) {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, mAttachmentList.get(i).getInfoId());
            } else {
                mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, mAttachmentList.get(i).getInfoId() + ",");
            }
        }
        statisticsFileListView.setVisibility(View.VISIBLE);
        // The statistics list is view-only. Add, delete and group delete do nothing, and only
        // clicks open the viewer.
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean>
                    gridList, String
                                                       groupId) {

            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
                    gridAttachmentBean,
                                                  List<AttachmentBean> attachmentList, String groupId) {
            }

            @Override
            public void clickItemOnclickListener(FileTypeGridView gridView, View view, int position, AttachmentBean
                    gridAttachmentBean,
                                                 List<AttachmentBean> attachmentList, String groupId) {
                ArrayList gridAttachmentList = new ArrayList<>(attachmentList);

                /**查看附件图片**/
                Intent intent = new Intent();
                //大图查看
                intent.setClass(CreateApprovalActivity.this, ImageViewGlideActivity.class);
                // Posted sticky before startActivity so the viewer can still receive the list
                // after it registers.
                EventBus.getDefault().postSticky(new EventAttachmentListBean(gridAttachmentList));
                intent.putExtra("position", position);
                intent.putExtra("edit", false);
                intent.putExtra("isSelect", false);
                startActivity(intent);
            }

            @Override
            public void deleteGroupOnclickListener(String groupId) {

            }
        });
    }


    private QuickAdapter<XGR> mLocationAdapter;
    private QuickAdapter<XGR> mTypeAdapter;
    private MyScrollView mScrollView;

    /***
     * 附件展示布局显示与隐藏
     */
    private void refreshAttachmentLayoutVis() {
        // The file list shows when there are picked attachments or named files.
        if ((attachmentBeen != null && attachmentBeen.size() > 0) || (mFileNamesMap != null && mFileNamesMap.size() >
                0)) {
            mFilesRv.setVisibility(View.VISIBLE);
        } else {
            mFilesRv.setVisibility(View.GONE);
        }
        // Once any file name is recorded, the add button is hidden.
        if (mFileNamesMap != null && mFileNamesMap.size() > 0) {
            addAttachmentIv.setVisibility(View.GONE);
        } else {
            addAttachmentIv.setVisibility(View.VISIBLE);
        }

        // Both adapters must exist before this runs. Each tag section and its divider line toggle
        // together.
        if (mTypeAdapter.getCount() > 0) {
            rl_ct_lxbq.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_lxbq.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);

        }
        if (mLocationAdapter.getCount() > 0) {
            rl_ct_wzbq.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        } else {
            rl_ct_wzbq.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }
    }

    private String mGroupId;
    private String projectId;
    private String mId = "";
    private boolean needFinish = false;
    private String mRandomCode = "";


    private List<TemplateProject> mProjectsList = new ArrayList<>();

    private void showSpinnerPopWindow(View view,List<AutoCompleteTextBean> list){
        SearchSpinnerAdapter searchSpinnerAdapter = new SearchSpinnerAdapter(this);
        searchSpinnerAdapter.refreshData(list, 0);
        projectTipsWindow = new SpinnerPopWindow(this);
        // A non-focusable popup leaves key focus with the view it drops from, so typing can
        // continue while suggestions show.
        projectTipsWindow.setFocusable(false);
        projectTipsWindow.setAdapter(searchSpinnerAdapter);
        projectTipsWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // The chosen text is looked up again by name in mProjectsList, not by its
                // position.
                updateContentByProjectName(list.get(pos).getAutoCompleteText());
            }
        });
        projectTipsWindow.setWidth(view.getWidth());
        projectTipsWindow.setAnimationStyle(R.style.AnimDown);
        projectTipsWindow.showAsDropDown(view,0,2);
        // Posted so the scroll runs after the popup is laid out. The page moves down by one row
        // height per suggestion plus one.
        view.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollBy(0, view.getHeight()*(list.size()+1));
            }
        });
        projectTipsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This must subtract exactly what the post above added. Otherwise the scroll
                // position drifts each time the popup opens.
                mScrollView.scrollBy(0, -view.getHeight()*(list.size()+1));
            }
        });
    }

    private void updateContentByProjectName(String projectName) {
        for (TemplateProject templateProject : mProjectsList) {
            if (templateProject.projectName.equals(projectName)) {
                //找到项目名称对应的view
                for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                    RelatedColumnListBean bean = mRelatedColumnListBeanList.get(i);
                    if (bean.getLabelName() == null) {
                        continue;
                    }
                    if (bean.getLabelName().equals("项目名称") || bean.getLabelName().equals("主项目名称")) {
                        bean.setContent(projectName);
                        // This is a 500 ms debounce. Repeat selections inside the window still
                        // update the field content but do not start another getColumnDictionary
                        // request.
                        if (postDelay) {
                            //延迟500毫秒执行，期间不重复触发
                            postDelay = false;
                            // The row index is copied into a final local so the delayed Runnable
                            // can capture it.
                            int finalI = i;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    postDelay = true;
                                    getColumnDictionary(bean.getLabelName(), templateProject.projectName,
                                            bean.getChildWorkTemId(), bean.getChildGroupId(), finalI);
                                }
                            }, 500);
                        }
                        // Only the first name field in the column list is filled per matching
                        // project.
                        break;
                    }
                }
            }
        }

        //自动补全项目编号
        for (TemplateProject templateProject : mProjectsList) {
            if (templateProject.projectName.equals(projectName)) {
                //找到项目编号对应的view
                for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                    RelatedColumnListBean bean = mRelatedColumnListBeanList.get(i);
                    if (bean.getLabelName() == null) {
                        continue;
                    }
                    if (bean.getLabelName().equals("项目编号") || bean.getLabelName().equals("主合同编号")) {
                        bean.setContent(templateProject.projectNo);
                        break;
                    }
                }
            }
        }

        // A single refresh covers both the name and the number changes.
        mApprovalColumnAdapter.notifyDataSetChanged();
    }

    boolean postDelay = true;

    /***
     * 根据输入匹配项目名称
     * @param inputStr
     * @return
     */
    private List<AutoCompleteTextBean> matchProjectName(String inputStr) {
        List<AutoCompleteTextBean> list = new ArrayList<>();
        String inputPinyin = Pinyin.toPinyin(inputStr, ",");
        for (TemplateProject templateProject : mProjectsList) {
            // The raw text filter runs first, so the pinyin step only places the highlight. It
            // never widens the result set.
            if (!templateProject.projectName.contains(inputStr)) {
                continue;
            }
            Point point = findMatchStartAndEnd(inputPinyin, Pinyin.toPinyin(templateProject.projectName, ","));
            // indexOf returns -1 when the first input syllable is absent from the name's
            // syllables. Such names are dropped even though the raw text matched.
            if (point == null || point.x <= -1) {
                continue;
            }
            AutoCompleteTextBean autoCompleteTextBean = new AutoCompleteTextBean();
            autoCompleteTextBean.setAutoCompleteText(templateProject.projectName);
            autoCompleteTextBean.setHighlightedStart(point.x);
            // The end is stored exclusive. With y = 2 the highlight covers entries 1 to 2 and the
            // stored end is 3.
            autoCompleteTextBean.setHighlightedEnd(point.y + 1);
            autoCompleteTextBean.setMatchType(1);
            list.add(autoCompleteTextBean);
        }
        return list;
    }

    /***
     * 匹配，返回 x:输入拼音第一个字在项目名称拼音中的位置 y：输入拼音最后一个字在项目名称拼音中的位置
     * @param inputPinyin：输入内容的拼音，以逗号分隔
     * @param projectName：项目名称的拼音，以逗号分隔
     * @return
     */
    private Point findMatchStartAndEnd(String inputPinyin, String projectName) {
        Point point = new Point();
        List<String> inputPinyinList = Arrays.asList(inputPinyin.split(","));
        List<String> projectNamePinyinList = Arrays.asList(projectName.split(","));
        // Entries are compared as whole syllables. Example: input "p1,p2" against project
        // "q0,p1,p2,q3" gives x = 1 and y = 2, and a syllable that is not found gives -1.
        point.x = projectNamePinyinList.indexOf(inputPinyinList.get(0));
        // y is the first occurrence of the last input syllable, so it is not tied to x. It can
        // fall before x when the syllable also appears earlier in the name.
        point.y = projectNamePinyinList.indexOf(inputPinyinList.get(inputPinyinList.size() - 1));
        return point;
    }
}
