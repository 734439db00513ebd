package com.ixrefen.app.fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bigkoo.pickerview.TimePickerView;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.view.CustomDialog;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApprovalBasicInfoFragment extends BaseFragment implements
        FileTypeGridView.Delegate , FilesListView.FliesListOnClickListener,
        BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener{
    private AllResourcesData mAllResourcesData;
    private Context mContext;
    /**
     * statistics：继承信息所展示结构
     * 父级审批流程控件对象
     */
    private TextView statisticsNameTv;
    /**
     * 基本信息列表适配器对象
     */
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    /**
     * 当前操作的栏目位置
     */
    private int mColumnContentAddPosition;

    /**
     * 附件列表
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    /**
     * 标识是否是审批模板
     */
    private boolean isApprovalTemplate = false;
    /**
     * 相关栏目存储列表
     */
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    /**
     * 标识基本信息页面是否可以被编辑
     */
    private boolean mBaseInfoEditable = false;
    /**
     * 存储日期选择器
     */
    private TimePickerView mTimePickerView;
    /**
     * statistics：继承信息所展示结构
     * 标识继承信息所任务节点下的父级流程模板id
     */
    private String mStatisticsParentWorkTemplateId = "";
    /**
     * statistics：继承信息所展示结构
     * 保存上一层流程节点传递过来的继承结构类型
     */
    private String mStatisticsTypes = "";
    /**
     * statistics：继承信息所展示结构
     * 保存上一层流程节点传递过来的继承结构workTemplateIds
     */
    private String mStatisticsWorkTemplateIds = "";
    /**
     * statistics：继承信息所展示结构
     * 保存上一层流程节点传递过来的继承结构relatedInfoIds
     */
    private String mStatisticsRelatedInfoIds = "";
    /**
     * statistics：继承信息所展示结构
     * 标识继承信息所任务节点下的父级流程基本信息标识
     */
    private String mStatisticsBaseInfoFlag = "";
    /**
     * statistics：继承信息所展示结构
     * 标识继承信息所任务节点下的父级流程模板名称
     */
    private String mStatisticsNames = "";
    /**
     * statistics：继承信息所展示结构
     * 存储继承信息所任务节点的附件ID
     */
    private String mStatisticsAttachmentIds = "";
    /**
     * statistics：继承信息所展示结构
     * 存储继承信息所任务节点的附件InfoID
     */
    private String mStatisticsAttachmentInfoIds = "";
    /**
     * 继承信息所展示的布局
     */
    private RelativeLayout statisticsRl;
    /**
     * 存储一个弹窗对象
     */
    CustomDialog mDialog;
    /**
     * 检查栏目内容后的回调
     */
    public interface OnCheckColumnContentListener {
        /**
         * The callers shown always pass true.
         */
        public void onCheckColumnContentListener(boolean empty);
    }

    private void setStatisticsAndUI(Intent intent ){
        //继承信息，所属流程标题展示，所属流程继承附件，所属流程继承图片设置
        mStatisticsParentWorkTemplateId = intent.getStringExtra("statisticsParentWorkTemplateId");
        mStatisticsTypes = intent.getStringExtra("statisticsTypes");
        mStatisticsWorkTemplateIds = intent.getStringExtra("statisticsWorkTemplateIds");
        mStatisticsRelatedInfoIds = intent.getStringExtra("statisticsRelatedInfoIds");
        mStatisticsBaseInfoFlag = intent.getStringExtra("baseInfo");
        mStatisticsNames = intent.getStringExtra("names");

        //statistics：继承信息所展示结构
        if(TextUtils.isEmpty(mStatisticsParentWorkTemplateId)){
            mStatisticsParentWorkTemplateId = "";
            mStatisticsTypes = "";
            mStatisticsWorkTemplateIds = "";
            mStatisticsRelatedInfoIds = "";
            mStatisticsBaseInfoFlag = "";
            mStatisticsNames = "";
            mStatisticsAttachmentIds = "";
            mStatisticsAttachmentInfoIds = "";
            //statistics：继承信息所展示结构
            statisticsRl.setVisibility(View.GONE);
        }else {
            //statistics：继承信息所展示结构
            statisticsRl.setVisibility(View.VISIBLE);
            statisticsNameTv.setText(mStatisticsNames);

            getStatisticsAttachment(mStatisticsRelatedInfoIds);
        }
        // Runs in both branches, after statisticsRl's visibility has been set.
        refreshDownPartLineVis();
    }

    //用于附件的点击事件
    @Override
    public void onClickNinePhotoItem(FileTypeGridView ninePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String type) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        //通过粘性事件传递附件列表
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit",false);
        intent.putExtra("isSelect",false);
        // 53 is the request code this fragment gets back in onActivityResult.
        startActivityForResult(intent,53);
    }




    /**
     * 设置分割线是否可见
     */
    private void setLineVisible(View view, int delList){
        // Only a count of exactly zero hides the view. Negative values show it.
        if(delList==0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 转换天气时非业务数据的存储结构
     */
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    /**
     * Changes mRelatedColumnList in place and returns the same shared bean on every call. Slots
     * with no matching row keep what an earlier call stored.
     */
    private WeatherBean.FormatWeatherBean formatRelatedColumnList(){
        // Walks backwards so that remove(i) only shifts rows already visited. Only rows with
        // sample column id "1" are read. The "天气" row stays in the list to hold the weather
        // block's place. The other five weather rows are removed once their content and id are
        // copied into the slots 1 to 5.
        for (int i = mRelatedColumnList.size()-1; i> -1 ; i--){
            //将天气模块类型替换为内部类型
            if("1".equals(mRelatedColumnList.get(i).getSampleColumnId())){
                String title = mRelatedColumnList.get(i).getTitle();
                if("天气".equals(title)){
                    mFormatWeatherBean.setWea(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(0, mRelatedColumnList.get(i).getId());
                }else if("风力".equals(title)) {
                    mFormatWeatherBean.setWindSpeed(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(1, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }else if("风向".equals(title)) {
                    mFormatWeatherBean.setWind(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(2, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }else if("最高温度".equals(title)) {
                    mFormatWeatherBean.setTopTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(3, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }else if("最低温度".equals(title)) {
                    mFormatWeatherBean.setLowTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(4, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }else if("湿度".equals(title)) {
                    mFormatWeatherBean.setHumidity(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(5, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }
            }
        }

        return mFormatWeatherBean;

    }

    /**
     * 格式化调取按顺序排列的流程
     * @param relatedInfos 原本发送过来的list
     * @return 格式化后的list
     */
    public ArrayList<RelatedInfo> formatApprovalList(List<RelatedInfo> relatedInfos){
        //创建正序的ArrayList用来存储索引计算值
        ArrayList<Integer> workTemplateNodeIdList = new ArrayList<>();
        //存储节点索引
        for (RelatedInfo relatedInfo:relatedInfos) {
            String s = relatedInfo.getWorkTemplateNodeId();
            // A null or non-numeric node id becomes -1. Each distinct value is kept once.
            int i = -1;
            try{
                i = Integer.parseInt(s);
            }catch (Exception e){

            }
            if(!workTemplateNodeIdList.contains(i)){
                workTemplateNodeIdList.add(i);
            }

        }
        //对节点索引进行排序
        for (int i = 0; i < workTemplateNodeIdList.size()-1; i++){
            // Ascending bubble sort. An empty or single-entry list skips both loops.
            for (int j = 0; j < workTemplateNodeIdList.size()-1-i; j++){
                if(workTemplateNodeIdList.get(j)>workTemplateNodeIdList.get(j+1)){
                    int minWorkTemplateNodeIdValue = workTemplateNodeIdList.get(j);
                    workTemplateNodeIdList.set(j,workTemplateNodeIdList.get(j+1));
                    workTemplateNodeIdList.set(j+1,minWorkTemplateNodeIdValue);
                }
            }
        }
        //创建新的集合存储order排列算法后的list
        ArrayList<RelatedInfo> relatedInfosFormat = new ArrayList<>();
        // Example: ids "3", "", "1", "3" give [3, -1, 1], sorted to [-1, 1, 3]. The output is the
        // "" info, then "1", then both "3" infos in their input order.
        for (int i: workTemplateNodeIdList ) {
            //将非业务字符串恢复
            String s = String.valueOf(i);
            // -1 is turned back into "", so only infos whose node id is exactly "" fall in this
            // group. Infos with a null, non-numeric or "-1" id are dropped. So are ids that don't
            // print back the same, such as "07", which is read as 7.
            if("-1".equals(s)){
                s = "";
            }
            //判断适合集合
            for (RelatedInfo relatedInfo: relatedInfos) {
                if(s.equals(relatedInfo.getWorkTemplateNodeId())){
                    relatedInfosFormat.add(relatedInfo);
                }
            }
        }
        return relatedInfosFormat;
    }
    /**
     * 监听需要展示的时间选择器
     * @param columnContentAddPosition
     */
    private void initTimePicker(final int columnContentAddPosition){
        //初始为当前日期
        Calendar selected = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        //可选的时间范围
        start.set(2000, 0, 1);
        end.set(2100, 11, 31);
        mTimePickerView = new TimePickerView.Builder(mContext,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A null date is stored as empty content.
                        String content = date != null ? getTime(date) : "";
                        //接受日期请求发送过来的数据
                        mRelatedColumnList.get(mColumnContentAddPosition).setContent(content);
                        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                            columnContentAddPosition);
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF).setSubmitColor(0xFF0062FF).isCenterLabel(false)
                .setDividerColor(0xFF444444).setContentSize(21).isCyclic(true)
                .setDate(selected).setRangDate(start, end).setDecorView(null)
                .setCancelTimeMode(true).setCancelText("清空")
                .build();
        mTimePickerView.show();
    }
    /**时间格式转化，返回值为String
     * @param date 时间
     * @return 时间的String
     */
    private String getTime(Date date) {
        // A new formatter on each call, since SimpleDateFormat keeps state while formatting.
        // Output is 24-hour time at minute precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 提交前检查栏目是否有未填写的内容
     * @param onCheckColumnContentListener 通过方法回调调用信息更新方法
     * @param adopt 标识是申请还是发布
     */
    public void checkColumnEmptyBeforeSubmitData(OnCheckColumnContentListener onCheckColumnContentListener, boolean adopt){
        /**
         * 标识，用来确定是否检查
         */
        boolean checkStstus = true;
        // Blanks are looked for only on a template, when the current user is the operator and the
        // page is editable. Otherwise the callback runs at once.
        if (isApprovalTemplate && Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable){
            for (RelatedColumnListBean relatedColumnListBean:mRelatedColumnList) {
                if("pre".equals(relatedColumnListBean.getColumnType())){
                    continue;
                }else if("child".equals(relatedColumnListBean.getColumnType())){
                    continue;
                }else if("childTitle".equals(relatedColumnListBean.getColumnType())){
                    continue;
                }else {
                    // Custom columns must be filled unless they are explanation columns. Preset
                    // columns must be filled except the weather ones.
                    if(RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)){
                        if(TextUtils.isEmpty(relatedColumnListBean.getContent())){
                            checkStstus = false;
                        }

                    }else if(RelatedColumnListBean.isCustomColumn(relatedColumnListBean)){
                        continue;
                    }else if ("1".equals(relatedColumnListBean.getSampleColumnId())){
                        //天气栏目不提示
                        continue;
                    }else if(TextUtils.isEmpty(relatedColumnListBean.getContent())){
                        checkStstus = false;
                    }
                }

            }

        }
        // checkStstus can only be false when the operator-and-editable test above passed, so any
        // blank column leads to the prompt.
        if (!checkStstus && (Preferences.getUserID().equals(mAllResourcesData.getOperatorId()) && mBaseInfoEditable || adopt)){
            CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
            String str = adopt?"申请":"发布";
            builder.setTitle("提    示")
                    .setMessage("有栏目未填写，确定"+str+"？")
                    .setNegativeButton("取        消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                }
                            })
                    .setPositiveButton("确        认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The callback gets true on confirm and on the no-prompt path.
                                    // Cancel never calls it.
                                    onCheckColumnContentListener.onCheckColumnContentListener(true);
                                    mDialog.dismiss();
                                }
                            });
            // Stored in mDialog because both button listeners dismiss through that field.
            mDialog = builder.create();
            mDialog.show();
        }else {
            onCheckColumnContentListener.onCheckColumnContentListener(true);
        }

    }

    /**
     * 获取与指定栏目相关联的栏目
     * @param i 栏目位置
     * @return 关联的栏目，没有时返回新对象
     */
    private RelatedColumnListBean getRelated(int i) {
        // The two label ids are paired both ways. The first match in list order is returned. The
        // result is never null: a new empty bean comes back when no partner exists or the label is
        // neither id.
        if ("text-smdH".equals(mRelatedColumnList.get(i).getLabelId())){
            for (int j = 0; j < mRelatedColumnList.size(); j++) {
                if("select-9TkFhX".equals(mRelatedColumnList.get(j).getLabelId())){
                    return mRelatedColumnList.get(j);
                }
            }
            return new RelatedColumnListBean();
        }else if ("select-9TkFhX".equals(mRelatedColumnList.get(i).getLabelId())){
            for (int j = 0; j < mRelatedColumnList.size(); j++) {
                if("text-smdH".equals(mRelatedColumnList.get(j).getLabelId())){
                    return mRelatedColumnList.get(j);
                }
            }
            return new RelatedColumnListBean();
        }else {
            return new RelatedColumnListBean();
        }
    }
}
