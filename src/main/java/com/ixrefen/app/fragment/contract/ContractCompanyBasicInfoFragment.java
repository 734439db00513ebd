/*
 * Shows a read-only detail page for one contract company. initData reads the company id from the
 * arguments and posts it, with the current user id, to the edit-info endpoint. On success the
 * callback fills the text views from the returned company bean. It also flags each attachment as
 * image or not, shows the attachments in a non-editable grid and loads the record list into a
 * RecyclerView. initView must have run first, because initData and the callback use the views it
 * looks up.
 */
package com.ixrefen.app.fragment.contract;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.BasicInfoNickedAdapter;
import com.ixrefen.app.base.BaseFragments;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.uikit.common.util.file.FileUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.contract.ContractCompanyEditInfoModel;
import com.ixrefen.model.contract.RecordListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作单位
 *
 * A simple {@link BaseFragments} subclass.
 */
public class ContractCompanyBasicInfoFragment extends BaseFragments {
    /**
     * Argument key shared by newInstance, which stores the company id, and initData, which reads
     * it back.
     */
    public static final String ID = "id";
    private String mID;
    /**
     * Starts as the bean of an empty model and is replaced by the server's bean before setData is
     * called.
     */
    private ContractCompanyEditInfoModel.ContractCompanyBean mModel;
    private TextView mNameTv;
    private TextView mAddressTv;
    private TextView mPhoneTv;
    private TextView mBusinessLicenseTv;
    private TextView mAptitudeTv;
    private TextView mAptitudeNumberTv;
    private TextView mOpeningBankAddressTv;
    private TextView mOpeningBankNumberTv;
    private TextView mLegalPersonNameTv;
    private TextView mLegalPersonIdTv;
    private TextView mLegalPersonPhoneTv;
    private FileTypeGridView mFileTypeGv;
    private TextView mFileTypePhotoNumTv;
    private TextView mChargeNameTv;
    private TextView mChargeIdTv;
    private TextView mChargePhoneTv;
    private View fileTypeView;
    private View mViewLine;
    private RecyclerView mCompanyBasicinfoRc;
    private BasicInfoNickedAdapter mAdapter;
    /**
     * Shared by the grid and the photo count. Success results are appended with addAll, so a
     * second successful response would add its files after the first set.
     */
    private List<AttachmentBean> mAttachmentBeans = new ArrayList<>();


    /**
     * The id goes into the arguments Bundle rather than a field, so it is restored when Android
     * recreates the fragment.
     */
    public static ContractCompanyBasicInfoFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(ID, id);
        ContractCompanyBasicInfoFragment fragment = new ContractCompanyBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_company_basicinfo;
    }

    @Override
    protected void initView(View view) {
        // Divider that the success callback hides when the response has no attachments.
        mViewLine = view.findViewById(R.id.view_line);
        mNameTv = (TextView) view.findViewById(R.id.sum_price_unit_tv);
        mAddressTv = (TextView) view.findViewById(R.id.location_sum_price_tv);
        mPhoneTv = (TextView) view.findViewById(R.id.phone_sum_price_tv);
        mBusinessLicenseTv = (TextView) view.findViewById(R.id.license_sum_price_tv);
        mAptitudeTv = (TextView) view.findViewById(R.id.aptitude_sum_price_tv);
        mAptitudeNumberTv = (TextView) view.findViewById(R.id.aptitude_number_price_tv);
        mOpeningBankAddressTv = (TextView) view.findViewById(R.id.bank_price_tv);
        mOpeningBankNumberTv = (TextView) view.findViewById(R.id.bank_number_price_tv);
        mLegalPersonNameTv = (TextView) view.findViewById(R.id.legal_price_tv);
        mLegalPersonIdTv = (TextView) view.findViewById(R.id.legal_id_card_price_tv);
        mLegalPersonPhoneTv = (TextView) view.findViewById(R.id.legal_phone_price_tv);
        mChargeNameTv = (TextView) view.findViewById(R.id.principal_price_tv);
        mChargeIdTv = (TextView) view.findViewById(R.id.principal_id_card_price_tv);
        mChargePhoneTv = (TextView) view.findViewById(R.id.principal_phone_price_tv);
        mFileTypeGv = (FileTypeGridView) view.findViewById(R.id.file_type_gv);
        mFileTypePhotoNumTv = (TextView) view.findViewById(R.id.file_type_photo_num_tv);
        fileTypeView = (View) view.findViewById(R.id.file_type_v);
        mCompanyBasicinfoRc = (RecyclerView) view.findViewById(R.id.company_basicinfo_rc);
        // Makes the grid display-only, with no editing and no add button.
        mFileTypeGv.setEditable(false);
        mFileTypeGv.setPlusEnable(false);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // Without arguments, mID stays null and the request is sent with that value.
        if (getArguments() != null) {
            mID = getArguments().getString(ID);
        }
        // Placeholder bean that is used until the response arrives.
        mModel = new ContractCompanyEditInfoModel().getContractCompany();
        getRequestDate();
        // Starts the adapter with no data; the success callback later supplies the record list
        // through setNewData.
        mCompanyBasicinfoRc.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BasicInfoNickedAdapter(null);
        mCompanyBasicinfoRc.setAdapter(mAdapter);
    }

    private void getRequestDate() {
        // The request is tagged with this fragment so that onDestroy can cancel it by tag; the id
        // parameter is whatever initData read into mID.
        PostRequest request = OkGo.<CommonResponse<ContractCompanyEditInfoModel>>post(Urls.GET_CONTRACT_COMPANY_EDIT_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", mID);
        request.execute(new JsonDialogCallBack<CommonResponse<ContractCompanyEditInfoModel>>(mContext, true) {
            @Override
            public void onSuccess(Response<CommonResponse<ContractCompanyEditInfoModel>> response) {
                if (response != null) {
                    // "INVALID" shows the InvalidUtil dialog and fills nothing, "SUCCESS" fills
                    // the page, and any other status shows the server's message as a toast.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil util = new InvalidUtil(ContractCompanyBasicInfoFragment.this.getActivity());
                        util.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mModel = response.body().data.getContractCompany();
                            if (response.body().data.getAppFileList() != null) {
                                // Each file is classified by the extension of its path:
                                // customFileType becomes 1 when ImageUtils reports an image and 0
                                // otherwise. The flag is set on the response objects before they
                                // are copied into mAttachmentBeans.
                                for (int i = 0; i < response.body().data.getAppFileList().size(); i++) {
                                    if (ImageUtils.isImage(FileUtil.getExtensionName(response.body().data.getAppFileList().get(i).getFilePath())) == true) {
                                        response.body().data.getAppFileList().get(i).setCustomFileType(1);
                                    } else {
                                        response.body().data.getAppFileList().get(i).setCustomFileType(0);
                                    }
                                }
                                mAttachmentBeans.addAll(response.body().data.getAppFileList());
                            }
                            // Covers both a null list and an empty one. The divider is hidden here
                            // and nothing in this class shows it again.
                            if (response.body().data.getAppFileList() == null || response.body().data.getAppFileList().size() == 0) {
                                mViewLine.setVisibility(View.GONE);
                            }
                            // The grid is given the accumulated list even when it is empty, so it
                            // always reflects mAttachmentBeans.
                            mFileTypeGv.setNewData(mAttachmentBeans);
                            setData(mModel);
                            // The records are copied into a fresh list before being handed to the
                            // adapter.
                            List<RecordListModel> list = new ArrayList<>();
                            list.addAll(response.body().data.getRecordList());
                            mAdapter.setNewData(list);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Copies fourteen bean fields into their text views one to one; bean must not be null.
     */
    private void setData(ContractCompanyEditInfoModel.ContractCompanyBean bean) {
        mNameTv.setText(bean.getName());
        mAddressTv.setText(bean.getAddress());
        mPhoneTv.setText(bean.getPhone());
        mBusinessLicenseTv.setText(bean.getBusinessLicense());
        mAptitudeTv.setText(bean.getQualificationCertificateLevel());
        mAptitudeNumberTv.setText(bean.getQualificationCertificateNumber());
        mOpeningBankAddressTv.setText(bean.getOpeningBankAddress());
        mOpeningBankNumberTv.setText(bean.getOpeningBankNumber());
        mLegalPersonNameTv.setText(bean.getLegalPersonName());
        mLegalPersonIdTv.setText(bean.getLegalPersonId());
        mLegalPersonPhoneTv.setText(bean.getLegalPersonPhone());
        mChargeNameTv.setText(bean.getChargeName());
        mChargeIdTv.setText(bean.getChargeId());
        mChargePhoneTv.setText(bean.getChargePhone());
    }

    /**
     * With no attachments, the count label and file_type_v are hidden. Otherwise the label shows
     * the current and maximum counts, so 3 files with a grid maximum of 9 give "(3/9)".
     */
    private void setPhotoNum() {
        if (mAttachmentBeans.size() == 0) {
            mFileTypePhotoNumTv.setVisibility(View.GONE);
            fileTypeView.setVisibility(View.GONE);
        } else {
            mFileTypePhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + mFileTypeGv.getMaxItemCount() + ")");
        }
    }

    /**
     * Cancels any request tagged with this fragment, so a late response is not delivered after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

}
