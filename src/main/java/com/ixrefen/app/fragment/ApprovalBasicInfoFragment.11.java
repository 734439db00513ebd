package com.ixrefen.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.R;
import com.ixrefen.app.activity.AttachmentGridActivity;
import com.ixrefen.app.activity.DocumentActivity;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.activity.WorkTemLabelUserListActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Basic-information page of an approval. It fills template columns from the data dictionary and
 * collects attachments through a bottom-sheet chooser, for both the main list and a supplement
 * list.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,
        FilesListView.FliesListOnClickListener,
        BottomDialogFragment.OnBottomDialogClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {

    private Context mContext;
    private String mViewType = "";
    private FilesListView mFilesRv;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private RecyclerView mApprovalTemplateRv;
    private String mProjectName;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private AllResourcesData mAllResourcesData;
    private MapRoles mMapRoles;
    private String mGroupId;
    private ArrayList<AttachmentBean> mSupplementAttachmentList = new ArrayList<>();
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mProjectId = "";
    private String mTid = "";
    private boolean isSupplementSelectAttachment = false;
    /**
     * 根据审批模板信息所有模板内容返回结果进行匹配
     *
     * @param templateName    列名称
     * @param relatedName     列内容
     * @param relatedTid      子模板id
     * @param relatedGroupId  子模板groupId
     * @param position        position
     */
    private void getColumnDictionary(String templateName, String relatedName, String relatedTid,
                                     String relatedGroupId, int position) {
        // Label and content default to "" so the request sends empty related fields rather than
        // nulls.
        String title = "";
        if (!TextUtils.isEmpty(getRelated(position).getLabelName())) {
            title = getRelated(position).getLabelName();
        }
        String content = "";
        if (!TextUtils.isEmpty(getRelated(position).getContent())) {
            content = getRelated(position).getContent();
        }
        // Tagging with this fragment lets pending requests be cancelled by tag.
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("columnName", templateName)
                .params("columnContent", relatedName)
                .params("relatedColumnName", title)
                .params("relatedColumnContent", content)
                .params("workTemplateId", mAllResourcesData.getWorkTemplateId())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(mBaseContext, false) {

                    List<Integer> positionList;
                    private boolean needRequestFocus;

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            // Only "INVALID" and "SUCCESS" are handled. Any other status skips
                            // straight to closing the dialog and recalculating.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalColumnDictionaryBean data = response.body().data;
                                boolean isRelated = false;
                                // The lookup counts as related only when both child ids are
                                // non-empty and neither is "-1". Then only "child" columns whose
                                // child template and group ids both match get filled; otherwise
                                // only non-child columns do.
                                if (!(TextUtils.isEmpty(relatedTid) || TextUtils.isEmpty(relatedGroupId)) && !"-1".equals(relatedTid) && !"-1".equals(relatedGroupId)) {
                                    isRelated = true;
                                }
                                positionList = new ArrayList<>();
                                if (data != null && data.getDataDictionaryList() != null && data.getDataDictionaryList().size() > 0) {
                                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                        RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                                        // A null label is replaced with "" so titles.equals below
                                        // cannot see null. An empty label only matches a
                                        // dictionary entry whose title is also "".
                                        if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                            relatedColumnListBean.setLabelName("");
                                        }
                                        String titles = relatedColumnListBean.getLabelName();
                                        boolean childNeedCompare = "child".equals(relatedColumnListBean.getColumnType());

                                        // Columns whose sampleColumnId is "1" are never
                                        // overwritten by dictionary values.
                                        if (!TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId())){
                                            if (("1").equals(relatedColumnListBean.getSampleColumnId()) || "1".equals(relatedColumnListBean.getSampleColumnId())) {
                                                continue;
                                            }
                                        }

                                        if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                            switch (relatedColumnListBean.getLabelType()) {
                                                case "1":
                                                    //输入框
                                                    for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                        if (titles.equals(dataDictionaryList.getTitle()) &&
                                                                (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare) {
                                                            relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                            //记录刷新的位置
                                                            if (!positionList.contains(i)) {
                                                                positionList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "2":
                                                    //数字框
                                                    for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                        // Number columns take a value only if
                                                        // Double.parseDouble accepts it. Other values leave
                                                        // the column unchanged.
                                                        if (titles.equals(dataDictionaryList.getTitle()) && isNumeric00(dataDictionaryList.getContent()) &&
                                                                (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare) {
                                                            relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                            //记录刷新的位置
                                                            if (!positionList.contains(i)) {
                                                                positionList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "3":
                                                    //时间选择
                                                    for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                        if (titles.equals(dataDictionaryList.getTitle()) &&
                                                                (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare && !TextUtils.isEmpty(dataDictionaryList.getContent())) {
                                                            relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                            //记录刷新的位置
                                                            if (!positionList.contains(i)) {
                                                                positionList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "4":
                                                    //多行输入框
                                                    if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                        // Only plain-text textareas (type "1") are filled.
                                                        // Type "2" and unset types are left as they are.
                                                        if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                            //文本文字注入
                                                            for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                                if (titles.equals(dataDictionaryList.getTitle()) &&
                                                                        (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare) {
                                                                    relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                                    //记录刷新的位置
                                                                    if (!positionList.contains(i)) {
                                                                        positionList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        } else if ("2".equals(relatedColumnListBean.getTextareaType())) {
                                                        }
                                                    }

                                                    break;
                                                case "5":
                                                    //单选框+下拉表
                                                    List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customTemplateFieldOptionList = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                    // Without options there is nothing a value could be
                                                    // checked against, so the column is skipped.
                                                    if (customTemplateFieldOptionList != null) { //判断选项是否有值.避免进行没有意义的操作
                                                        List<String> options = new ArrayList<>();
                                                        for (int j = 0; j < customTemplateFieldOptionList.size(); j++) {
                                                            //获取当下拉选项的值
                                                            options.add(customTemplateFieldOptionList.get(j).getOptionName());
                                                        }
                                                        //判定该选项是否能进行选择
                                                        for (int j = 0; j < data.getDataDictionaryList().size(); j++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryList = data.getDataDictionaryList().get(j);
                                                            if (titles.equals(dataDictionaryList.getTitle()) &&
                                                                    (!isRelated || (relatedTid.equals(relatedColumnListBean.getChildWorkTemId()) && relatedGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isRelated == childNeedCompare) {
                                                                // A value is applied only if it equals one of the
                                                                // option names. This keeps the selection inside the
                                                                // list the column offers.
                                                                if (options.contains(dataDictionaryList.getContent())) {
                                                                    relatedColumnListBean.setContent(dataDictionaryList.getContent());
                                                                    //记录刷新的位置
                                                                    if (!positionList.contains(i)) {
                                                                        positionList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    //记录的需要刷新的信息执行刷新
                                    for (int i = 0; i < positionList.size(); i++) {
                                        mApprovalColumnAdapter.refreshNotifyItemChanged(positionList.get(i));
                                    }
                                    switch (mRelatedColumnList.get(position).getLabelType()) {
                                        case "1"://输入框
                                        case "2"://数字框
                                            needRequestFocus = true;
                                            break;
                                        case "4"://多行输入框
                                            if (!TextUtils.isEmpty(mRelatedColumnList.get(position).getTextareaType()) && "1".equals(mRelatedColumnList.get(position).getTextareaType())) {
                                                needRequestFocus = true;
                                            }
                                            break;
                                    }
                                }
                            }
                            // This runs for every non-null response, including INVALID and failed
                            // statuses. The progress dialog is closed and conditions are
                            // recomputed whatever the outcome.
                            dismissCircleDialog();
                            // Posting to the list's queue runs the recalculation after the
                            // item-change notifications just issued.
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    //所有替换完成重新刷新判定条件
                                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                                }
                            });

                            // The second pass waits 300 ms, applies the fixed-template calculation
                            // for the triggering row, then recomputes conditions again. The first
                            // pass has already run by then, so conditions are computed twice.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //延迟执行固定模板的计算后再重新刷新判定条件
                                    mApprovalColumnAdapter.shkjFixedTemplateMath(response.body().data, mRelatedColumnList, position);
                                    mApprovalTemplateRv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());

                                        }
                                    });
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    //判定一个值是否是数字,不符合则认为是异常数据
    public static boolean isNumeric00(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            System.out.println("异常：\"" + str + "\"不是数字/整数...");
            return false;
        }
    }

    public AllResourcesData getApprovalData() {
        return mAllResourcesData;
    }

    @Override
    public void addFileOnClickListener(FileTypeGridView fileTypeView, View addView, int visibleAddCount, List<AttachmentBean> dataList, String groupId) {
        selectAttachment(groupId);

    }

    /**
     * 选择附件
     */
    private void selectAttachment(String groupId) {
        // Remembers which grid asked for attachments.
        mGroupId = groupId;
        List<String> listAttachme = new ArrayList<>();
        listAttachme.add("相册");
        listAttachme.add("拍摄");

        // This entry is added only when a team id exists, which is why onBottomDialogItemsClick
        // remaps indices on the same condition.
        if (!TextUtils.isEmpty(mTid)) {
            listAttachme.add("沟通记录");
        }

        listAttachme.add("工程图纸");
        String managerFlag;
        // mViewType starts as "", so the company manage flag is used only if mViewType has been
        // set to null. An empty mViewType is not "1" and shows the company-wide entry.
        if (mViewType == null) {
            managerFlag = ManageCompanyUtils.getSingleton().getManageFlag();
        } else {
            managerFlag = mViewType;
        }

        // Either label occupies the same slot and is handled by case 3 of
        // onBottomDialogItemsClick.
        if ("1".equals(managerFlag)) {
            listAttachme.add(getResources().getString(R.string.project_document1));
        } else {
            listAttachme.add("全公司");
        }

        listAttachme.add(getResources().getString(R.string.company_document));
        listAttachme.add(getResources().getString(R.string.exclusive_document));

        listAttachme.add("本地文件");
        listAttachme.add("工作模板");

        BottomDialogFragment myDialogFragment;

        int[] iconList = new int[9];
        int[] iconList1 = new int[8];
        // Only the array picked at the end is ever filled. The other one stays zeroed and is
        // ignored.
        if (TextUtils.isEmpty(mTid)) {
            iconList1 = new int[]{
                    R.drawable.ic_photo_transparent,
                    R.drawable.ic_camera_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent,
                    R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file,
                    R.drawable.ic_work_tem
            };
        } else {
            iconList = new int[]{
                    R.drawable.ic_photo_transparent,
                    R.drawable.ic_camera_transparent,
                    R.drawable.ic_chat_file_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent,
                    R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file,
                    R.drawable.ic_work_tem
            };
        }
        myDialogFragment = BottomDialogFragment.newInstance();
        myDialogFragment.setTitle(listAttachme);
        // Icons are chosen by the same mTid test that added the communication-record title, so the
        // 9 or 8 icons line up with the 9 or 8 titles. Any new title needs an icon at the same
        // position in both arrays.
        myDialogFragment.setItemIcon(TextUtils.isEmpty(mTid) ? iconList1 : iconList);
        myDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        myDialogFragment.setListener(this);
    }

    /**
     * The supplement dialog has its own listener with three entries, so indices 0–2 map directly
     * with no mTid remapping.
     */
    private void selectSupplementAttachment() {
        List<String> listAttachme = new ArrayList<>();
        listAttachme.add("相册");
        listAttachme.add("拍摄");
        listAttachme.add("本地文件");
        BottomDialogFragment myDialogFragment;

        int[] iconList = new int[]{
                R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_upload_file
        };
        myDialogFragment = BottomDialogFragment.newInstance();
        myDialogFragment.setTitle(listAttachme);
        myDialogFragment.setItemIcon(iconList);
        myDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        myDialogFragment.setListener(new BottomDialogFragment.OnBottomDialogClickListener() {
            @Override
            public void onBottomDialogItemsClick(int index) {
                switch (index) {
                    case 0:
                        //相册
                        isSupplementSelectAttachment = true;
                        // Same 50-item cap, counted against the supplement list rather than the
                        // main attachments.
                        int num = 50;
                        if (!mSupplementAttachmentList.isEmpty()) {
                            num = 50 - mSupplementAttachmentList.size();
                        }
                        PickerAlbumActivity.start(ApprovalBasicInfoFragment.this, true, false, num, 1, true);

                        break;
                    case 1:
                        isSupplementSelectAttachment = true;
                        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                        option.multiSelect = true;
                        option.multiSelectMaxCount = 9;
                        option.crop = false;
                        option.cropOutputImageWidth = 1080;
                        option.cropOutputImageHeight = 1080;
                        option.outputPath = tempFile();

                        PickImageActivity.start(ApprovalBasicInfoFragment.this, 8, 2, option.outputPath, option.multiSelect,
                                1, false, false, 0,
                                0, null);
                        break;
                    case 2:

                        //本地文件
                        isSupplementSelectAttachment = true;
                        FilePickerUtil.startFilePicker(ApprovalBasicInfoFragment.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void deleteFileOnClickListener(FileTypeGridView fileTypeView, View itemView, int position, AttachmentBean bean, List<AttachmentBean> dataList, String groupId) {
        // Removes by equality from the single attachment list whatever the groupId. It then
        // rebinds the list and updates the divider and attachment-area visibility.
        attachmentBeen.remove(bean);
        mFilesRv.setData(attachmentBeen);
        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();
    }

    @Override
    public void clickItemOnclickListener(FileTypeGridView fileTypeView, View itemView, int position, AttachmentBean bean, List<AttachmentBean> dataList, String groupId) {
        mGroupId = groupId;
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // Posted sticky so the viewer can receive the list after it starts. The list is the whole
        // attachment list, not only the tapped group.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        // Request code 53 identifies the return from the image viewer.
        startActivityForResult(intent, 53);
    }

    /**
     * Handles the main attachment chooser built in selectAttachment. The index remap below must
     * follow the order of the titles added there.
     */
    @Override
    public void onBottomDialogItemsClick(int index) {
        // With a non-empty mTid the dialog carries an extra communication-record entry at index 2,
        // so it is moved to 99 and every later index drops by one. The cases below then match the
        // eight-entry layout either way. Example: the drawings entry sits at 3 with mTid set and
        // becomes 2 here.
        if (!TextUtils.isEmpty(mTid)) {
            //有沟通记录项时,下标2为沟通记录
            if (index == 2) {
                index = 99;
            } else {
                if (index != 0 && index != 1) { //0 和 1 不变,其后各项整体向前移
                    index--;
                }
            }

        }
        switch (index) {
            case 0:
                //相册
                int num = 50;
                if (!attachmentBeen.isEmpty()) {
                    num = 50 - attachmentBeen.size();
                }
                PickerAlbumActivity.start(this, true, false, num, 1, true);
                break;
            case 1:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();

                PickImageActivity.start(this, 8, 2, option.outputPath, option.multiSelect,
                        1, false, false, 0,
                        0, null);
                break;
            case 2:
                //工程图纸
                int num2 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num2 = 50 - attachmentBeen.size();
                }
                // Drawings need at least one of the "dygctz" or "scgctz" permission keys. A
                // missing mMapRoles is refused outright.
                if (mMapRoles != null && mMapRoles.getMap() != null) {
                    if (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                        //如果没有上传文件和读取文件的权限 提示无权限
                        Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Earlier marks are cleared before the current attachments are posted, so the next
                // picker sees only this list.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", mProjectId, false, num2);
                break;
            case 3:
                //项目文档或全公司
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int num5 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num5 = 50 - attachmentBeen.size();
                }
                // Each document source passes its own type code to DocumentActivity, along with
                // the remaining capacity.
                DocumentActivity.start(this, "11", mProjectId, false, num5);
                break;
            case 4:
                //公司文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int num3 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num3 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "1", mProjectId, false, num3);
                break;
            case 5:
                //专属文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int num4 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num4 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "22", mProjectId, false, num4);
                break;
            case 6:
                //本地文件
                FilePickerUtil.startFilePicker(this);
                break;
            case 7:
                //工作模板
                WorkTemLabelUserListActivity.start(this, mProjectId, mProjectName, "3");
                break;
            case 99:
                //沟通记录
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                int num99 = 50;
                if (!attachmentBeen.isEmpty()) {
                    num99 = 50 - attachmentBeen.size();
                }
                // mContext must be an Activity for this cast to succeed.
                AttachmentGridActivity.startActivity((Activity) mContext, mTid, "2", num99);

                break;
        }

    }

}
