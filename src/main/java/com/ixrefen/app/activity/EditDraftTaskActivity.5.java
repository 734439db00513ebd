package com.ixrefen.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.ExpandableTextView;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.app.view.ninegridview.ImageInfo;
import com.ixrefen.app.view.ninegridview.NineGridView;
import com.ixrefen.app.view.ninegridview.NineGridViewClickAdapter;
import com.ixrefen.model.AllResourcesData;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.DeficiencyQuestionBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private Map<String, List<AttachmentBean>> mAttListMap;
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;
    private String mOriginId = "";
    private ViewStub mDeficiencyContentVs;
    private String mNotifyRelatedQuestionId = "";

    /**
     * Sorts the attachments into per-column-group maps of plain attachments and receipts. If the
     * list is null, it returns early and both maps keep their previous values, which may be null.
     */
    private void formatChildColumnAttachment(AllResourcesData resources) {
        List<AttachmentBean> attList = resources.getAttList();
        if(attList == null){
            return;
        }
        // custom file type: 1 = image, 0 = other file
        for (int i = 0; i<attList.size(); i++){
            String attPath = attList.get(i).getFilePath();
            String extensionName = FileUtil.getExtensionName(attPath);
            if(ImageUtils.isImage(extensionName)){
                attList.get(i).setCustomFileType(1);
            }else{
                attList.get(i).setCustomFileType(0);
            }
        }
        // Both maps are rebuilt on every call, so groups from an earlier call do not carry over.
        mAttListMap = new HashMap<>();
        mAttListReceiptMap = new HashMap<>();
        for (int i = 0; i < attList.size(); i++){
            AttachmentBean bean = attList.get(i);
            if("0".equals(bean.getBillFlag())){//附件
                // The key is the related column group id. Each list keeps the attachments in input
                // order.
                if(mAttListMap.get(bean.getRelatedColumnGroupId()) == null){
                    List<AttachmentBean> list = new ArrayList<>();
                    list.add(bean);
                    mAttListMap.put(bean.getRelatedColumnGroupId(), list);
                }else {
                    List<AttachmentBean> list = mAttListMap.get(bean.getRelatedColumnGroupId());
                    list.add(bean);
                    mAttListMap.put(bean.getRelatedColumnGroupId(), list);
                }
            }else if("1".equals(bean.getBillFlag())){//票据
                if(mAttListReceiptMap.get(bean.getRelatedColumnGroupId()) == null){
                    List<AttachmentBean> list = new ArrayList<>();
                    list.add(bean);
                    mAttListReceiptMap.put(bean.getRelatedColumnGroupId(), list);
                }else {
                    List<AttachmentBean> list = mAttListReceiptMap.get(bean.getRelatedColumnGroupId());
                    list.add(bean);
                    mAttListReceiptMap.put(bean.getRelatedColumnGroupId(), list);
                }
            }
        }
    }

    /**
     * Only runs when the origin id is set and is not "0". mOriginId then comes from the related
     * question's info id, not from resources.
     */
    private void setDeficiency(AllResourcesData resources, String deficiencySuggestion) {
        if (!TextUtils.isEmpty(resources.getOriginId()) && !"0".equals(resources.getOriginId())) {
            DeficiencyQuestionBean notifyRelatedQuestion = resources.getNotifyRelatedQuestion();
            mOriginId = notifyRelatedQuestion.getInfoId();
            mNotifyRelatedQuestionId = notifyRelatedQuestion.getId();

            // Run this at most once per view. After inflate the stub leaves the hierarchy, so a
            // second lookup returns null.
            mDeficiencyContentVs = findViewById(R.id.deficiency_content_vs);
            // The layout must be set before inflate, or the stub has nothing to inflate.
            mDeficiencyContentVs.setLayoutResource(R.layout.viewstub_deficiency_content);
            View inflate = mDeficiencyContentVs.inflate();

            ExpandableTextView contentTv = inflate.findViewById(R.id.deficiency_content_tv);
            ExpandableTextView suggestionTv = inflate.findViewById(R.id.deficiency_suggestion_tv);
            NineGridView nineGridView = inflate.findViewById(R.id.item_nine_grid_view);
            contentTv.setText(notifyRelatedQuestion.getTitle());
            suggestionTv.setText(deficiencySuggestion);
            ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
            // With no attachments, the grid gets an empty list.
            if(notifyRelatedQuestion.getAttachmentList() != null){
                for(AttachmentBean bean : notifyRelatedQuestion.getAttachmentList()){
                    ImageInfo info = new ImageInfo();
                    // The grid uses a derived thumbnail, while the full-size view uses the raw
                    // file path.
                    info.setThumbnailUrl(ImageUtils.getThumbnailFromOss(bean.getFilePath()));
                    info.setBigImageUrl(bean.getFilePath());
                    imageInfoList.add(info);
                }
            }
            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(this, imageInfoList);
            nineGridView.setAdapter(nineGridViewClickAdapter);
        }
    }

}
