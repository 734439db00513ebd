package com.ixrefen.app.activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.CustomBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RelatedNodeListBean;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Predicate;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen that fills an approval form from mRelatedColumnListBeanList through
 * mApprovalColumnAdapter. It can fill columns from the server data dictionary and checks for empty
 * columns before submitting.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener
        , FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener
        , CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener{
    CustomDialog mDialog;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private RecyclerView mApprovalTemplateRv;

    /**
     * Index into mRelatedColumnListBeanList of the column the time picker writes to.
     */
    private int mColumnContentAddPosition;
    private TimePickerView mTimePickerView;

    private ApprovalTemplateList mApprovalTemplate;
    private String projectId;

    /**
     * When false, the empty-column check before submit is skipped.
     */
    private boolean isApprovalTemplate = false;

    /**
     * Selecting marks every applicant, node member and CC person as chosen and as template users,
     * and the counters follow. Deselecting clears the selection and template flag but leaves
     * delFlag as it was.
     */
    private void setChildAllSelect(ApprovalTemplateList relatedInfoVoList, boolean select) {
        for (RelatedInfo relatedInfo : relatedInfoVoList.getRelatedInfoVoList()) {
            relatedInfo.setSelect(select);
            if (select){
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(select ? "1" : "");
        }
        for (int i = 0; i < relatedInfoVoList.getRelatedNodeList().size(); i++) {
            RelatedNodeListBean relatedNodeListBean = relatedInfoVoList.getRelatedNodeList().get(i);
            // Null nodes and nodes without a member list are skipped. Node members never get their
            // delFlag changed here.
            if (relatedNodeListBean!=null && relatedNodeListBean.getRelatedInfoVoList()!=null){
                for (int i1 = 0; i1 < relatedNodeListBean.getRelatedInfoVoList().size(); i1++) {
                    RelatedInfo relatedInfo = relatedNodeListBean.getRelatedInfoVoList().get(i1);
                    relatedInfo.setSelect(select);
                    relatedInfo.setIsTemplateUser(select ? "1" : "");
                }
            }
        }
        if (select){
            // When selecting, the applicant count comes from getChildrenCount; deselecting resets
            // it to 0.
            relatedInfoVoList.setPersonSelectNum(relatedInfoVoList.getChildrenCount());
        }else {
            relatedInfoVoList.setPersonSelectNum(0);
        }
        for (RelatedInfo relatedInfo : relatedInfoVoList.getRelatedCCPeopleList()) {
            relatedInfo.setSelect(select);
            if (select){
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(select ? "1" : "");
        }
        if (select){
            // When selecting, the CC count is the full CC list size, or 0 without a list.
            relatedInfoVoList.setCcSelectNum(relatedInfoVoList.getRelatedCCPeopleList() != null ? relatedInfoVoList.getRelatedCCPeopleList().size() : 0);
        }else {
            relatedInfoVoList.setCcSelectNum(0);
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        //时间选择器
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so the range is 1 January 2000 to 31 December 2100. set
        // leaves the current time of day in both bounds.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A null date clears the column to an empty string, and that empty value is still
                // sent to the dictionary request.
                String datestr = "";
                if (date != null) {
                    datestr = getTime(date);
                }
                // mColumnContentAddPosition must point at the column that opened the picker. The
                // selected time is written there, that row is refreshed, and the dictionary is
                // requested for it.
                RelatedColumnListBean columnListBean = mRelatedColumnListBeanList.get(mColumnContentAddPosition);
                columnListBean.setContent(datestr);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                //选择时间 时也请求其他数据
                getColumnDictionary(columnListBean.getLabelName(), columnListBean.getContent(),columnListBean.getChildWorkTemId(),columnListBean.getChildGroupId(), mColumnContentAddPosition);

            }
        }).setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)
                .setContentSize(21)//滚轮文字大小
                .isCyclic(true) //是否循环滚动
                .setDate(calendar)// 默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setCancelText("清空")
                .setCancelTimeMode(true)
                .setDecorView(null)
                .build();
        mTimePickerView.show();
    }

    private String getTime(Date date) {
        Format format ;
            // Minutes on a 24-hour clock with seconds dropped, in the default time zone, for
            // example 2000-01-01 09:05.
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Must be set before getOperaterInfo runs, because it becomes the node id of the operator
     * entry.
     */
    private String workTemIdForNeedOperater;

    private void getOperaterInfoPostDelayed(){
        // The request starts 200 ms later on the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOperaterInfo();
            }
        },200);
    }
    /**
     * 获取操作人信息
     */
    private void getOperaterInfo() {
        PostRequest request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId",projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {

            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {

                if (response != null) {
                    // INVALID shows the invalid-session dialog, and any status other than SUCCESS
                    // only shows the server message.
                    if ("INVALID".equals(response.body().status))
                    {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    }else if("SUCCESS".equals(response.body().status))
                    {
                        CustomBean mCustomBean = response.body().data;
                        if (mCustomBean != null) {
                            // The applicant list is replaced by a single entry for the current
                            // operator, pre-selected and bound to workTemIdForNeedOperater. The
                            // form is then rebuilt through setApprovalColumn.
                            List<RelatedInfo> relatedInfoList = new ArrayList<>();
                            RelatedInfo relatedInfo = new RelatedInfo();
                            relatedInfo.setCompanyName(mCustomBean.getCompanyName());
                            relatedInfo.setUserId(mCustomBean.getUserId());
                            relatedInfo.setUserName(mCustomBean.getUserName());
                            relatedInfo.setSelect(true);
                            relatedInfo.setDelFlag("0");
                            relatedInfo.setWorkTemplateNodeId(workTemIdForNeedOperater);
                            relatedInfo.setNoPerson(true);
                            relatedInfoList.add(relatedInfo);
                            mApprovalTemplate.setRelatedInfoVoList(relatedInfoList);
                            setApprovalColumn(mApprovalTemplate);
                        }

                    }else {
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
     * 判断是否有款目未填写
     */
    private void checkColumnEmptyBeforeSubmitData() {
        boolean isAllColumnFilled = true;
        // Empty columns are counted only for approval templates. Other forms go straight to the
        // payment reason check and then submit.
        if (isApprovalTemplate) {
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                // Preset, child and child title columns are not checked here.
                if ("pre".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType()) || "childTitle".equals(relatedColumnListBean.getColumnType())) {
                    //预设的不管
                    //子表单添加自行判断是否为空
                } else {
                    // Custom columns must have content unless they are explain columns. Explain
                    // columns and sample column id 1 are skipped. Every other column must have
                    // content.
                    if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {//自定义列 需要判断内容是否为空
                        if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                            isAllColumnFilled = false;
                        }
                    } else if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean)
                            || "1".equals(relatedColumnListBean.getSampleColumnId())) {
                        //不需要判断
                    } else {
                        if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                            isAllColumnFilled = false;
                        }
                    }
                }
            }
        }
        //付款事由必须填写
        List<RelatedColumnListBean> beanList = Observable
                .fromIterable(mRelatedColumnListBeanList)
                .filter(new Predicate<RelatedColumnListBean>() {
                    @Override
                    public boolean test(RelatedColumnListBean relatedColumnListBean) throws Throwable {
                        return "text-rnDz".equals(relatedColumnListBean.getLabelId());
                    }
                }).toList().blockingGet();
        if (beanList.size() > 0) {
            RelatedColumnListBean relatedColumnListBean = beanList.get(0);
            if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                setToastText("请填写付款事由！");
                return;
            }
        }
        if (isAllColumnFilled == true) {
            SubmitData();
        } else {
            // Empty columns do not block publishing; the user is asked to confirm first. mDialog
            // is assigned before show so both buttons can dismiss it.
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示").setMessage("有栏目未填写，确认发布？")
                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消按钮
                            mDialog.dismiss();
                        }
                    }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //确认按钮
                    mDialog.dismiss();
                    SubmitData();
                }
            });
            mDialog = builder.create();
            mDialog.show();

        }
    }

    private RelatedColumnListBean getRelated(int position) {
        // The two label ids below are paired in both directions; each returns the first column
        // carrying the other id. If there is no partner, or the column has neither id, a fresh
        // empty bean is returned, so callers get null name and content.
        if ("text-smdH".equals(mRelatedColumnListBeanList.get(position).getLabelId())){
            int i = 0;
            for (i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                if ("select-9TkFhX".equals(mRelatedColumnListBeanList.get(i).getLabelId())){
                    return mRelatedColumnListBeanList.get(i);
                }
            }
            return new RelatedColumnListBean();
        }
        if ("select-9TkFhX".equals(mRelatedColumnListBeanList.get(position).getLabelId())){
            int i = 0;
            for (i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                if ("text-smdH".equals(mRelatedColumnListBeanList.get(i).getLabelId())){
                    return mRelatedColumnListBeanList.get(i);
                }
            }
            return new RelatedColumnListBean();
        }
        return new RelatedColumnListBean();
    }

    private void getColumnDictionary(String columnName, String columnContent, String childWorkTempId, String childGroupId, int position) {
        // The linked column is looked up again on every call; both values fall back to "" when
        // there is none.
        String relatedColumnName = TextUtils.isEmpty(getRelated(position).getLabelName()) ? "" : getRelated(position).getLabelName();
        // The select placeholder counts as no value, so it is sent as an empty related content.
        String relatedColumnContent = TextUtils.isEmpty(getRelated(position).getContent()) || ("---请选择---".equals(getRelated(position).getContent())) ? "" : getRelated(position).getContent();
        PostRequest request = OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("columnName", columnName)//本列款目
                .params("columnContent", columnContent)//本列款目值
                .params("relatedColumnName", relatedColumnName)//联动列款目 （没有则传空）
                .params("relatedColumnContent", relatedColumnContent) //联动列款目值 （没有则传空）
                .params("workTemplateId", mApprovalTemplate.getId())
                ;
        request.execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {
            private boolean needRequestFocus;

            @Override
            public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {

                if (response != null) {
                    if ("INVALID".equals(response.body().status))
                    {
                        new InvalidUtil(CreateApprovalActivity.this).showDialog();
                    }else if("SUCCESS".equals(response.body().status))
                    {
                        ApprovalColumnDictionaryBean mApprovalColumnDictionaryBean = response.body().data;
                        // Both ids must be non-empty and not -1 to count as a parent/child form.
                        // Otherwise childWorkTempId and childGroupId are never compared below.
                        boolean isParentAndChild = !TextUtils.isEmpty(childWorkTempId) && !TextUtils.isEmpty(childGroupId)
                                && !"-1".equals(childWorkTempId) && !"-1".equals(childGroupId);//是不是有父子表单
                        //根据字典内容，为相应的款目赋值 （字典和款目绑定：字典内的title==label内的labelname）
                        //同时记录下来相应的款目位置，在循环结束后刷新指定的这些位置
                        List<Integer> dictionaryToLabelList = new ArrayList<>();
                        if (mApprovalColumnDictionaryBean != null && mApprovalColumnDictionaryBean.getDataDictionaryList() != null
                                && mApprovalColumnDictionaryBean.getDataDictionaryList().size() > 0) {
                            //根据返回的表单数据字典为款目赋值
                            for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
                                RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(i);
                                //此处的title为表单中的款目名称
                                if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                    // Empty or null label names are stored back as "" so the
                                    // equals calls below run on a non-null string. The bean itself
                                    // is changed, not just the local copy.
                                    relatedColumnListBean.setLabelName("");
                                }
                                String labelName = relatedColumnListBean.getLabelName();
                                boolean isChild = "child".equals(relatedColumnListBean.getColumnType());
                                // Columns with sample column id 1 are never filled from the
                                // dictionary, whatever their label type.
                                if (!TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) && "1".equals(relatedColumnListBean.getSampleColumnId())) {

                                } else if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                    switch (relatedColumnListBean.getLabelType()) {
                                        case "1":
                                            //根据表单名称判断字典中相应的名称，直接赋值给这款
                                            for (int j = 0; j < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                // A dictionary entry fills a column only when its
                                                // title equals the label name. With a parent/child
                                                // pair, only child columns of the same child
                                                // template and group match. Without one, only
                                                // non-child columns match. When several entries
                                                // match, the last one wins.
                                                if (labelName.equals(dictionaryBean.getTitle()) &&
                                                        (!isParentAndChild || (  childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                        && isParentAndChild == isChild
                                                    ) {
                                                    relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                    if (!dictionaryToLabelList.contains(i)) {
                                                        dictionaryToLabelList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "2":
                                            //数字输入框：根据表单名称判断字典中相应的名称
                                            //字典表中相应名称的内容是否为数字，如果是数字则赋值给这款
                                            for (int j = 0; j < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                // Only content that NumberFormatUtils.isNumeric00
                                                // accepts is copied into a numeric column. Other
                                                // matching entries leave it unchanged and are not
                                                // recorded.
                                                if (labelName.equals(dictionaryBean.getTitle())
                                                        && NumberFormatUtils.isNumeric00(dictionaryBean.getContent())
                                                        && (!isParentAndChild || (  childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                        && isParentAndChild == isChild) {
                                                    relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                    if (!dictionaryToLabelList.contains(i)) {
                                                        dictionaryToLabelList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "3":
                                            for (int j = 0; j < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                // A matching entry with empty content leaves the
                                                // column unchanged, but its position is still
                                                // recorded and refreshed.
                                                if (labelName.equals(dictionaryBean.getTitle())
                                                        && (!isParentAndChild || (  childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                        && isParentAndChild == isChild) {
                                                    //字典中有内容时才赋值
                                                    if (!TextUtils.isEmpty(dictionaryBean.getContent())) {
                                                        relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                    }
                                                    if (!dictionaryToLabelList.contains(i)) {
                                                        dictionaryToLabelList.add(i);
                                                    }
                                                }
                                            }
                                            break;
                                        case "4"://文本框
                                            //文本框样式为1时直接赋值给这款，为2时不处理
                                            if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                // Only textarea style 1 takes dictionary values.
                                                // Style 2 and any other value leave the column
                                                // unchanged.
                                                if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                    for (int j = 0; j < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(j);
                                                        if (labelName.equals(dictionaryBean.getTitle()) &&
                                                                (!isParentAndChild || ( childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                                && isParentAndChild == isChild) {
                                                            relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                            if (!dictionaryToLabelList.contains(i)) {
                                                                dictionaryToLabelList.add(i);
                                                            }
                                                        }
                                                    }
                                                } else if ("2".equals(relatedColumnListBean.getTextareaType())) {

                                                }

                                            }
                                            break;
                                        case "5":
                                            //点选列表 根据表单名称判断字典中相应的名称
                                            //字典表中相应名称的内容是否包含在表单的点选列表中，在就赋值
                                            List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> mList = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                            if (mList != null) {
                                                List<String> mListString = new ArrayList<>();
                                                for (int i1 = 0; i1 < mList.size(); i1++) {
                                                    String pvName = mList.get(i1).getOptionName();
                                                    mListString.add(pvName);
                                                }
                                                for (int k = 0; k < mApprovalColumnDictionaryBean.getDataDictionaryList().size(); k++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dictionaryBean = mApprovalColumnDictionaryBean.getDataDictionaryList().get(k);
                                                    // The dictionary content must equal one of the
                                                    // column's option names exactly. A value outside the
                                                    // option list is ignored.
                                                    if (labelName.equals(dictionaryBean.getTitle())
                                                            && (!isParentAndChild || ( childWorkTempId.equals( relatedColumnListBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                            && isParentAndChild == isChild
                                                            && mListString.contains(dictionaryBean.getContent())
                                                    ) {
                                                        relatedColumnListBean.setContent(dictionaryBean.getContent());
                                                        if (!dictionaryToLabelList.contains(i)) {
                                                            dictionaryToLabelList.add(i);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            //当前款目自身不需要刷新
                            if (dictionaryToLabelList.contains(position)){
                                // Removes by value through Integer.valueOf; remove(int) would drop
                                // whatever index equals position instead. The edited column is
                                // left out so this response does not rebind the view the user is
                                // working in.
                                dictionaryToLabelList.remove(Integer.valueOf( position));
                            }
                            //此处当选中某个款目添加数据字典字段，为防止数据流乱，此处更新一下页面
                            for (int i = 0; i < dictionaryToLabelList.size(); i++) {
                                mApprovalColumnAdapter.notifyItemChanged(dictionaryToLabelList.get(i));
                            }

                            //数据字典的返回与该款目的输入类型一致，则需要请求焦点
                            needRequestFocus = false;//先回复原状  然后再判断
                            // Decides from the edited column's label type whether focus is wanted,
                            // and is reset before each decision.
                            switch ( mRelatedColumnListBeanList.get(position).getLabelType()){
                                // Cases 1 and 2 have no break and fall through into case 4, so
                                // they also run the textarea check; the flag is already true for
                                // them either way.
                                case "1":
                                case "2":
                                    needRequestFocus = true;//请求焦点
                                    // 继续判断文本框样式
                                case "4":
                                    if (!TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getTextareaType())
                                            && "1".equals(mRelatedColumnListBeanList.get(position).getTextareaType())) {
                                        needRequestFocus = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (needRequestFocus) {
                                dismissCircleDialog();
                            } else {
                                dismissCircleDialog();
                            }
                        }
                    }
                    //执行公式填充
                    mApprovalTemplateRv.post(new Runnable() {
                        @Override
                        public void run() {
                            mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                        }
                    });
                    //执行公式填充
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mApprovalColumnAdapter.shkjFixedTemplateMath(response.body().data,mRelatedColumnListBeanList, position);
                            mApprovalTemplateRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    mApprovalColumnAdapter.mathNormalColumn(mApprovalColumnAdapter.getData());
                                }
                            });
                        }
                    },200);
                }

            }


            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * A miss returns 0, the same result as a match at the first column.
     */
    private int getPositionByLabel(String labelName) {
        for (int i = 0; i < mRelatedColumnListBeanList.size(); i++) {
            if (mRelatedColumnListBeanList.get(i).getLabelName().equals(labelName)) {
                return i;
            }
        }
        return 0;
    }


}
