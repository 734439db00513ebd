package com.ixrefen.app.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixrefen.R;
import com.ixrefen.app.adapter.ApprovalColumnAdapter;
import com.ixrefen.app.base.BaseActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.DemoCache;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.nim_demo.location.helper.NimLocationManager;
import com.ixrefen.app.nim_demo.location.model.NimLocation;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.uikit.common.media.picker.model.PhotoInfo;
import com.ixrefen.app.uikit.common.media.picker.model.PickerContract;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;
import com.ixrefen.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿之后编辑页面 审批 日志 任务
 */

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        ApprovalColumnAdapter.ApprovalColumnListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener {
    private String projectId;
    private WeatherBean weatherBean;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private boolean isApprovalTemplate = false;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String city = "";
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    private ArrayList<Integer> mFormatColumnReceiptColumnPosList;
    private ArrayList<RelatedColumnListBean> mFormatColumnReceiptColumnList;

    /**
     * 根据收入或支出模块下的收入支出表，格式化 当前表格与他们对应关联后的相关数据并刷新功能
     */
    private void formatColumnReceiptAmount(List<String> labelNameList, String childWorkTemId, String childGroupId) {
        /** 格式化 收入或者支出的总和*/
        Map<String, String> receiptMoneyMap = new HashMap<>();
        // First pass: sums attachment amounts per file version name, taking only the first "1010"
        // column of the given child template and group. The break ends the scan there. For
        // example, two "发票" attachments of 10.50 and 4.50 leave "发票" mapped to their
        // ComputeUtil.addString sum at scale 2.
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean relatedColumnBean = (RelatedColumnListBean) mApprovalColumnAdapter.getData().get(i);
            if ("pre".equals(relatedColumnBean.getColumnType())) {
            } else if (childWorkTemId.equals(relatedColumnBean.getChildWorkTemId()) && childGroupId.equals(relatedColumnBean.getChildGroupId())) {
                if ("1010".equals(relatedColumnBean.getLabelType())) {
                    List<AttachmentBean> list = relatedColumnBean.getChildReceiptAttachmentList();
                    for (int j = 0; j < list.size(); j++) {
                        AttachmentBean attachmentBean = list.get(j);
                        String attachmentType = attachmentBean.getFileVersionName();
                        String attachmentAmount = attachmentBean.getAmount();
                        // Attachments without a version name have no key to sum under and are left
                        // out.
                        if (TextUtils.isEmpty(attachmentType)) {
                        } else {
                            // A name that is absent, or mapped to a null amount, takes the raw
                            // amount. Later amounts of the same name are added onto it.
                            if (receiptMoneyMap.get(attachmentType) == null) {
                                receiptMoneyMap.put(attachmentType, attachmentAmount);
                            } else {
                                receiptMoneyMap.put(attachmentType, ComputeUtil.addString(attachmentAmount, receiptMoneyMap.get(attachmentType), 2));
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Second pass: the two lists are rebuilt on every call and stay index-aligned. Entry k of
        // the column list sits at adapter position entry k of the position list.
        mFormatColumnReceiptColumnList = new ArrayList<>();
        mFormatColumnReceiptColumnPosList = new ArrayList<>();
        for (int i = 0; i < mApprovalColumnAdapter.getData().size(); i++) {
            RelatedColumnListBean relatedColumnBean = (RelatedColumnListBean) mApprovalColumnAdapter.getData().get(i);
            if ("pre".equals(relatedColumnBean.getColumnType())) {
            } else if (!childWorkTemId.equals(relatedColumnBean.getChildWorkTemId()) || !childGroupId.equals(relatedColumnBean.getChildGroupId())) {
            } else if (TextUtils.isEmpty(relatedColumnBean.getLabelType())) {
            } else {
                boolean isNumber = false;
                // Only label types "1", "2" and "4" take a value. Any other type passes the name
                // check but is never written or collected.
                switch (relatedColumnBean.getLabelType()) {
                    case "1": //单选
                    case "2": //多选
                        isNumber = true;
                        break;
                    case "4": //多行文本
                        isNumber = true;
                        break;
                }
                // Only columns whose label name is a summed version name or appears in
                // labelNameList go on. All others are skipped.
                if (!TextUtils.isEmpty(relatedColumnBean.getLabelName())
                        && (receiptMoneyMap.containsKey(relatedColumnBean.getLabelName())
                        || labelNameList.contains(relatedColumnBean.getLabelName()))) {
                } else {
                    continue;
                }
                if (isNumber) {
                    // A name in labelNameList gets its content cleared, even if a sum exists for
                    // it. Otherwise the column takes the summed amount.
                    if (labelNameList.contains(relatedColumnBean.getLabelName())) {
                        relatedColumnBean.setContent("");
                    } else {
                        relatedColumnBean.setContent(receiptMoneyMap.get(relatedColumnBean.getLabelName()));
                    }
                    mFormatColumnReceiptColumnList.add(relatedColumnBean);
                    mFormatColumnReceiptColumnPosList.add(Integer.valueOf(i));
                }
            }
        }

    }

    /**
     * 上传本地图片
     */
    @SuppressWarnings("unchecked")
    private void onPickedLocal(Intent data) {
        try {
            List<PhotoInfo> selectedPhotos = PickerContract.getPhotos(data);
            List<AttachmentBean> imgList = new ArrayList<>();
            for (PhotoInfo photo : selectedPhotos) {
                final String filePath = photo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(filePath);
                attachmentBean.setCustomFileType(1);
                // File size is stored as text.
                attachmentBean.setFileSize(photo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                attachmentBean.setUserId(Preferences.getUserID());
                imgList.add(attachmentBean);
            }
            addAttachmentBeanList(imgList, false);
        } catch (Exception e) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * BottomDialogFragment的选择条目
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        int maxNum;
        switch (position) {
            case 0://本地照片
                // The picker may add up to 50 attachments in total, so the limit is what remains.
                // For example, 12 attached leaves 38.
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                PickerAlbumActivity.start(this, true, false, maxNum, 1, true);
                break;
            case 1://拍照
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                option.outputPath = tempFile();
                PickImageActivity.start(this, 8, 2, option.outputPath, option.multiSelect,
                        1, false, false, 0, 0,
                        null);
                break;
            case 2://我的文档
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                // Opening my documents needs the "dygctz" or "scgctz" role. Until getSelectProject
                // succeeds, mMapRoles is null and the request is refused. A role set that is
                // loaded but has a null map is not refused here.
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz")
                        && !mMapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mMapRoles == null) {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The shared mark list is cleared and refilled with the current attachments before
                // each document screen opens.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "", projectId, false, maxNum);
                break;
            case 3://钢材质证书
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                //11 代表我的文档的 钢材质证书类型id
                DocumentActivity.start(this, "11", projectId, false, maxNum);
                break;
            case 4://混泥土证书
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                //1 代表我的文档的 混泥土证书类型id
                DocumentActivity.start(this, "1", projectId, false, maxNum);
                break;
            case 5://材料验收记录
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                if (attachmentBeen.isEmpty()) {
                    maxNum = 50;
                } else {
                    maxNum = 50 - attachmentBeen.size();
                }
                //22 代表我的文档的 材料验收记录
                DocumentActivity.start(this, "22", projectId, false, maxNum);
                break;
            case 6://从本地选择文件
                FilePickerUtil.startFilePicker(this);
                break;
            case 7: //列表状态的抄送人
                String infoFlag = "";
                // Approval types "7" and "3" map to flag "3", and log types "2" and "6" map to
                // flag "2". Any other type sends an empty flag.
                if ("7".equals(infoType) || "3".equals(infoType)) {//审批
                    infoFlag = "3";
                } else if ("2".equals(infoType) || "6".equals(infoType)) {// 日志
                    infoFlag = "2";
                }
                WorkTemLabelUserListActivity.start(this, projectId, mProjectName, infoFlag);
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前用户在此项目中的角色，存入权限表
     */
    public void getSelectProject() {
        PostRequest<CommonResponse<SP>> request = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("projectId", projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    // The role map is built and replaced only on SUCCESS with data. Other statuses
                    // keep the previous mMapRoles, which may still be null. Each role's enname is
                    // stored as both key and value, so the map is used only for containsKey
                    // checks.
                    if (response.body().data != null) {
                        SP sp = response.body().data;
                        Map<String, String> map = new HashMap<>();
                        List<RoleList> roleList = sp.getRoleList();
                        for (RoleList roles : roleList) {
                            String enName = roles.getEnname();
                            map.put(enName, enName);
                        }
                        mMapRoles = new MapRoles();
                        mMapRoles.setMap(map);
                    }
                }
            }
        });
    }

    private void setLineVisible(View view, int lastVisiblePosition) {
        // The divider is hidden when the last visible position is 0.
        if (lastVisiblePosition == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Walks the list backwards so that remove(i) never shifts an unvisited row into the current
     * index. Only rows with sample column id "1" are read. Wind speed, wind direction, high and
     * low temperature and humidity are folded into mFormatWeatherBean under id slots 1 to 5 and
     * dropped from the list. The "天气" row keeps slot 0 and stays in the list, so it remains as the
     * one weather row the adapter shows.
     */
    private WeatherBean.FormatWeatherBean formatRelatedColumnList() {
        for (int i = mRelatedColumnList.size() - 1; i > -1; i--) {
            if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                String title = mRelatedColumnList.get(i).getTitle();
                if ("天气".equals(title)) {
                    mFormatWeatherBean.setWea(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(0, mRelatedColumnList.get(i).getId());
                } else if ("风力".equals(title)) {
                    mFormatWeatherBean.setWindSpeed(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(1, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("风向".equals(title)) {
                    mFormatWeatherBean.setWind(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(2, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("最高温度".equals(title)) {
                    mFormatWeatherBean.setTopTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(3, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("最低温度".equals(title)) {
                    mFormatWeatherBean.setLowTem(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(4, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                } else if ("湿度".equals(title)) {
                    mFormatWeatherBean.setHumidity(mRelatedColumnList.get(i).getContent());
                    mFormatWeatherBean.setId(5, mRelatedColumnList.get(i).getId());
                    mRelatedColumnList.remove(i);
                }
            }
        }
        return mFormatWeatherBean;
    }

    @Override
    public void onLocationChanged(NimLocation location) {
        // An empty city name sends no weather request. Every "市" is stripped, so "杭州市" is sent as
        // "杭州".
        String currentCity = location.getCityName();
        if (!TextUtils.isEmpty(currentCity)) {
            if (currentCity.contains("市")) {
                city = currentCity.replace("市", "");
            } else {
                city = currentCity;
            }
            getWeather(city);
        }
    }

    /**
     * 定位错误，选择地址
     */
    private void createAddressSelect() {
        mAddressHandler.sendEmptyMessage(1);
    }

    /**
     * 选择地址
     */
    private void showAddressPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "" + options2Items.get(options1).get(options2);
                city = tx.replace("市", "");
                getWeather(city);
            }
        }).setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xfff5f5f5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // options2Items is appended to, one city list per province, in the same order as
        // options1Items. The picker relies on both lists sharing the same index.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
            }

            options2Items.add(CityList);

        }
        // Message 2 is sent only after both picker lists are filled.
        mAddressHandler.sendEmptyMessage(2);

    }

    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            // On a parse failure the entries parsed so far are still returned, possibly none, and
            // message 3 is posted to the address handler.
            org.json.JSONArray data = new org.json.JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            mAddressHandler.sendEmptyMessage(3);
        }

        return detail;
    }


    /**
     * 根据定位获取的城市，请求天气
     */
    private void getWeather(String city) {
        // Any circle dialog still showing is closed before the weather request goes out.
        dismissCircleDialog();
        PostRequest<String> request = OkGo.<String>post(Urls.GET_WEATHER).tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("city", city);
        request.params("version", "v6");
        request.execute(new JsonDialogCallBack<String>(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                if (weatherBean == null) {
                    weatherBean = new WeatherBean();
                }
                String jsonData = "";
                String weatherInfo = "";
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    jsonData = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(jsonData);
                    weatherInfo = jsonObject1.getString("weatherInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any JSON failure, or a response without "data.weatherInfo", ends here silently.
                // Location updates are then left active.
                if (TextUtils.isEmpty(weatherInfo)) {
                    return;
                }
                // A new WeatherBean replaces the old one, so earlier weather data is never merged.
                WeatherBean.DataBean dataBean = JSON.parseObject(weatherInfo, WeatherBean.DataBean.class);
                weatherBean = new WeatherBean();
                weatherBean.setData(dataBean);
                // needRefreshList is one-shot: only the first weather result after it is set
                // pushes data into the adapter. clickPos is the last row with sample column id
                // "1", or 0 if there is none.
                if (needRefreshList) {
                    needRefreshList = false;
                    mApprovalColumnAdapter.setWeatherBean(weatherBean);
                    int clickPos = 0;
                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                        if ("1".equals(mRelatedColumnList.get(i).getSampleColumnId())) {
                            clickPos = i;
                        }
                    }
                    mApprovalColumnAdapter.refreshNotifyItemChanged(clickPos);
                }
                // Location updates stop only once a weather result has been parsed.
                if (mNimLocationManager != null) {
                    mNimLocationManager.deactive();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Static, so every instance of this screen shares one info type. "1"/"5" mean task, "2"/"6"
     * mean log, and "3"/"7" mean approval.
     */
    public static String infoType;
    private MapRoles mMapRoles;
    private ArrayList<String> mSelectPlanIdList;
    boolean needRefreshList = false;
    private String mProjectName;
    private NimLocationManager mNimLocationManager;

    private CommonPopupWindow mPopupWindow;

    public void showPop(View view) {
        int layoutId = 0;
        // Log types build their popup from an inflated view so the count of selected plans can be
        // shown. mSelectPlanIdList must be non-null here.
        if ("6".equals(infoType) || "2".equals(infoType)) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_down_create_record, null, false);
            TextView worksNumsTv = (TextView) contentView.findViewById(R.id.works_nums_tv);
            // The count is shown only when at least one plan is selected.
            if (mSelectPlanIdList.size() > 0) {
                worksNumsTv.setText("(" + mSelectPlanIdList.size() + ")");
            }
            contentView.findViewById(R.id.works_ll).setOnClickListener(this);
            contentView.findViewById(R.id.temp_ll).setOnClickListener(this);
            contentView.findViewById(R.id.help_ll).setOnClickListener(this);
            mPopupWindow = new CommonPopupWindow.Builder(this)
                    .setView(contentView)
                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setBackGroundLevel(0.5f)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            mPopupWindow.showAsDropDown(view, 0, -20);
            layoutId = R.layout.popup_down_create_record;
        } else if ("5".equals(infoType) || "1".equals(infoType)) {
            layoutId = R.layout.popup_down_create_task;
        } else if ("7".equals(infoType) || "3".equals(infoType)) {
            layoutId = R.layout.popup_down_create_approval;
        }

        // For types "6" and "2" the record popup was just created and shown above, so this check
        // returns for them. The builder below therefore serves only the task and approval layouts.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }

        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(layoutId)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        mPopupWindow.showAsDropDown(view, 0, -20);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.popup_down_create_approval://更多里关联单据的模块
                View approvalPersonView = view.findViewById(R.id.approval_person_view);
                // The approval person entry is shown only for approval templates.
                if (isApprovalTemplate) {
                    approvalPersonView.setVisibility(View.VISIBLE);
                } else {
                    approvalPersonView.setVisibility(View.GONE);
                }
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);

                break;
            case R.layout.popup_down_create_record://更多日志关联任务
                view.findViewById(R.id.works_ll).setOnClickListener(this);
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
            case R.layout.popup_down_create_task:
                view.findViewById(R.id.temp_ll).setOnClickListener(this);
                view.findViewById(R.id.help_ll).setOnClickListener(this);
                break;
        }
    }
}
