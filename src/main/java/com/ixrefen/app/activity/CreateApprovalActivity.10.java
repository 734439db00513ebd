package com.ixrefen.app.activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.JsonBean;
import com.bigkoo.pickerview.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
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
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.CollectionUtils.EmptyUtils;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.view.MyScrollView;
import com.ixrefen.app.view.PopupWindow.CommonPopupWindow;
import com.ixrefen.app.view.filegridviewlistview.FilesListView;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.GetCreateTemInfo;
import com.ixrefen.model.LabelUserListBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedInfo;
import com.ixrefen.model.RoleList;
import com.ixrefen.model.SP;
import com.ixrefen.model.TemplateProject;
import com.ixrefen.model.WeatherBean;

import io.dcloud.feature.sdk.DCUniMPSDK;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating an approval from a template. It handles attachment picking, the
 * location-based weather lookup, the address picker fallback and the template popup through the
 * listed callbacks.
 */
public class CreateApprovalActivity extends BaseActivity implements  View.OnClickListener, FileTypeGridView.Delegate,
        View.OnTouchListener , BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener,
        CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener , ApprovalColumnAdapter.ApprovalColumnListener {

    private MapRoles mapRoles;

    private LinearLayout mContentView;
    private MyScrollView mScrollView;

    private ArrayList<AttachmentBean> attachmentBeen=new ArrayList<>();
    /**
     * 当前模板
     */
    private ApprovalTemplateList mApprovalTemplate;
    private boolean isApprovalTemplate=false;

    private String mApprovalDocumentName="";
    private InputMethodManager mInputMethodManager;
    private NimLocationManager mNimLocationManager;
    private CommonPopupWindow mPopupWindow;
    private WeatherBean weatherBean;

    private String limitFlag;
    private String workTemplateTitle;
    private String leaveTime;
    private String projectId;

    private String city="";
    private List<JsonBean> options1Items = new ArrayList<JsonBean>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();

    private String mSubTitle = "";
    private String mRandomCode = "";

    private List<TemplateProject> mProjectsList = new ArrayList<>();
    private String mProjectName;
    private String mViewType;
    private String mStatisticsGroupId;
    private ImageView mStatisticsGroupIv;
    private RelativeLayout topRight4;
    private RelativeLayout topRight6;
    private EditText ev_ct_nr_c;
    private boolean isLoan = false;
    private RelativeLayout rlWorkProgress=null;
    private boolean isRevenue = false;

    @Override
    public void onBottomDialogItemsClick(int position) {
        switch (position) {
            // 本地图片
            case 0:
                // Attachments are capped at 50 in total, so the picker gets the remaining slots.
                // With 12 already attached, it allows 38.
                PickerAlbumActivity.start(this,true,false,attachmentBeen.isEmpty()?50:50-attachmentBeen.size(),1,true /*multi*/);
                break;
            case 1:
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect=true;
                // The camera or image path is limited to 9 per pick, independent of the
                // 50-attachment cap used by the other entries.
                option.multiSelectMaxCount=9;
                option.crop=false;
                option.cropOutputImageWidth= 1080;
                option.cropOutputImageHeight= 1080;
                option.outputPath=tempFile();
                PickImageActivity.start(this,8 ,2,
                        option.outputPath,option.multiSelect,1,false,option.crop,
                        0,0,null);
                break;
            case 2:
                // Same remaining-slot count as the album picker: 50 minus the attachments already
                // held.
                int num = !attachmentBeen.isEmpty()?50-attachmentBeen.size():50;
                MapRoles map = mapRoles;
                // A null role map blocks this entry outright. When the map is present, at least
                // one of the keys "dygctz" or "scgctz" is required. If getMap() returns null, the
                // check lets the call through.
                if (map ==null) {
                    Toast.makeText(this,"没有操作权限",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (map !=null && map.getMap() != null && (!map.getMap().containsKey("dygctz") && !map.getMap().containsKey("scgctz") )){
                    Toast.makeText(this,"没有操作权限",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the shared mark list and reposts the current attachments before the
                // document screen opens, so that screen starts from what is already attached.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this,"",this.projectId, false, num);
                break;
            case 3:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "11",this.projectId, false, !attachmentBeen.isEmpty()?50-attachmentBeen.size():50);
                break;
            case 4:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "1", this.projectId, false, !attachmentBeen.isEmpty()?50-attachmentBeen.size():50);
                break;
            case 5:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(this, "22", this.projectId, false, !attachmentBeen.isEmpty()?50-attachmentBeen.size():50);
                break;
            // 文件选择器
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            case 7:
                //标签
                WorkTemLabelUserListActivity.start(this,projectId, mProjectName, "3");
                break;
        }

    }

    public void getSelectProject() {
        OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        if (response != null && "INVALID".equals(response.body().status)) {
                            new InvalidUtil(CreateApprovalActivity.this).showDialog();
                        } else if (response !=null && "SUCCESS".equals(response.body().status)){
                            if (response.body().data != null) {
                                Map<String, Object> map = new HashMap<>();
                                SP sp = response.body().data;
                                List<RoleList> roleList = sp.getRoleList();
                                for (RoleList roleList1 : roleList) {
                                    map.put(roleList1.getEnname(), roleList1.getEnname());
                                }
                            }
                        }
                    }
                });
    }

    public void showInput(final View v){
        mScrollView.setAddStatesFromChildren(false);
        ev_ct_nr_c.setFocusable(true);
        ev_ct_nr_c.setFocusableInTouchMode(true);
        ev_ct_nr_c.requestFocus();
        ev_ct_nr_c.findFocus();
        // The keyboard request and the scroll measurement run 200 ms after the focus change, so
        // the location and visible frame are read after that delay rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag value 2 is InputMethodManager.SHOW_FORCED.
                mInputMethodManager.showSoftInput(v,2);//显示输入法
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int contentTop = rect.top;
                int[] relativePosition = new int[2];
                mContentView.getLocationInWindow(relativePosition);
                // The scroll distance is the content view's top in the window, minus its measured
                // height, minus the top of the visible frame. For example, top 900, height 300 and
                // frame top 60 scroll by 540.
                int allWindowsTop=relativePosition[1]- mContentView.getMeasuredHeight() - contentTop;
                mScrollView.smoothScrollBy(0,allWindowsTop);
            }
        },200);
    }

    //设置分割线
    private void setLineVisible(View view,int i){
        // A value of 0 hides the divider. Any other value shows it.
        if (i==0)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    /**
     * 获取天气
     */
    private void getWeather(String city) {
        OkGo.<String>post(Urls.GET_WEATHER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("city",city)
                .params("version","v6")
                .execute(new JsonDialogCallBack<String>(this,false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = "";
                        String weatherInfo = "";
                        try {
                            // The body's "data" field is itself a JSON string and is parsed a
                            // second time to reach "weatherInfo". That value is a further JSON
                            // string, which fastjson maps onto the data bean.
                            JSONObject json = new JSONObject(response.body());
                            data = json.getString("data");
                            json = new JSONObject(data);
                            weatherInfo = json.getString("weatherInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any parse failure leaves weatherInfo empty, so nothing changes and
                        // location updates keep running.
                        if (TextUtils.isEmpty(weatherInfo)) return;
                        WeatherBean.DataBean dataBean = JSON.parseObject(weatherInfo, WeatherBean.DataBean.class);
                        weatherBean=new WeatherBean();
                        weatherBean.setData(dataBean);
                        // Location updates stop once weather has been received. The columns are
                        // then rebuilt so they are built after weatherBean is set.
                        if (mNimLocationManager!=null){
                            mNimLocationManager.deactive();
                        }
                        if (mApprovalTemplate!=null){
                            setApprovalColumn(mApprovalTemplate);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
    @Override
    public void onLocationChanged(NimLocation location) {
        String addressDetail = location.getCityName();
        // An empty city name sends no weather request. Every "市" is removed, so "杭州市" is sent as
        // "杭州".
        if (!TextUtils.isEmpty(addressDetail)) {
            if (addressDetail.contains("市")) {
                city = addressDetail.replace("市", "");
            } else {
                city = addressDetail;
            }
            getWeather(city);
        }
    }

    /**
     * 创建地址列表
     */
    private void createAddressSelect()
    {
        mAddressHandler.sendEmptyMessage(1);
    }
    /**
     * 滚轮选择器
     */
    private void showAddressPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picker returns indices. The city comes from the second-level list at the
                // chosen province and city index.
                String tx = "" + options2Items.get(options1).get(options2);
                city= tx.replace("市","");
                getWeather(city);
            }
        })
                .setOutSideCancelable(false)
                .setTitleText("定位错误，请选择地址")
                .setCancelText("-")
                .setCancelColor(0xfff5f5f5)
                .setSubmitColor(DemoCache.getContext().getResources().getColor(R.color.theme_blue))
                .build();

        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }
    /*
    * 将json数据转成相应的实体数据
    * */
    private void initJsonData() {
        ArrayList<JsonBean> jsonBean = parseData(new GetJsonDataUtil().getJson(this, "province.json"));
        /*
        * 添加一级列表
        * */
        options1Items = jsonBean;
        // options2Items must stay index-aligned with options1Items: entry i holds the city names
        // of province i, and the two-level picker depends on that pairing.
        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);
            }
            options2Items.add(cityList);
        }
        // Message 2 is sent only after both lists are filled. After a parse failure it still
        // follows message 3, so the handler receives 3 and then 2.
        mAddressHandler.sendEmptyMessage(2);
    }

    public ArrayList<JsonBean> parseData(String json) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            org.json.JSONArray jsonBean = new org.json.JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < jsonBean.length(); i++) {
                JSONObject jsonObject = jsonBean.optJSONObject(i);
                JsonBean entityBean = gson.fromJson(jsonObject.toString(), JsonBean.class);
                detail.add(entityBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAddressHandler.sendEmptyMessage(3);
        }
        return detail;
    }

    private Handler mAddressHandler;

    public void showPop(View view) {
        // Ignores the call while the popup is already showing, so a second popup is never stacked
        // on the first.
        if (mPopupWindow!=null&&mPopupWindow.isShowing()) return;
        View upView = View.inflate(this, R.layout.popup_down_create_approval, null);
        View temp = upView.findViewById(R.id.temp_ll);
        upView.findViewById(R.id.help_ll);
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择模板
                SelectTemplateActivity.start(CreateApprovalActivity.this,projectId,mApprovalTemplate,"33", "", mViewType ,mProjectName,mapRoles);
                mPopupWindow.dismiss();
            }
        });
        // 创建PopupWindow对象
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(upView)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)//取值范围0.0f-1.0f 值越小越暗
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // A y offset of -20 px pulls the popup 20 px up toward the anchor.
        mPopupWindow.showAsDropDown(view, 0, -20);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        if (layoutResId == R.layout.popup_down_create_approval) {
            view.findViewById(R.id.temp_ll).setOnClickListener(this);
            view.findViewById(R.id.help_ll).setOnClickListener(this);

        }
    }

    public void createWithLabel(LabelUserListBean labelUserListBean) {
        // Clears the random code before a new template loads.
        mRandomCode = "";
        HttpParams params = new HttpParams();
        params.put("workTemplateId", labelUserListBean.getLabelId());
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);
        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_WORK_TEMPLATE_INFO_NEW)
                .tag(this)
                .params(params)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(this,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null && "INVALID".equals(response.body().status)) {
                            new InvalidUtil(CreateApprovalActivity.this).showDialog();
                        }else if(response != null&& "SUCCESS".equals(response.body().status)) {

                            if (response.body().data != null) {
                                limitFlag = response.body().data.getLimitFlag();
                                workTemplateTitle = response.body().data.getWorkTemplate().getTitle();
                                leaveTime = response.body().data.getLeaveTime();
                                String currentDate = Utilities.generalCurrentDate();
                                // The subtitle joins the template title, the user name and today's
                                // date with "-".
                                mSubTitle = Utilities.appendString("-", workTemplateTitle, Preferences.getUserName(), currentDate);

                                //初始化特殊信息
                                setupSpecialInfo(response.body().data);
                                mApprovalTemplate = response.body().data.getWorkTemplate();
                                // A main business flag of 1 marks the approval as revenue and
                                // shows the work progress row.
                                if (mApprovalTemplate.getMainBusinessFlag() == 1){
                                    isRevenue = true;
                                    rlWorkProgress.setVisibility(View.VISIBLE);
                                }
                                //设置审批人
                                mProjectsList = createProjectListByData(response.body().data.getProjectInfoList());
                                if (mApprovalTemplate!=null){
                                    setChildAllSelect(mApprovalTemplate,true);
                                    isApprovalTemplate=true;
                                    setApprovalPersonViewStatus(isApprovalTemplate);
                                }
                                //设置附件文件夹名字
                                mApprovalDocumentName = mApprovalTemplate.getAttachmentDirTitle();


                                //处理关联项数据
                                if (mApprovalTemplate != null&&mApprovalTemplate.getRelatedNodeList()!=null) {
                                    // Walks the list from the end so that removing an entry by
                                    // index does not shift and skip the next one still to be
                                    // checked. Entries of type "3" are always dropped. Entries of
                                    // type "2" are kept only when their batch number is "1". All
                                    // other types stay.
                                    for (int i = mApprovalTemplate.getRelatedInfoVoList().size()-1; i > -1; i--) {
                                        RelatedInfo relatedInfo = mApprovalTemplate.getRelatedInfoVoList().get(i);
                                        if ("3".equals(relatedInfo.getType())){
                                            mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                        }
                                        else if ("2".equals(relatedInfo.getType())){
                                            if (!"1".equals(relatedInfo.getBatchNum())){
                                                mApprovalTemplate.getRelatedInfoVoList().remove(i);
                                            }
                                        }
                                    }

                                }

                                //处理默认创建人内容
                                ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);

                                // Columns are built only after related items are filtered and the
                                // default creator content is formatted, so they reflect the final
                                // template.
                                setApprovalColumn(mApprovalTemplate);
                                mStatisticsGroupId = response.body().data.getStatisticsGroupId();
                                // The statistics group entry appears only when the response
                                // carries a non-empty group id.
                                if (!TextUtils.isEmpty(mStatisticsGroupId)) {
                                    topRight4.setVisibility(View.VISIBLE);
                                    mStatisticsGroupIv.setImageResource(R.drawable.ic_work_connect1);
                                    mStatisticsGroupIv.setOnClickListener(CreateApprovalActivity.this);
                                }

                                String showLoanFlag = response.body().data.getShowLoanFlag();
                                // A flag of "1" shows the loan entry and sets isLoan. Any other
                                // non-empty value hides it and clears isLoan. An empty flag hides
                                // the button but leaves isLoan as it was.
                                if (!TextUtils.isEmpty(showLoanFlag)) {
                                    if (showLoanFlag.equals("1")) {
                                        topRight6.setVisibility(View.VISIBLE);
                                        isLoan = true;
                                        topRight6.setOnClickListener(view -> {
                                            try {
                                                // The mini program receives the operator, the
                                                // project and the server base URL. Failures while
                                                // building the params or opening it are only logged.
                                                JSONObject params = new JSONObject();
                                                params.put("operatorId", Preferences.getUserID());
                                                params.put("projectId", projectId);
                                                params.put("baseUrl", Urls.SERVER_BASE);

                                                DCUniMPSDK.getInstance()
                                                        .openUniMP(CreateApprovalActivity.this,
                                                                "__UNI__D0704F9",
                                                                UniTransitionalPageActivity.class,
                                                                "pages/totalLoanList/totalLoanList?type=first",
                                                                params);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }else {
                                        isLoan = false;
                                        topRight6.setVisibility(View.GONE);
                                    }
                                }else {
                                    topRight6.setVisibility(View.GONE);
                                }
                            }
                        }else if (response != null) {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and error, so the progress dialog closes either
                        // way.
                        dismissCircleDialog();
                    }
                });

    }
    private List<TemplateProject> createProjectListByData(List<GetCreateTemInfo.ProjectInfoListBean> projectList) {
        List<TemplateProject> projectsList=new ArrayList<>();
        // A null or empty list gives an empty result, never null.
        if (EmptyUtils.isNullOrEmpty(projectList)) return projectsList;
        for (GetCreateTemInfo.ProjectInfoListBean data : projectList) {
            // Only entries with exactly two dictionary items are used. Item 0 is taken as the
            // project number and item 1 as the project name. Anything else is skipped.
            if (data.getDataDictionaryList()==null||data.getDataDictionaryList().size()!=2) continue;
            TemplateProject templateProject = new TemplateProject();
            templateProject.projectNo=data.getDataDictionaryList().get(0).getContent();
            templateProject.projectName=data.getDataDictionaryList().get(1).getContent();
            projectsList.add(templateProject);
        }
        return projectsList;
    }
}
