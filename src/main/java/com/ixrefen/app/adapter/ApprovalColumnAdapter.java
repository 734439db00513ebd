package com.ixrefen.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.ixrefen.R;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.AttachmentBean;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements
        FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener,
        FileTypeGridView.ChildColumnInfo {

    public interface OnCalculateNumberListener {
        void onReceive(RelatedColumnListBean bean, double number);
    }

    public interface ApprovalColumnListener {
        /**
         * Passes the remaining attachments together with the ids of the files chosen for deletion.
         */
        void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> attachments, ArrayList<String> ids);
    }

    public interface OnDataLoaded {
        void onDataLoaded();
    }

    /**
     * Receives the adapter positions of the rows that need to be refreshed.
     */
    public interface RefreshColumnListListener {
        void refreshColumnList(ArrayList<Integer> positions);
    }

    private static final int FROM_PHOTO = 1;
    private static final int ATTACHMENT_LIMIT = 50;
    OnCalculateNumberListener calculateNumberListener;
    private MapRoles mMapRoles;
    private String mTid;
    private ArrayList<String> humidityArrayList;
    private ArrayList<String> temperatureArrayList;
    private ArrayList<String> mWindArrayList;
    private ApprovalColumnListener mApprovalColumnListener;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private List<AttachmentBean> mBottomDialogAttachmentList;
    BaseQuickAdapter<HashMap<String, Boolean>, BaseViewHolder> mFatherListAdapter;
    private OnDataLoaded mOnDataLoaded;
    private List<RelatedColumnListBean> mData;

    private String mViewType;
    WeatherBean mWeatherBean;


    /**
     * 天气基础信息（元信息）
     */

    private WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    private boolean hasPreTem = false;
    private boolean mHasWeather = false;
    private RefreshColumnListListener mRefreshColumnListListener;

    private boolean mIsApprovalRetrialOrComments = false;
    /**
     * The string fields start empty rather than null.
     */
    private String mInfoId = "";
    private boolean mIsCreate = false;
    private String mSelectAttachmentWorkTemId = "";
    private String mSelectAttachmentGroupPos = "";
    private String mSelectAttachmentType = "";
    private String mProjectId = "";
    private String mProjectName = "";
    private boolean postDelay = true;
    private boolean saveBeforeText = true;
    private double dayEnd = 0;
    int clickCount = 0;
    int oldClickCount = 0;
    private String olderTextStr = "default";
    private boolean isChangeMode = false;

    public void setMapRoles(MapRoles mapRoles) {
        mMapRoles = mapRoles;
    }

    /**
     * Also replaces any MapRoles set earlier through setMapRoles, so whichever of the two is
     * called last wins.
     */
    public void setProjectInfo(String projectId, String projectName, MapRoles mapRoles, String infoId) {
        mProjectId = projectId;
        mProjectName = projectName;
        mInfoId = infoId;
        mMapRoles = mapRoles;
    }

    private Fragment mContextFragment;
    private Activity mContextActivity;

    public void setContextFragment(Fragment contextFragment) {
        mContextFragment = contextFragment;
    }

    public void setContextActivity(Activity mContextActivity) {
        this.mContextActivity = mContextActivity;
    }

    /**
     * Builds the adapter from weather data that is already formatted. The argument replaces the
     * field's default instance as it is, so a null argument leaves mFormatWeatherBean null.
     * mWeatherBean is never set by this constructor and stays null.
     */
    public ApprovalColumnAdapter(List<RelatedColumnListBean> data, WeatherBean.FormatWeatherBean formatWeatherBean) {
        super(R.layout.item_approval_column, data);
        // Holds the same list reference the caller passed in, not a copy.
        this.mData = data;
        mFormatWeatherBean = formatWeatherBean;
        // Runs only after mFormatWeatherBean has been assigned.
        setWeatherBaseInfo();
        setMultiTypeDelegate(new MultiTypeDelegate<RelatedColumnListBean>() {
            @Override
            protected int getItemType(RelatedColumnListBean entity) {
                // A sample column id of "1" marks the weather row and wins over every other field,
                // including columnType and labelType. Comparing with "1".equals also keeps a null
                // id from throwing.
                if (!TextUtils.isEmpty(entity.getSampleColumnId()) && "1".equals(entity.getSampleColumnId()))
                    return 1001;//天气（系数类）
                else if ("childTitle".equals(entity.getColumnType())) {
                    return 1009;
                } else if (!TextUtils.isEmpty(entity.getLabelType())) {
                    switch (entity.getLabelType()) {
                        case "1":
                            //输入框
                            return 1003;
                        case "2":
                            //数字(系数)
                            return 1004;
                        case "3":
                            //日期
                            return 1005;
                        case "4":
                            //文本
                            if (!TextUtils.isEmpty(entity.getTextareaType())) {
                                if ("1".equals(entity.getTextareaType())) {
                                    return 1007;
                                } else {
                                    return 1006;
                                }
                            } else {
                                return 1002;
                            }
                        case "5":
                            //下拉
                            return 1008;

                        case "6":
                            //下拉
                            return 1011;
                        // The label type "1010" is the same number as the view type it maps to.
                        // Keep the two in step if either one changes.
                        case "1010":
                            //子附件
                            return 1010;
                        // Any unknown label type falls back to the plain column layout rather than
                        // failing.
                        default:
                            return 1002;//默认
                    }
                } else {
                    return 1002;//默认
                }
            }
        });
        // Every value that getItemType can return must be registered here, or that row has no
        // layout. 1002, 1003 and 1007 share one layout, and 1008 and 1011 share another. Their
        // separate type ids are what let the binding code tell them apart.
        getMultiTypeDelegate()
                .registerItemType(1001, R.layout.item_approval_weather_column)//天气（系数类）
                .registerItemType(1002, R.layout.item_approval_column)//请填写
                .registerItemType(1004, R.layout.item_approval_number)//数字
                .registerItemType(1005, R.layout.item_approval_date)//日期
                .registerItemType(1006, R.layout.item_approval_explain)//文本
                .registerItemType(1007, R.layout.item_approval_column)//文本
                .registerItemType(1003, R.layout.item_approval_column)//输入框
                .registerItemType(1008, R.layout.item_approval_select_list)//下拉列表
                .registerItemType(1011, R.layout.item_approval_select_list)//下拉列表
                .registerItemType(1009, R.layout.item_approval_child_title_column)//作业项标题
                .registerItemType(1010, R.layout.item_approval_child_attachment_column);//子表单附件选择
    }

    /**
     * Builds the adapter from raw weather data. The raw values are copied into a new
     * FormatWeatherBean only when both the bean and its data are non-null. Otherwise the field
     * keeps its default empty FormatWeatherBean.
     */
    public ApprovalColumnAdapter(List<RelatedColumnListBean> data, WeatherBean weatherBean) {
        super(R.layout.item_approval_column, data);
        this.mData = data;
        mWeatherBean = weatherBean;
        if (mWeatherBean != null && mWeatherBean.getData() != null) {
            mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
            mFormatWeatherBean.setWea(mWeatherBean.getData().getWea());
            // tem1 is stored as the top temperature and tem2 as the low temperature.
            mFormatWeatherBean.setTopTem(mWeatherBean.getData().getTem1());
            mFormatWeatherBean.setLowTem(mWeatherBean.getData().getTem2());
            mFormatWeatherBean.setWind(mWeatherBean.getData().getWin());
            mFormatWeatherBean.setWindSpeed(mWeatherBean.getData().getWin_speed());
            mFormatWeatherBean.setHumidity(mWeatherBean.getData().getHumidity());
        }
        // This runs before a null weatherBean is replaced below, so mWeatherBean can still be null
        // at this point.
        setWeatherBaseInfo();
        // From here on mWeatherBean is never null when this constructor was used. A bean whose
        // data is null is kept as it is.
        if (weatherBean == null) {
            mWeatherBean = new WeatherBean();
        }
        // This must match the mapping in the other constructor, so that both build paths give each
        // row the same type.
        setMultiTypeDelegate(new MultiTypeDelegate<RelatedColumnListBean>() {
            @Override
            protected int getItemType(RelatedColumnListBean entity) {
                if (!TextUtils.isEmpty(entity.getSampleColumnId()) && "1".equals(entity.getSampleColumnId()))
                    return 1001;//天气（系数类）
                else if ("childTitle".equals(entity.getColumnType())) {
                    return 1009;
                } else if (!TextUtils.isEmpty(entity.getLabelType())) {
                    switch (entity.getLabelType()) {
                        case "1":
                            //输入框
                            return 1003;
                        case "2":
                            //数字(系数)
                            return 1004;
                        case "3":
                            //日期
                            return 1005;
                        case "4":
                            //文本
                            if (!TextUtils.isEmpty(entity.getTextareaType())) {
                                if ("1".equals(entity.getTextareaType())) {
                                    return 1007;
                                } else {
                                    return 1006;
                                }
                            } else {
                                return 1002;
                            }
                        case "5":
                            //下拉
                            return 1008;

                        case "6":
                            //下拉
                            return 1011;
                        case "1010":
                            //子附件
                            return 1010;
                        default:
                            return 1002;//默认
                    }
                } else {
                    return 1002;//默认
                }
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1001, R.layout.item_approval_weather_column)//天气（系数类）
                .registerItemType(1002, R.layout.item_approval_column)//请填写
                .registerItemType(1004, R.layout.item_approval_number)//数字
                .registerItemType(1005, R.layout.item_approval_date)//日期
                .registerItemType(1006, R.layout.item_approval_explain)//文本
                .registerItemType(1007, R.layout.item_approval_column)//文本
                .registerItemType(1003, R.layout.item_approval_column)//输入框
                .registerItemType(1008, R.layout.item_approval_select_list)//下拉列表
                .registerItemType(1011, R.layout.item_approval_select_list)//下拉列表
                .registerItemType(1009, R.layout.item_approval_child_title_column)//作业项标题
                .registerItemType(1010, R.layout.item_approval_child_attachment_column);//子表单附件选择
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 设置内容是是否可以编辑
     */
    private boolean mContentIsEdit = true;

    public void setContentIsEdit(boolean contentIsEdit) {
        mContentIsEdit = contentIsEdit;
    }

    public boolean getContentIsEdit() {
        return mContentIsEdit;
    }

    private AddContentListener mAddContentListener;

    private SelectPreTemWork mSelectPreTemWork;

    private String mWorkTemplateTitle;

    private String mlimitFlag;

    public interface AddContentListener {
        void onSelectContentClick(int position, int type);
    }

    public interface SelectPreTemWork {
        void onSelectPreTemWorkClick(int position, String type);
    }


    private SearchColumnDictionaryListener mSearchColumnDictionaryListener;

    public interface SearchColumnDictionaryListener {
        void onSearchColumnDictionaryListener(String requestType, String columnId, String title, String errorType, int pos, EditText editText);
    }

    public void setSearchColumnDictionaryListener(SearchColumnDictionaryListener searchColumnDictionaryListener) {
        mSearchColumnDictionaryListener = searchColumnDictionaryListener;
    }

    public void setCreateType(boolean isCreate) {
        mIsCreate = isCreate;
    }

    public String getSelectAttachmentWorkTemId() {
        return mSelectAttachmentWorkTemId;
    }

    public void setSelectAttachmentWorkTemId(String selectAttachmentWorkTemId) {
        mSelectAttachmentWorkTemId = selectAttachmentWorkTemId;
    }

    public String getSelectAttachmentGroupPos() {
        return mSelectAttachmentGroupPos;
    }

    public void setSelectAttachmentGroupPos(String selectAttachmentGroupPos) {
        mSelectAttachmentGroupPos = selectAttachmentGroupPos;
    }

    public String getSelectAttachmentType() {
        return mSelectAttachmentType;
    }

    public void setSelectAttachmentType(String selectAttachmentType) {
        mSelectAttachmentType = selectAttachmentType;
    }

    public void setIsApprovalRetrialOrComments(boolean isApprovalRetrialOrComments) {
        mIsApprovalRetrialOrComments = isApprovalRetrialOrComments;
    }

    public void setTid(String tid) {
        mTid = tid;
    }

}
