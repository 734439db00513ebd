package com.ixrefen.app.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.adapter.QuickAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.utils.ListViewHeight;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.WeatherBean;
import com.ixrefen.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建审批
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener
        , FileTypeGridView.Delegate , View.OnTouchListener
        , BottomDialogFragment.OnBottomDialogClickListener
        , NimLocationManager.NimLocationListener
        , CommonPopupWindow.ViewInterface
        , FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener
{
    /**
     * Attachment count before a template adds its own. Entries at this index and beyond are
     * treated as template attachments.
     */
    private int mAttachmentBeanSizeSave;  // 因为加模板 附件会新增

    private LabelUserListBean mModelLabelBean;
    private LabelUserListBean mLabelBean;
    private boolean isApprovalTemplate = false;  // 是否选择了审批模板
    private ApprovalTemplateList mApprovalTemplate;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private QuickAdapter<XGR> mTypeAdapter, mLocationAdapter;
    private ListView mTypeListView, mLocationListView;

    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();

    private WeatherBean weatherBean;

    Handler handler;
    private Runnable weatherTask;

    private RelativeLayout rlAboutWorkRoot;


    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private Handler mHandler;

    private void initData() {
        // With no arguments, the Handler binds to the Looper of the thread calling initData.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message mag) {

                switch (mag.what) {
                    case 1:
                    case 2:
                        // For "what" 1 (submit task) and 2 (save draft), attachments the template
                        // appended after index mAttachmentBeanSizeSave are copied in order into
                        // the child columns with label type 1010. net carries across columns.
                        // Example: saved size 3, list size 6, child lists of 2 and 1 take indices
                        // 3,4 and 5. The child slots in total must not exceed the appended count,
                        // or get() throws.
                        if(attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave
                                && mApprovalColumnAdapter != null) {
                            int net = 0;
                            List<RelatedColumnListBean> relatedColumnListBeans = mApprovalColumnAdapter.getData();
                            for(int i = 0; i < relatedColumnListBeans.size();i++){
                                if("child".equals(relatedColumnListBeans.get(i).getColumnType())
                                        && "1010".equals(relatedColumnListBeans.get(i).getLabelType())) {
                                    List<AttachmentBean> lisAtt = relatedColumnListBeans.get(i).getChildAttachmentList();
                                    for(int j = 0; j < lisAtt.size(); j++) {
                                        lisAtt.set(j, attachmentBeen.get(mAttachmentBeanSizeSave+net));
                                        net ++;
                                    }
                                }
                            }
                        }

                        // The condition is re-checked on every pass, so only tail entries are
                        // removed, and only while a template is selected. This trims the list back
                        // to exactly mAttachmentBeanSizeSave items. Example: 6 items with 3 saved
                        // leaves the first 3.
                        for(int i = attachmentBeen.size()-1; i> -1; i--) {
                            if(attachmentBeen.size() > mAttachmentBeanSizeSave && isApprovalTemplate) {
                                attachmentBeen.remove(i); // 因为加模板 附件会新增
                            }
                        }

                        break;
                }

                // This runs after the first switch, so submitTask() and submitDraft() see the
                // trimmed list and the child columns already holding the template attachments.
                switch (mag.what) {
                    case 10001:  // 显示天气
                        rlAboutWorkRoot.setVisibility(View.VISIBLE);

                        break;
                    case 10002:  // 隐藏天气
                        rlAboutWorkRoot.setVisibility(View.GONE);

                        break;
                    case 1:
                        submitTask();

                        break;
                    case 2:
                        submitDraft();

                        break;
                }
            }
        };

        // Label types 1 to 3 go on to createWithLabel below, so the dialog is shown before that
        // work starts.
        if(mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())
                && ("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType())
                || "3".equals(mLabelBean.getLabelType()))){
            showCircleDialog(this);
        }

        // The model label is applied first. For type 0, the mLabelBean block below clears
        // mTypeAdapter again, so mLabelBean's entry replaces this one.
        if(mModelLabelBean != null && !TextUtils.isEmpty(mModelLabelBean.getLabelId())){
            if("0".equals(mModelLabelBean.getLabelType())){
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = new HashMap<>();
                // This local map shadows the tempId field and holds only this label's name and id.
                Map<String, String> tempId = new HashMap<>();
                // Parent id "0" shows the plain label name. Otherwise the name is "parent_label",
                // e.g. "A" and "B" give "A_B".
                if("0".equals(mModelLabelBean.getParentId())){
                    tempId.put("name", mModelLabelBean.getLabelName());
                }else {
                    tempId.put("name", mModelLabelBean.getParentName() + "_" + mModelLabelBean.getLabelName());
                }
                tempId.put("id",mModelLabelBean.getLabelId());
                label_tempId.put(mModelLabelBean.getLabelId(), tempId);
                //  将HashMap数据显示
                for (Map.Entry<String,Map<String,String>> entry : label_tempId.entrySet()) {
                    Map<String, String> longBOnForward = entry.getValue();
                    String isSon = longBOnForward.get("isHaveSon");
                    if( isSon != null && !isSon.equals("false")) {
                        continue;
                    }
                    XGR xgr = new XGR();
                    xgr.setId(longBOnForward.get("id"));
                    xgr.setItemCompanyName(longBOnForward.get("name"));
                    mTypeAdapter.add(xgr);
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
            }else if("4".equals(mModelLabelBean.getLabelType())){
                tempId.clear();
                tempId = new HashMap<>();
                Map<String, String> longBOnForward = new HashMap<>();
                if("0".equals(mModelLabelBean.getParentId())){
                    longBOnForward.put("name", mModelLabelBean.getPositionName());
                }else {
                    longBOnForward.put("name", mModelLabelBean.getParentPositionName() + "_" + mModelLabelBean.getPositionName());
                }
                longBOnForward.put("id",mModelLabelBean.getLabelId());
                tempId.put(mModelLabelBean.getLabelId(), longBOnForward);
                //  将HashMap数据显示
                for (Map.Entry<String,Map<String,String>> entry : tempId.entrySet()) {
                    Map<String, String> longBOnForward2 = entry.getValue();
                    String isSon = longBOnForward2.get("isHaveSon");
                    if( isSon != null && !isSon.equals("false")) {
                        continue;
                    }
                    XGR xgr = new XGR();
                    xgr.setId(longBOnForward2.get("id"));
                    xgr.setItemCompanyName(longBOnForward2.get("name"));
                    mLocationAdapter.add(xgr);
                }
                refreshAttachmentLayoutVis();
                ListViewHeight.setBasedOnChildren(mLocationListView);
            }
        }

        if(mLabelBean != null && !TextUtils.isEmpty(mLabelBean.getLabelId())){
            if("0".equals(mLabelBean.getLabelType())){
                mTypeAdapter.clear();
                label_tempId.clear();
                label_tempId = new HashMap<>();
                Map<String, String> tempId = new HashMap<>();
                if("0".equals(mLabelBean.getParentId())){
                    tempId.put("name", mLabelBean.getLabelName());
                }else {
                    tempId.put("name", mLabelBean.getParentName() + "_" + mLabelBean.getLabelName());
                }
                tempId.put("id",mLabelBean.getLabelId());
                label_tempId.put(mLabelBean.getLabelId(), tempId);
                //  将HashMap数据显示
                for (Map.Entry<String,Map<String,String>> entry : label_tempId.entrySet()) {
                    Map<String, String> longBOnForward = entry.getValue();
                    String isSon = longBOnForward.get("isHaveSon");
                    if( isSon != null && !isSon.equals("false")) {
                        continue;
                    }
                    XGR xgr = new XGR();
                    xgr.setId(longBOnForward.get("id"));
                    xgr.setItemCompanyName(longBOnForward.get("name"));
                    mTypeAdapter.add(xgr);
                }
                ListViewHeight.setBasedOnChildren(mTypeListView);
            }else if("1".equals(mLabelBean.getLabelType()) || "2".equals(mLabelBean.getLabelType())
                    || "3".equals(mLabelBean.getLabelType())){
                createWithLabel(mLabelBean);
                waitForWeather();
            }
        }

        // Runs after both label paths so attachment visibility reflects whatever they added.
        refreshAttachmentLayoutVis();
    }

    /**
     * Columns are built only once both the weather and the template are present. Otherwise
     * weatherTask is posted on handler to run after 500 ms, and handler must already be set.
     */
    private void waitForWeather() {
        if (weatherBean != null && mApprovalTemplate != null)
            setApprovalColumn(mApprovalTemplate);
        else
            handler.postDelayed(weatherTask, 500L);
    }

}
