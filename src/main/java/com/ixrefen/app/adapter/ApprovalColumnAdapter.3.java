package com.ixrefen.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.app.activity.AttachmentGridActivity;
import com.ixrefen.app.activity.DocumentActivity;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApprovalColumnAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo {

    private Activity mContextActivity;
    private Fragment mContextFragment;

    private List<AttachmentBean> mBottomDialogAttachmentList;

    private String mWorkTemplateTitle;
    private String mViewType;
    private String mTid;
    private String mlimitFlag;
    private MapRoles mMapRoles;
    private String mProjectId = "";

    /**
     * 格式化关联子列的选项列表
     *
     * @param selectedName 选择的名称
     * @param bean         rvItem
     */
    private void formatChildSelectList(String selectedName, RelatedColumnListBean bean) {
        // Requires at least one option whose group name equals selectedName, because the first
        // match becomes the displayed content. Selecting an option can cascade: if this column
        // itself has receivers, they are refiltered with that first option.
        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> itemChildSelectList = bean.getCustomTemplateFieldOptionList();
        bean.setShowCustomTemplateFieldOptionList(new ArrayList<>());
        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> newSelectList = new ArrayList<>();
        for (int j = 0; j < itemChildSelectList.size(); j++) {
            if (selectedName.equals(itemChildSelectList.get(j).getGroupName())) {
                newSelectList.add(itemChildSelectList.get(j));
            }
        }
        bean.setShowCustomTemplateFieldOptionList(newSelectList);
        bean.setContent(newSelectList.get(0).getOptionName());
        if (!TextUtils.isEmpty(bean.getReceiverIds())) {
            changeChildSelectList(bean, newSelectList.get(0).getOptionName());
        }
    }

    /**
     * 关联字段
     *
     * @param selectedName
     * @param bean
     */
    private void changeChildSelectList(RelatedColumnListBean bean, String selectedName) {
        if (!TextUtils.isEmpty(bean.getReceiverIds())) {
            String[] arrayReceiverIds = bean.getReceiverIds().split(",");
            List<String> receiverIdList = new ArrayList<>();
            Collections.addAll(receiverIdList, arrayReceiverIds);
            for (int j = 0; j < getData().size(); j++) {
                RelatedColumnListBean chooseOptionBean = getData().get(j);
                // Only labelType "5" rows take part in linked options.
                if ("5".equals(chooseOptionBean.getLabelType())) {
                    // A child column matches a row only if the child group id and child template
                    // id are the same and the row's label id equals the whole receiverIds string.
                    // Any other column matches every row whose label id is one of the
                    // comma-separated receiver ids.
                    if ("child".equals(bean.getColumnType())) {
                        //如果当前的item是被关联的item,子列父列id一样，labelId一样，切换选项，重新赋值
                        if (bean.getChildGroupId().equals(chooseOptionBean.getChildGroupId()) && bean.getChildWorkTemId().equals(chooseOptionBean.getChildWorkTemId()) && chooseOptionBean.getLabelId().equals(bean.getReceiverIds())) {
                            formatChildSelectList(selectedName, chooseOptionBean);
                        }
                    } else {
                        if (receiverIdList.contains(chooseOptionBean.getLabelId())) {
                            formatChildSelectList(selectedName, chooseOptionBean);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView filetypeGrid, View view, int position, List<AttachmentBean> models, String groupPos) {
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        if (!TextUtils.isEmpty(mTid)) {
            //沟通记录
            list.add("沟通记录");
        }
        list.add("工程图纸");
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            list.add(mContext.getResources().getString(R.string.project_document1));
        } else {
            //全公司
            list.add("全公司");
        }
        list.add(mContext.getResources().getString(R.string.company_document));
        list.add(mContext.getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        // Each icon array must follow the title list built above, one entry per title: 8 when the
        // communication-record entry is present, otherwise 7.
        int[] imgs = new int[8];
        int[] imgsNoTid = new int[7];
        if (!TextUtils.isEmpty(mTid)) {
            imgs[0] = R.drawable.ic_photo_transparent;
            imgs[1] = R.drawable.ic_camera_transparent;
            imgs[2] = R.drawable.ic_chat_file_transparent;
            imgs[3] = R.drawable.ic_drawing_transparent;
            imgs[4] = R.drawable.ic_project_transparent;
            imgs[5] = R.drawable.ic_company_file_transparent;
            imgs[6] = R.drawable.ic_exclusive_transparent;
            imgs[7] = R.drawable.ic_upload_file;
        } else {
            imgsNoTid[0] = R.drawable.ic_photo_transparent;
            imgsNoTid[1] = R.drawable.ic_camera_transparent;
            imgsNoTid[2] = R.drawable.ic_drawing_transparent;
            imgsNoTid[3] = R.drawable.ic_project_transparent;
            imgsNoTid[4] = R.drawable.ic_company_file_transparent;
            imgsNoTid[5] = R.drawable.ic_exclusive_transparent;
            imgsNoTid[6] = R.drawable.ic_upload_file;
        }

        // This is a snapshot of the grid's current attachments plus any child-column receipt
        // attachments. The pickers below read it to mark files already chosen, and the 50-file cap
        // counts against it.
        mBottomDialogAttachmentList = new ArrayList<>();
        mBottomDialogAttachmentList.addAll(models);
        //如果当前有子列类型的附件，要加上
        if (filetypeGrid.getChildReceiptAttachmentList() != null) {
            mBottomDialogAttachmentList.addAll(filetypeGrid.getChildReceiptAttachmentList());
        }
        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(list);
        dialogFragment.setItemIcon(TextUtils.isEmpty(mTid) ? imgsNoTid : imgs);

        // Requires mContext to be an AppCompatActivity. The listener is set right after show, so
        // it is in place before any item can be tapped.
        dialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(this);

    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView filetypeGrid, View view, int position, AttachmentBean addImgBean, List<AttachmentBean> deleteModels, String groupPos) {
        for (int j = 0; j < getData().size(); j++) {
            RelatedColumnListBean chooseOptionBean = getData().get(j);
            // The target row comes from the ids stored by onSelectChildColumnFiles, not from
            // groupPos. Both ids start as "", so no selection has to happen first. Only rows of
            // labelType "1010" lose the item at position.
            if (!mSelectAttachmentWorkTemId.equals(chooseOptionBean.getChildWorkTemId())) {
                continue;
            }
            if (!mSelectAttachmentGroupPos.equals(chooseOptionBean.getChildGroupId())) {
                continue;
            }
            if ("1010".equals(chooseOptionBean.getLabelType())) {
                chooseOptionBean.getChildAttachmentList().remove(position);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView filetypeGrid, View view, int pos, AttachmentBean model, List<AttachmentBean> models, String groupPos) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);

        // The cast requires models to be an ArrayList. The list is posted sticky before the viewer
        // starts so it is still there when the viewer starts. Request code 53 identifies the
        // result.
        EventAttachmentListBean attachmentListEvent = new EventAttachmentListBean((ArrayList<AttachmentBean>) models);
        EventBus.getDefault().postSticky(attachmentListEvent);
        intent.putExtra("position", pos);
        intent.putExtra("edit", true);
        // The activity host wins when both are set. With neither set, nothing is started.
        if (mContextActivity != null) {
            mContextActivity.startActivityForResult(intent, 53);
        } else if (mContextFragment != null) {
            mContextFragment.startActivityForResult(intent, 53);
        }
    }

    @Override
    public void onBottomDialogItemsClick(int pos) {
        // With a tid the dialog shows one extra entry at index 2, so it maps to 99 and every later
        // index shifts down by one to line up with the no-tid layout. For example, local files sit
        // at index 7 with a tid and become case 6. Indexes 0 and 1 are the same in both layouts.
        if (!TextUtils.isEmpty(mTid)) {
            //沟通记录
            if (pos == 2) {
                pos = 99;
            } else if (pos != 0 && pos != 1) {
                pos = pos - 1;
            }
        }
        switch (pos) {
            case 0://相册
                if (mContextActivity != null) {
                    PickerAlbumActivity.start(mContextActivity, true, false, 999, 1, true);
                } else if (mContextFragment != null) {
                    PickerAlbumActivity.start(mContextFragment, true, false, 999, 1, true);
                }
                break;
            case 1:

                PickImageHelper.PickImageOption pickImageOption = new PickImageHelper.PickImageOption();
                pickImageOption.multiSelect = true;
                pickImageOption.multiSelectMaxCount = 9;
                pickImageOption.crop = false;
                pickImageOption.cropOutputImageWidth = 1080;
                pickImageOption.cropOutputImageHeight = 1080;
                pickImageOption.outputPath = tempFile();
                if (mContextActivity != null) {

                    PickImageActivity.start(mContextActivity, 8, 2, pickImageOption.outputPath, pickImageOption.multiSelect, 1, false,
                            false, 0, 0, null);
                } else if (mContextFragment != null) {
                    PickImageActivity.start(mContextFragment, 8, 2, pickImageOption.outputPath, pickImageOption.multiSelect, 1, false,
                            false, 0, 0, null);
                }
                break;
            case 2://工程图纸
                {
                    // When a role map is present, the user needs either the "dygctz" or the
                    // "scgctz" key. No roles at all is also refused, but a MapRoles whose map is
                    // null passes.
                    if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                        Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing first stops marks left over from an earlier dialog from showing in the
                // document picker.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "", mProjectId, false, 999);
                }

                break;
            // The same index serves whichever label was chosen above, project document or whole
            // company, depending on the view type.
            case 3: //项目资料 / 全公司
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "11", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "11", mProjectId, false, 999);
                }

                break;
            case 4: //公司资料
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "1", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "1", mProjectId, false, 999);
                }

                break;
            case 5: //专属资料
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "22", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "22", mProjectId, false, 999);
                }

                break;
            case 6: //本地文件
                if (mContextActivity != null) {
                    FilePickerUtil.startFilePicker(mContextActivity);
                } else if (mContextFragment != null) {
                    FilePickerUtil.startFilePicker(mContextFragment);
                }
                break;
            case 99: //沟通记录
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                int attachmentNum;
                if (!mBottomDialogAttachmentList.isEmpty()) {
                    // The remaining allowance is 50 minus what is already attached. For example,
                    // 12 attached leaves 38.
                    attachmentNum = 50 - mBottomDialogAttachmentList.size();
                } else {
                    attachmentNum = 50;
                }
                // This entry always reports to the fragment host, even when an activity host is
                // set.
                AttachmentGridActivity.startActivity(mContextFragment, mTid, "2", attachmentNum);
                break;
            default:
        }
    }

    public void setViewType(String viewType) {
        this.mViewType = viewType;
    }

    private String mSelectAttachmentWorkTemId = "";
    private String mSelectAttachmentGroupPos = "";

    @Override
    public void onSelectChildColumnFiles(String childWorkTemId, String groupPos) {
        // Remembers which child column's grid was last touched, so the delete callback can find
        // its row.
        mSelectAttachmentWorkTemId = childWorkTemId;
        mSelectAttachmentGroupPos = groupPos;
    }

    public void setLimitFlag(String limitFlag) {
        this.mlimitFlag = limitFlag;
    }

    public void setWorkTemplateTitle(String workTemplateTitle) {
        this.mWorkTemplateTitle = workTemplateTitle;
    }
}
