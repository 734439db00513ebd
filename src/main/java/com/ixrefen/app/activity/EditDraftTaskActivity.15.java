package com.ixrefen.app.activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CustomBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.WeatherBean;
import io.reactivex.rxjava3.core.Observable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新版编辑草稿箱工作
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {


    public static String infoType;
    private RecyclerView mApprovalTemplateRv;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private CustomBean mGetOperaterInfoData;
    private String mWorkTemplateTitle;
    private String mWorkTemplateId;
    CustomDialog mDialog;
    private ApprovalTemplateList mApprovalTemplate;
    private ListView mPersonListView,mCcListView;
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private List<RelatedInfo> mPersonList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private View mPersonListViewLine, ccListviewLine;
    private boolean isApprovalTemplate = false;
    private String projectId;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private WeatherBean weatherBean;

    private void getOperaterInfo() {

        // The request is tagged with the activity so OkGo can cancel it by that tag.
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)

                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        // A null response is ignored with no message. INVALID shows the
                        // InvalidUtil dialog. SUCCESS stores the data and builds the executor
                        // list, and any other status shows the server's message.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mGetOperaterInfoData = response.body().data;
                                afterGetOperaterInfo();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });

    }

    /**
     * 获取信息获取成功后的操作
     */
    private void afterGetOperaterInfo() {

        // Nothing is changed when the operator info is null.
        if (mGetOperaterInfoData != null) {
            List<RelatedInfo> relatedInfoVoList = new ArrayList<>();
            // The current operator becomes the only related person on the template. The entry is
            // marked as selected so the loop below adds it to the executor list.
            RelatedInfo info = new RelatedInfo();
            info.setCompanyName(mGetOperaterInfoData.getCompanyName());
            info.setUserId(mGetOperaterInfoData.getUserId());
            info.setUserName(mGetOperaterInfoData.getUserName());
            info.setSelect(true);
            info.setDelFlag("0");
            info.setNoPerson(true);
            relatedInfoVoList.add(info);
            // Without a chosen template, a placeholder template with id "-99" is created. That id
            // is then stored as the work template id below.
            if (mApprovalTemplate == null) {
                mApprovalTemplate = new ApprovalTemplateList();
                mApprovalTemplate.setId("-99");
            }
            // This replaces any related-person list the template already had.
            mApprovalTemplate.setRelatedInfoVoList(relatedInfoVoList);
            for (RelatedInfo info1 : mApprovalTemplate.getRelatedInfoVoList()) {
                if (info1.isSelect()) {
                    // The parent name and id are copied from the company name and user id for each
                    // selected person.
                    info1.setParName(info1.getCompanyName());
                    info1.setParId(info1.getUserId());
                    // mPersonList is appended to, not cleared, so each call adds the operator
                    // again.
                    mPersonList.add(info1);
                }
            }
            mPersonAdapter.replaceAll(mPersonList);
            mCcAdapter.replaceAll(mCcList);
            setLineVisible(mPersonListViewLine, View.VISIBLE);
            setLineVisible(ccListviewLine, View.VISIBLE);
            hideZxView();
            ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);
            hideCcView();
            ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
            // The id and title are read after the fallback above, so they are never taken from a
            // null template.
            mWorkTemplateId = mApprovalTemplate.getId();
            mWorkTemplateTitle = mApprovalTemplate.getTitle();
            formatColumnListWithNewTem(mApprovalTemplate);
            ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
            setApprovalColumn();
        }
    }


    /**
     * 发布普通工作(新版)
     */
    private void checkColumnEmptyBeforeSubmitData() {

        boolean flag = true;
        // Columns are checked for missing content only when a template is in use. Otherwise flag
        // stays true and the data is submitted without a prompt.
        if (isApprovalTemplate) {
            for (RelatedColumnListBean bean : mRelatedColumnList) {
                // Prefix, child and child-title columns never count as unfilled.
                if ("pre".equals(bean.getColumnType())||
                "child".equals(bean.getColumnType()) || "childTitle".equals(bean.getColumnType())){
                continue;
                }
                // A non-explanatory custom column counts as unfilled only when it is empty and
                // infoType is "7".
                if (RelatedColumnListBean.isCustomColumn(bean) && !RelatedColumnListBean.isExplainColumn(bean)) {
//                    非说明性的自定义栏目
                    if (TextUtils.isEmpty(bean.getContent()) && "7".equals(infoType)) {
                        flag = false;
                        break;
                    }
                } else {
//                    判断是否是内置栏目
                    if (RelatedColumnListBean.isCustomColumn(bean) || "1".equals(bean.getSampleColumnId())) {
                        continue;
                    }

                    if (TextUtils.isEmpty(bean.getContent())&&"7".equals(infoType)) {
                        flag = false;
                        break;
                    }
                }

            }
        }

        // This check applies whether or not a template is in use. Only the first column labelled
        // "text-rnDz" is checked. An empty one blocks submission with a toast and no confirm
        // dialog.
        List<RelatedColumnListBean> fkReasonList = Observable.fromIterable(mRelatedColumnList)
                .filter(relatedColumnListBean -> "text-rnDz".equals(relatedColumnListBean.getLabelId()))
                .toList()
                .blockingGet();
        if (fkReasonList.size() > 0 && TextUtils.isEmpty(fkReasonList.get(0).getContent())) {
            setToastText("请填写付款事由！");
            return;
        }

        // An unfilled column does not block submission. It only asks for confirmation, and
        // confirming submits the same data.
        if (flag) {
            SubmitData();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示").setMessage("有栏目未填写，确认发布？")
                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    })
                    .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                            SubmitData();
                        }
                    });
            // mDialog is assigned before show so both button listeners can dismiss it.
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * Links the two paired columns: each of "text-smdH" and "select-9TkFhX" returns the first
     * column carrying the other id. Any other label, or an absent partner, returns a new empty
     * bean rather than null.
     */
    private RelatedColumnListBean getRelated(int position) {

        // 根据栏目code获取关联栏目
        if ("text-smdH".equals(mRelatedColumnList.get(position).getLabelId())) {
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                if ("select-9TkFhX".equals(mRelatedColumnList.get(i).getLabelId())) {
                    return mRelatedColumnList.get(i);
                }
            }
        } else if ("select-9TkFhX".equals(mRelatedColumnList.get(position).getLabelId())) {
            for (int i = 0; i < mRelatedColumnList.size(); i++) {
                if ("text-smdH".equals(mRelatedColumnList.get(i).getLabelId())) {
                    return mRelatedColumnList.get(i);
                }
            }
        }
        return new RelatedColumnListBean();
    }

    private void getColumnDictionary(String columnName,
                                     String columnContent,
                                     String childWorkTemId,
                                     String childGroupId,
                                     int position) {

        // The related column is looked up by the edited column's label id. A missing related
        // column yields an empty bean, so both values become "".
        String relativeColumnName = TextUtils.isEmpty(getRelated(position).getLabelName()) ? "" : getRelated(position).getLabelName();
        String relativeColumnContent = TextUtils.isEmpty(getRelated(position).getContent()) ? "" : getRelated(position).getContent();

        getRelated(position);
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .params("relatedColumnName", relativeColumnName)
                .params("relatedColumnContent", relativeColumnContent)
                .params("workTemplateId", mApprovalTemplate.getId())
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {

                    private boolean needRequestFocus;

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalColumnDictionaryBean bean = response.body().data;
                                boolean needCheckFree = true;
                                // The filter is free-flow only when both child ids are non-empty
                                // and neither is "-1". Any other combination is treated as an
                                // ordinary template.
                                if (TextUtils.isEmpty(childWorkTemId) || TextUtils.isEmpty(childGroupId) || "-1".equals(childWorkTemId) || "-1".equals(childGroupId)) {
//                                    普通模板
                                    needCheckFree = false;
                                }

                                List<Integer> workIds = new ArrayList<>();
                                // When the dictionary list is null or empty, no column is changed.
                                // The calculations posted below still run.
                                if (bean != null && bean.getDataDictionaryList() != null && bean.getDataDictionaryList().size() > 0) {
                                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                        RelatedColumnListBean columnListBean = mRelatedColumnList.get(i);
                                        // The label name is normalised to "" so the equals calls
                                        // below never run on a null name.
                                        if (TextUtils.isEmpty(columnListBean.getLabelName())) {
//                                            对于空指针置空
                                            columnListBean.setLabelName("");
                                        }
                                        String labelName = columnListBean.getLabelName();
                                        boolean isChild = "child".equals(columnListBean.getColumnType());
                                        // Columns with sampleColumnId "1" and columns without a
                                        // label type are never changed by the dictionary.
                                        if (TextUtils.isEmpty(columnListBean.getSampleColumnId()) || !"1".equals(columnListBean.getSampleColumnId())) {
                                            if (TextUtils.isEmpty(columnListBean.getLabelType())) {
                                                continue;
                                            }
                                            switch (columnListBean.getLabelType()) {
                                                case "1"://修改默认内容
                                                    // Each dictionary entry whose title equals the label
                                                    // name overwrites the content. If several entries
                                                    // share a title, the last one wins.
                                                    for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);
                                                        if (labelName.equals(listBean.getTitle())) {
                                                            if (needCheckFree) {
//                                                                如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                比较childworktemplateid 和 绑定工作id是否相等
                                                                if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                    continue;
                                                                }
                                                            }
                                                            // needCheckFree must equal isChild. Without a usable
                                                            // child template and group, only non-child columns
                                                            // take dictionary values. With them, only child
                                                            // columns whose ids matched above take values.
                                                            if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                continue;
                                                            }
                                                            columnListBean.setContent(listBean.getContent());
                                                            if (!workIds.contains(i)) {
                                                                workIds.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "2"://仅接受数字内容
                                                    for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);

                                                        // Only entries that Double.parseDouble accepts are
                                                        // applied. That includes forms like "1e3", "NaN",
                                                        // "Infinity" and values with surrounding spaces.
                                                        if (labelName.equals(listBean.getTitle()) && isNumeric00(listBean.getContent())) {
                                                            if (needCheckFree) {
//                                                                如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                比较childworktemplateid 和 绑定工作id是否相等
                                                                if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                    continue;
                                                                }
                                                            }
                                                            if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                continue;
                                                            }
                                                            columnListBean.setContent(listBean.getContent());
                                                            if (!workIds.contains(i)) {
                                                                workIds.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "3"://仅接受非空内容
                                                    for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);
                                                        if (labelName.equals(listBean.getTitle())) {
                                                            if (needCheckFree) {
//                                                                如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                比较childworktemplateid 和 绑定工作id是否相等
                                                                if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                    continue;
                                                                }
                                                            }
                                                            if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                continue;
                                                            }
                                                            // Empty dictionary content never clears an existing
                                                            // value in this label type.
                                                            if (!TextUtils.isEmpty(listBean.getContent())) {
                                                                columnListBean.setContent(listBean.getContent());
                                                                if (!workIds.contains(i)) {
                                                                    workIds.add(i);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    break;
                                                case "4"://文本框
                                                    // Only multi-line text boxes (textareaType "1") take
                                                    // dictionary values. Other text boxes are left
                                                    // alone.
                                                    if (!TextUtils.isEmpty(columnListBean.getTextareaType())
                                                            && "1".equals(columnListBean.getTextareaType())) {
//                                                        多行文本
                                                        for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);
                                                            if (labelName.equals(listBean.getTitle())) {
                                                                if (needCheckFree) {
//                                                                    如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                    比较childworktemplateid 和 绑定工作id是否相等
                                                                    if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                        continue;
                                                                    }
                                                                }
                                                                if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                    continue;
                                                                }
                                                                columnListBean.setContent(listBean.getContent());
                                                                if (!workIds.contains(i)) {
                                                                    workIds.add(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "5"://自定义选项修改默认内容
                                                    List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> values = columnListBean.getCustomTemplateFieldOptionList();
                                                    if (values != null) {
                                                        List<String> optionNames = new ArrayList<>();
                                                        for (int j = 0; j < values.size(); j++) {
                                                            optionNames.add(values.get(j).getOptionName());
                                                        }

                                                        for (int i1 = 0; i1 < bean.getDataDictionaryList().size(); i1++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = bean.getDataDictionaryList().get(i1);

                                                            if (labelName.equals(listBean.getTitle())) {
                                                                if (needCheckFree) {
//                                                                    如果选择的是自由流程，那么要校验其他字段，防止赋值错误
//                                                                    比较childworktemplateid 和 绑定工作id是否相等
                                                                    if(!childWorkTemId.equals(columnListBean.getChildWorkTemId()) || !childGroupId.equals(columnListBean.getChildGroupId())) {
                                                                        continue;
                                                                    }
                                                                }
                                                                if (isChild != needCheckFree) {//自由流程栏目不要赋值错误
                                                                    continue;
                                                                }
                                                                // A value is applied only if it is exactly one of
                                                                // the column's option names. A column with no option
                                                                // list is skipped entirely.
                                                                if (optionNames.contains(listBean.getContent())) {
                                                                    columnListBean.setContent(listBean.getContent());
                                                                    if (!workIds.contains(i)) {
                                                                        workIds.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    // Remove by value, not by index: Integer.valueOf makes
                                    // List.remove drop the entry equal to position. The column the
                                    // user just edited is left out so its row is not rebound while
                                    // it is being edited. For example, if editing row 3 filled
                                    // rows 5 and 3, workIds goes from [5, 3] to [5], and only row
                                    // 5 is refreshed.
                                    if (workIds.contains(position)) {
                                        workIds.remove(Integer.valueOf(position));
                                    }
                                    for (int i = 0; i < workIds.size(); i++) {
                                        mApprovalColumnAdapter.notifyItemChanged(workIds.get(i));
                                    }
                                    needRequestFocus = false;
                                    RelatedColumnListBean columnListBean = mRelatedColumnList.get(position);
                                    String labelType = columnListBean.getLabelType();
                                    switch (labelType) {
                                        case "2":
                                        case "1":
                                            needRequestFocus = true;
                                            break;
                                        case "4"://文本框
                                            String textareaType = columnListBean.getTextareaType();
                                            if (!TextUtils.isEmpty(textareaType) && "1".equals(textareaType)) {
                                                needRequestFocus = true;
                                            }
                                            break;
                                    }
                                }
                            }
                            // Everything from here runs for any non-null response, whatever its
                            // status. On INVALID and on error statuses, the delayed calculation
                            // still receives response.body().data.
                            dismissCircleDialog();

                            // Queued on the view so the normal-column calculation runs after this
                            // callback returns and the rows have been updated.
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<RelatedColumnListBean> columnListBeans = mApprovalColumnAdapter.getData();
                                    mApprovalColumnAdapter.mathNormalColumn(columnListBeans);
                                }
                            });

                            // The fixed-template calculation runs 300 ms later on the main thread.
                            // It is followed by one more normal-column pass queued on the view, so
                            // the totals reflect the values it wrote.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.shkjFixedTemplateMath(response.body().data, mRelatedColumnList, position);
                                    mApprovalTemplateRv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<RelatedColumnListBean> columnListBeans = mApprovalColumnAdapter.getData();
                                            mApprovalColumnAdapter.mathNormalColumn(columnListBeans);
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

    /**
     * Returns true for any string that Double.parseDouble accepts, including decimals, exponents,
     * "NaN" and "Infinity". A NumberFormatException gives false and is printed to standard output.
     */
    public static boolean isNumeric00(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            System.out.println("异常：\"" + str + "\"不是数字/整数...");
            return false;
        }
        return true;
    }

    @Override
    public void addFileOnClickListener(FileTypeGridView gridView, View view, int position, List<AttachmentBean> list, String groupId) {
        selectAttachment(groupId);
    }

}
