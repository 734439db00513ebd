/*
 * Renders the rows of an approval form in a RecyclerView. The constructors map each
 * RelatedColumnListBean to one of eleven item types, and convert binds content, editability and
 * click handlers for each type. Typed text reaches the beans through per-row TextSwitcher
 * watchers. These wait for a pause and then call onTextChangeFormat, which writes the content back
 * and recomputes the fields listed in the edited row's receiver ids (sums, products, date spans).
 * It then reruns mathNormalColumn over the whole list and, when no refresh listener is set, the
 * fixed-template math. Child groups under a childTitle row are added from a template fetched by
 * getBaseWorkTem, removed, collapsed and renumbered by formatChildColumnGroupIdNumber. The row
 * list in mData, the weather values, the selected attachment group and the edit and change-mode
 * flags are shared by all bindings, so changing them needs a rebind.
 */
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.ixrefen.app.activity.ChildColumnReceiptAttachmentTableActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.DecimalTextFilter;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.Urls;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import com.ixrefen.app.activity.AttachmentGridActivity;
import com.ixrefen.app.activity.DocumentActivity;
import com.ixrefen.app.activity.ImageViewGlideActivity;
import com.ixrefen.app.uikit.common.media.picker.PickImageHelper;
import com.ixrefen.app.uikit.common.media.picker.activity.PickImageActivity;
import com.ixrefen.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.ixrefen.app.utils.AttachmentMarkUtils;
import com.ixrefen.app.utils.FilePickerUtil;
import com.ixrefen.app.utils.ManageCompanyUtils;
import com.ixrefen.model.eventModels.EventAttachmentListBean;
import org.greenrobot.eventbus.EventBus;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.ColumnUtils;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.Utilities;
import java.util.Calendar;
import java.util.Date;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.ixrefen.app.uikit.common.util.sys.ScreenUtil;
import com.ixrefen.app.view.StatusCheckBox;
import com.ixrefen.app.view.spinner.SpinnerAdapter;
import com.ixrefen.app.view.spinner.SpinnerPopWindow;
import com.ixrefen.model.Common;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ixrefen.app.uikit.common.util.storage.StorageType;
import com.ixrefen.app.uikit.common.util.storage.StorageUtil;
import com.ixrefen.app.uikit.common.util.string.StringUtil;
import com.ixrefen.app.utils.Constants;
import com.ixrefen.app.utils.InvalidUtil;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.callback.JsonDialogCallBack;
import com.ixrefen.model.ApprovalTemplateList;
import com.ixrefen.model.CommonResponse;
import com.ixrefen.model.GetCreateTemInfo;
import java.io.IOException;
import java.util.Arrays;
import com.ixrefen.model.ApprovalColumnDictionaryBean;
import android.os.Handler;

/**
 * Acts as the FileTypeGridView delegate for attachment rows, so taps on a grid's add, delete and
 * preview items arrive here. It is also the grid's ChildColumnInfo, which tells the adapter which
 * child template and group a grid belongs to. As the bottom dialog listener it receives the chosen
 * attachment source. One adapter instance therefore serves every attachment grid in the list. The
 * selected template id and group id fields decide which grid a later callback applies to.
 */
public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements
        FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener,
        FileTypeGridView.ChildColumnInfo {

    /**
     * Implemented by the host to receive computed numbers. mathNormalColumn calls it once for
     * every number sender it processes on a normal row that has an operator type, whenever the
     * running result text passes Utilities.isNumeric. It passes the receiving bean together with
     * that text converted by Utilities.formatMoneyToDouble.
     */
    public interface OnCalculateNumberListener {
        void onReceive(RelatedColumnListBean columnListBean, double dou);
    }

    /**
     * Called after every receipt attachment of one child group has been deleted from the grid's
     * delete-group action. The attachment list passed is always empty. The id list holds each
     * distinct file version name that was removed, in reverse list order.
     */
    public interface ApprovalColumnListener {
        void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> attachments, ArrayList<String> ids);
    }

    /**
     * Fired after a child group is added, removed, expanded or collapsed. It also fires when a
     * template load finds no matching child block to insert into, so the host can react once the
     * row list has settled.
     */
    public interface OnDataLoaded {
        void onDataLoaded();
    }

    /**
     * Receives the list positions whose content was recomputed by the arithmetic helpers, so the
     * host can refresh just those rows. Whether this listener is set also changes behaviour in
     * onTextChangeFormat: with it set, the fixed-template math is skipped there.
     */
    public interface RefreshColumnListListener {
        void refreshColumnList(ArrayList<Integer> indexList);
    }

    private static final int FROM_PHOTO = 1;
    private static final int ATTACHMENT_LIMIT = 50;
    /**
     * Package-visible and optional; the one call site in mathNormalColumn checks it for null
     * before use.
     */
    OnCalculateNumberListener calculateNumberListener;
    /**
     * Role map read by the engineering-drawing source in onBottomDialogItemsClick. It is also
     * handed to each attachment grid at bind time. A null map, or one lacking both checked keys,
     * blocks the drawing picker with a toast.
     */
    private MapRoles mMapRoles;
    /**
     * When non-empty, the attachment source dialog gains an extra entry and an extra icon.
     * onBottomDialogItemsClick then remaps the tapped indices to cope with the shift.
     */
    private String mTid;
    private ArrayList<String> humidityArrayList;
    private ArrayList<String> temperatureArrayList;
    private ArrayList<String> mWindArrayList;
    private ApprovalColumnListener mApprovalColumnListener;
    private LinearLayoutManager mApprovalTemLayoutManager;
    /**
     * Snapshot taken when an add tile is tapped: the grid's attachments plus the grid's child
     * receipt attachments. The document and chat-record sources post it to AttachmentMarkUtils,
     * and the chat-record source derives its remaining capacity from its size.
     */
    private List<AttachmentBean> mBottomDialogAttachmentList;
    /**
     * The list adapter inside the most recent multi-select dialog. It is replaced each time a
     * dialog opens, and the select-all handler reads this field at click time.
     */
    BaseQuickAdapter<HashMap<String, Boolean>, BaseViewHolder> mFatherListAdapter;
    private OnDataLoaded mOnDataLoaded;
    /**
     * The list given to the constructor. The label lookup and formula helpers read and write rows
     * here, while the child-group helpers work on getData().
     */
    private List<RelatedColumnListBean> mData;

    /**
     * Overrides the company manage flag when choosing the fourth attachment source title. When
     * null, the flag from ManageCompanyUtils decides instead.
     */
    private String mViewType;
    WeatherBean mWeatherBean;


    /**
     * 天气基础信息（元信息）
     */

    private WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    /**
     * Set only when position 0 is bound: true if that row's column type is "pre". Rows bound later
     * read whatever value the last binding of position 0 left here.
     */
    private boolean hasPreTem = false;
    /**
     * Scratch flag for the header logic in convert. Each binding resets it and scans the list for
     * a weather row.
     */
    private boolean mHasWeather = false;
    private RefreshColumnListListener mRefreshColumnListListener;

    /**
     * Controls two things. When true, a new child group is fetched without the extra attachment
     * row. Also, removing all groups of a template then deletes its childTitle row as well.
     */
    private boolean mIsApprovalRetrialOrComments = false;
    private String mInfoId = "";
    private boolean mIsCreate = false;
    /**
     * Identify the child template and group that the last attachment action belonged to.
     * onClickDeleteNinePhotoItem and the host's activity-result handling read them to find the
     * right attachment row.
     */
    private String mSelectAttachmentWorkTemId = "";
    private String mSelectAttachmentGroupPos = "";
    private String mSelectAttachmentType = "";
    private String mProjectId = "";
    private String mProjectName = "";
    /**
     * Shared between every TextSwitcher and the fixed-template math. The watcher captures the
     * previous text of one label only while this is true, and the infoAdd computation sets it back
     * to true.
     */
    private boolean saveBeforeText = true;
    private double dayEnd = 0;
    private String olderTextStr = "default";
    /**
     * Change mode lets child rows whose first batch has not ended be edited even in a read-only
     * form. It disables the item view of every other row and always shows the add-group icon on
     * child title rows.
     */
    private boolean isChangeMode = false;

    public void setMapRoles(MapRoles mapRoles) {
        mMapRoles = mapRoles;
    }

    /**
     * Stores values that are read at bind time and passed to every attachment grid and to the
     * child title link. They must be set before the rows bind, or the rows must be rebound after.
     */
    public void setProjectInfo(String projectId, String projectName, MapRoles mapRoles, String infoId) {
        mProjectId = projectId;
        mProjectName = projectName;
        mInfoId = infoId;
        mMapRoles = mapRoles;
    }

    /**
     * Host used to start pickers for a result. Every call site tries the activity first, then the
     * fragment. If neither is set, the action silently does nothing.
     */
    private Fragment mContextFragment;
    private Activity mContextActivity;

    public void setContextFragment(Fragment contextFragment) {
        mContextFragment = contextFragment;
    }

    public void setContextActivity(Activity mContextActivity) {
        this.mContextActivity = mContextActivity;
    }

    /**
     * Builds the adapter from weather values that are already formatted. The formatted bean
     * replaces the field's default instance and later receives the user's weather edits. The wind,
     * temperature and humidity option lists are built before the item types are registered.
     */
    public ApprovalColumnAdapter(List<RelatedColumnListBean> data, WeatherBean.FormatWeatherBean formatWeatherBean) {
        super(R.layout.item_approval_column, data);
        this.mData = data;
        mFormatWeatherBean = formatWeatherBean;
        setWeatherBaseInfo();
        setMultiTypeDelegate(new MultiTypeDelegate<RelatedColumnListBean>() {
            @Override
            protected int getItemType(RelatedColumnListBean entity) {
                // Priority of the type mapping. Sample column id "1" always means weather (1001),
                // whatever the label type. Then childTitle rows become 1009. Then the label type
                // decides. Label type "4" picks by textarea type: "1" gives 1007, any other
                // non-empty value gives 1006, and an empty one gives 1002. Unknown or empty label
                // types fall back to 1002. For example, a row with label type "2" and sample
                // column id "1" renders as weather, not as a number.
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
        // Every code returned by getItemType must be registered here and handled in convert's
        // switch. Codes 1002, 1003 and 1007 share one layout, as do 1008 and 1011, because convert
        // tells them apart by code, not by layout.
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
     * Builds the adapter from a raw WeatherBean. When the bean has data, its weather, high and low
     * temperature, wind, wind speed and humidity are copied into a fresh formatted bean. When the
     * bean exists but has no data, the default formatted instance is kept empty.
     */
    public ApprovalColumnAdapter(List<RelatedColumnListBean> data, WeatherBean weatherBean) {
        super(R.layout.item_approval_column, data);
        this.mData = data;
        mWeatherBean = weatherBean;
        if (mWeatherBean != null && mWeatherBean.getData() != null) {
            mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
            mFormatWeatherBean.setWea(mWeatherBean.getData().getWea());
            mFormatWeatherBean.setTopTem(mWeatherBean.getData().getTem1());
            mFormatWeatherBean.setLowTem(mWeatherBean.getData().getTem2());
            mFormatWeatherBean.setWind(mWeatherBean.getData().getWin());
            mFormatWeatherBean.setWindSpeed(mWeatherBean.getData().getWin_speed());
            mFormatWeatherBean.setHumidity(mWeatherBean.getData().getHumidity());
        }
        setWeatherBaseInfo();
        // A null argument is replaced with an empty WeatherBean after the copy above, so
        // mWeatherBean is never null after construction.
        if (weatherBean == null) {
            mWeatherBean = new WeatherBean();
        }
        // Same type mapping as the other constructor. The two copies must be kept identical, or
        // lists built through different constructors will render the same row differently.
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

    /**
     * Read while binding, so the host must refresh the list after changing it. Read-only mode
     * hides add icons, disables inputs and pickers, and hides empty attachment rows.
     */
    public void setContentIsEdit(boolean contentIsEdit) {
        mContentIsEdit = contentIsEdit;
    }

    public boolean getContentIsEdit() {
        return mContentIsEdit;
    }

    private AddContentListener mAddContentListener;

    private SelectPreTemWork mSelectPreTemWork;

    private String mWorkTemplateTitle;

    /**
     * When "1", each child template is limited to three groups. The add-group handler on the title
     * row checks the group count kept by formatChildColumnGroupIdNumber.
     */
    private String mlimitFlag;

    /**
     * Called with the adapter position and item type when the add icon of a text or date row is
     * tapped. It is also called after a single or multiple choice is confirmed. The dropdown call
     * sites do not check it for null, so it must be set whenever dropdown rows are editable.
     */
    public interface AddContentListener {
        void onSelectContentClick(int position, int type);
    }

    /**
     * Called when the header of a pre row is tapped. The second argument is the row's template id,
     * not a type.
     */
    public interface SelectPreTemWork {
        void onSelectPreTemWorkClick(int position, String type);
    }


    private SearchColumnDictionaryListener mSearchColumnDictionaryListener;

    /**
     * The one call site, in onTextChangeFormat, passes these arguments in order: the row's label
     * name, the current text, the child template id, the child group id, the position and the
     * EditText. The last two ids are "-1" for rows that are not child rows.
     */
    public interface SearchColumnDictionaryListener {
        void onSearchColumnDictionaryListener(String requestType, String columnId, String title, String errorType, int pos, EditText editText);
    }

    public void setSearchColumnDictionaryListener(SearchColumnDictionaryListener searchColumnDictionaryListener) {
        mSearchColumnDictionaryListener = searchColumnDictionaryListener;
    }

    /**
     * In create mode the child title name is plain black text with an empty click handler.
     * Otherwise it is blue and opens the statistics web page.
     */
    public void setCreateType(boolean isCreate) {
        mIsCreate = isCreate;
    }

    /**
     * The selection pair is written when a grid reports its group, when the receipt text or
     * delete-group action is tapped, or by the host. onClickDeleteNinePhotoItem relies on both
     * fields naming an existing group.
     */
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

    /**
     * Read when a child group is added (the attachment row is left out) and when all groups of a
     * template are removed (the title row is removed too).
     */
    public void setIsApprovalRetrialOrComments(boolean isApprovalRetrialOrComments) {
        mIsApprovalRetrialOrComments = isApprovalRetrialOrComments;
    }

    /**
     * An empty or null value hides the chat-record attachment source.
     */
    public void setTid(String tid) {
        mTid = tid;
    }

    /**
     * Callback for the weather spinner popups. onSelect receives the chosen display text.
     */
    public interface SpinnerSelectListener {
        void onDismiss();

        void onSelect(String selected);
    }

    /**
     * Callback for the single-choice bottom picker. onSelect receives the index of the first
     * picker column, and onDismiss is never called by showCustomPickerView.
     */
    public interface BottomDialogSelectListener {
        void onDismiss();

        void onSelect(int selectInt);
    }

    /**
     * Callback for the multi-select dialog. onSelect receives the whole list of one-entry maps,
     * each holding an option name and its checked state.
     */
    public interface BottomSelectMoreDialogSelectListener {
        void onDismiss();

        void onSelect(ArrayList<HashMap<String, Boolean>> arrayList);
    }

    /**
     * Binds one row in three phases. The first sets the shared header, divider, numbering and
     * group icons, which depend on the row's place in its template or child group. The second is a
     * switch on the item type that fills content and wires listeners. The third applies collapse
     * state and change-mode enabling. Every view state is set explicitly in both branches because
     * holders are recycled between rows of different templates.
     */
    @Override
    protected void convert(BaseViewHolder helper, RelatedColumnListBean item) {
        // Only the binding of position 0 updates the pre-template flag; other rows reuse the
        // stored value.
        if (helper.getAdapterPosition() == 0) {
            hasPreTem = "pre".equals(item.getColumnType());
        }

        boolean isChildTitle = "childTitle".equals(item.getColumnType());
        boolean isChild = "child".equals(item.getColumnType());
        // Recomputed for every bound row by scanning the whole list, so the cost of binding grows
        // with the number of rows.
        mHasWeather = false;
        for (int i = 0; i < getData().size(); i++) {
            if (!TextUtils.isEmpty(getData().get(i).getSampleColumnId()) && "1".equals(getData().get(i).getSampleColumnId())) {
                mHasWeather = true;
                break;
            }
        }
        boolean isPre = "pre".equals(item.getColumnType());
        // The top divider is hidden only on the very first list row.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.column_title_ll_line, false);
        } else {
            helper.setGone(R.id.column_title_ll_line, true);
        }
        // BaseViewHolder.setGone(id, true) makes a view VISIBLE and setGone(id, false) makes it
        // GONE, while setVisible switches between VISIBLE and INVISIBLE; read the branches below
        // in that sense. Only the first field of a non-child template can show a header.
        if (item.getPositionInt() == 0 && !isChild) {
            if (isPre) {
                helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
                // For a pre template with preShowFlag "1", its first row keeps its header but
                // hides its content. The rest of that template's rows hide their whole background
                // in the else branch below, which collapses the block to one header.
                if ("1".equals(item.getPreShowFlag())) {
                    helper.getView(R.id.column_content_ll).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.column_content_ll).setVisibility(View.VISIBLE);
                }
                helper.setVisible(R.id.column_title_ll, true);
                helper.setText(R.id.column_title_tv, "前置：");
                helper.setImageResource(R.id.iv_1, R.drawable.ic_pre_column_blue);
                // Example: template name "Plan" with pre task title "Step A" shows both names on
                // two lines. Without a pre task title, only the template name is shown.
                helper.setText(R.id.column_title_name_tv, !TextUtils.isEmpty(item.getPreTaskTitle()) ? item.getTemName() + "\n" + item.getPreTaskTitle() : item.getTemName());

                // The weather row never offers the add-pre icon. Other first rows of a pre
                // template show it only in edit mode.
                if (helper.getItemViewType() == 1001) {
                    helper.setVisible(R.id.add_pre_tem_iv, false);
                } else {
                    helper.setVisible(R.id.add_pre_tem_iv, mContentIsEdit);
                }
                helper.getView(R.id.column_title_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mSelectPreTemWork != null) {
                            mSelectPreTemWork.onSelectPreTemWorkClick(helper.getAdapterPosition(), item.getTemId());
                        }
                    }
                });

            } else if (hasPreTem) {
                // With a pre template and a weather row both present, only the weather row keeps
                // the default title; every other first field hides it. Without weather, or without
                // a pre template (the next branch), each first field shows the default title and
                // icon.
                if (mHasWeather) {
                    if (helper.getItemViewType() == 1001) {
                        helper.setGone(R.id.column_title_ll, true);
                        helper.setText(R.id.column_title_tv, R.string.title_position);
                        helper.setImageResource(R.id.iv_1, R.drawable.ic_found_content);
                        helper.setVisible(R.id.add_pre_tem_iv, false);
                    } else {
                        helper.setGone(R.id.column_title_ll, false);
                        helper.setText(R.id.column_title_tv, R.string.title_position);
                        helper.setImageResource(R.id.iv_1, R.drawable.ic_found_content);
                        helper.setVisible(R.id.add_pre_tem_iv, false);
                    }
                } else {
                    helper.setGone(R.id.column_title_ll, true);
                    helper.setText(R.id.column_title_tv, R.string.title_position);
                    helper.setImageResource(R.id.iv_1, R.drawable.ic_found_content);
                    helper.setVisible(R.id.add_pre_tem_iv, false);
                }
            } else {
                helper.setGone(R.id.column_title_ll, true);
                helper.setText(R.id.column_title_tv, R.string.title_position);
                helper.setImageResource(R.id.iv_1, R.drawable.ic_found_content);
                helper.setVisible(R.id.add_pre_tem_iv, false);
            }
        } else {
            // Rows that are not the first of their template, and all child rows, never show the
            // title block. A pre row with preShowFlag "1" hides its background here, which is how
            // the pre block stays collapsed.
            helper.setGone(R.id.column_title_ll, false);
            if ("1".equals(item.getPreShowFlag()) && isPre) {
                helper.getView(R.id.column_bg_ll).setVisibility(View.GONE);
            } else if (isPre) {
                helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
            }
        }
        if (!isChildTitle) {
            // view7 is hidden on the last list row and on rows flagged as the bottom of their
            // template, of their child block, or of the pre block when a pre template exists. On
            // other rows it is shown. view8 is hidden either way. Child title rows leave both
            // untouched.
            if ((helper.getAdapterPosition() == getItemCount() - 1) || item.isBottomColumn() || item.isChildBottomColumn() || (item.isPreBottomColumn() && hasPreTem)) {
                helper.setGone(R.id.view7, false);
                helper.setGone(R.id.view8, false);
            } else {
                helper.setGone(R.id.view7, true);
                helper.setGone(R.id.view8, false);
            }
        }

        if (item.getPositionInt() == 0) {
            mHasWeather = helper.getItemViewType() == 1001;
        } else {
            mHasWeather = false;
        }
        // The first field of each child group carries the group number and, in edit mode, the
        // delete and add icons for that group.
        if (isChild && item.getPositionInt() == 0) {
            helper.setVisible(R.id.column_name_tv, true);

            // getChildGroupId must be an integer string, or parseInt throws.
            // formatChildColumnGroupIdNumber keeps ids as "0", "1" and so on, and a new group's
            // temporary id "9999999" is renumbered before the list is refreshed.
            helper.setVisible(R.id.number_tv, true);
            // 子流程排序 从0开始，但排序是从1开始
            helper.setText(R.id.number_tv, (Integer.parseInt(item.getChildGroupId()) + 1) + "");

            if (mContentIsEdit) {
                helper.setVisible(R.id.delete_child_iv, true);
                helper.setVisible(R.id.add_child_group_iv, true);

                // Deletes only this group's rows. The group id is read from the item at click
                // time, so it is the renumbered id of the current binding.
                helper.getView(R.id.delete_child_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeChildInGroup(getData(), item.getChildWorkTemId(), item.getChildGroupId());
                        notifyDataSetChanged();
                    }
                });

                // Makes the template's rows visible first, then loads a new group. The private
                // addChildInGroup inserts it right after the last row of this group rather than at
                // the end of the template, and renumbering then shifts the later groups up by one.
                helper.getView(R.id.add_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandAllChildInGroup(getData(), item.getChildWorkTemId(), true);
                        addChildInGroup(getData(), item.getChildWorkTemId(), item.getChildGroupId(), null);
                    }
                });
            } else {
                helper.setGone(R.id.delete_child_iv, false);
                helper.setGone(R.id.add_child_group_iv, false);
            }

        } else {
            // Weather, explanation, child title and both dropdown types have no separate name or
            // number view in use, so both are hidden.
            if (helper.getItemViewType() == 1006 || helper.getItemViewType() == 1001 || helper.getItemViewType() == 1009 || helper.getItemViewType() == 1008 || helper.getItemViewType() == 1011) {
                helper.getView(R.id.column_name_tv).setVisibility(View.GONE);
                helper.getView(R.id.number_tv).setVisibility(View.GONE);

            } else {
                helper.setVisible(R.id.column_name_tv, true);

                helper.setVisible(R.id.number_tv, true);
                if (isChild && item.getPositionInt() == 0 && !isChildTitle) {
                    helper.setVisible(R.id.number_tv, true);
                    // 子流程排序 从0开始，但排序是从1开始
                    helper.setText(R.id.number_tv, (Integer.parseInt(item.getChildGroupId()) + 1) + "");
                } else {
                    helper.getView(R.id.number_tv).setVisibility(View.GONE);
                    helper.setText(R.id.number_tv, "");
                }
            }
            // Rows that do not start a child group must not keep group icons left over from a
            // recycled holder.
            helper.setGone(R.id.delete_child_iv, false);
            helper.setGone(R.id.add_child_group_iv, false);
        }

        switch (helper.getItemViewType()) {
            ////////////////////// --------------- 天气 --------------- //////////////////////
            case 1001:
                // The weather texts are filled only when a weather description exists. Otherwise
                // the views keep whatever text the layout or a recycled binding left.
                if (mFormatWeatherBean != null && mFormatWeatherBean.getWea() != null) {
                    helper.setText(R.id.temp_weather, mFormatWeatherBean.getWea());
                    helper.setText(R.id.temp_wind_speed_et, mFormatWeatherBean.getWindSpeed());
                    helper.setText(R.id.temp_wind_tv, mFormatWeatherBean.getWind());
                    helper.setText(R.id.temp_top_temperature_tv, mFormatWeatherBean.getTopTem());
                    helper.setText(R.id.temp_min_temperature_tv, mFormatWeatherBean.getLowTem());
                    helper.setText(R.id.temp_humidity_tv, mFormatWeatherBean.getHumidity());
                }
                EditText weatherEt = helper.getView(R.id.temp_weather);
                EditText windSpeedEt = helper.getView(R.id.temp_wind_speed_et);
                TextView minTemperatureTv = helper.getView(R.id.temp_min_temperature_tv);
                TextView windTv = helper.getView(R.id.temp_wind_tv);
                TextView topTemperatureTv = helper.getView(R.id.temp_top_temperature_tv);
                TextView humidityTv = helper.getView(R.id.temp_humidity_tv);
                weatherEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                windSpeedEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                minTemperatureTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                windTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                topTemperatureTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                humidityTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                // Each weather EditText keeps its watcher in its tag. Removing the old one before
                // adding a new one stops watchers from piling up on a recycled view, which would
                // otherwise write every keystroke several times.
                if (weatherEt.getTag() instanceof TextWatcher) {
                    weatherEt.removeTextChangedListener((TextWatcher) weatherEt.getTag());
                }
                // The watcher writes straight into the shared formatted weather bean.
                // getWeatherContent then returns the edited values without any further step.
                TextWatcher weatherWatcher = new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        mFormatWeatherBean.setWea(editable.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    }
                };
                weatherEt.addTextChangedListener(weatherWatcher);
                weatherEt.setTag(weatherWatcher);
                if (windSpeedEt.getTag() instanceof TextWatcher) {
                    windSpeedEt.removeTextChangedListener((TextWatcher) windSpeedEt.getTag());
                }
                TextWatcher windSpeedWatcher = new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        mFormatWeatherBean.setWindSpeed(editable.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    }
                };
                windSpeedEt.addTextChangedListener(windSpeedWatcher);
                windSpeedEt.setTag(windSpeedWatcher);
                // Each picker field opens a dropdown of prepared options with the current value
                // preselected. The arrow points up while the dropdown is open. A selection updates
                // both the view and the formatted weather bean, and dismissal turns the arrow back
                // down.
                minTemperatureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        helper.setImageResource(R.id.temp_min_temperature_iv, R.drawable.ic_arrow_up);
                        showPop(view, temperatureArrayList, mFormatWeatherBean.getLowTem(), new SpinnerSelectListener() {
                            @Override
                            public void onSelect(String selected) {
                                helper.setText(R.id.temp_min_temperature_tv, selected);
                                mFormatWeatherBean.setLowTem(selected);
                            }

                            @Override
                            public void onDismiss() {
                                helper.setImageResource(R.id.temp_min_temperature_iv, R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                // Humidity uses the list from 100% down to 20%. The temperature pickers share the
                // list from 50℃ down to -40℃.
                helper.getView(R.id.temp_humidity_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        helper.setImageResource(R.id.temp_humidity_iv, R.drawable.ic_arrow_up);
                        showPop(view, humidityArrayList, mFormatWeatherBean.getHumidity(), new SpinnerSelectListener() {
                            @Override
                            public void onSelect(String selected) {
                                helper.setText(R.id.temp_humidity_tv, selected);
                                mFormatWeatherBean.setHumidity(selected);
                            }

                            @Override
                            public void onDismiss() {
                                helper.setImageResource(R.id.temp_humidity_iv, R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                windTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        helper.setImageResource(R.id.temp_wind_iv, R.drawable.ic_arrow_up);
                        showPop(view, mWindArrayList, mFormatWeatherBean.getWind(), new SpinnerSelectListener() {
                            @Override
                            public void onSelect(String selected) {
                                helper.setText(R.id.temp_wind_tv, selected);
                                mFormatWeatherBean.setWind(selected);
                            }

                            @Override
                            public void onDismiss() {
                                helper.setImageResource(R.id.temp_wind_iv, R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                topTemperatureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        helper.setImageResource(R.id.temp_top_temperature_iv, R.drawable.ic_arrow_up);
                        showPop(view, temperatureArrayList, mFormatWeatherBean.getTopTem(), new SpinnerSelectListener() {
                            @Override
                            public void onSelect(String selected) {
                                helper.setText(R.id.temp_top_temperature_tv, selected);
                                mFormatWeatherBean.setTopTem(selected);
                            }

                            @Override
                            public void onDismiss() {
                                helper.setImageResource(R.id.temp_top_temperature_iv, R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                // Read-only mode disables both text fields and the wind, temperature and humidity
                // pickers, and hides all picker arrows.
                if (mContentIsEdit) {
                    weatherEt.setEnabled(true);
                    windSpeedEt.setEnabled(true);
                    minTemperatureTv.setClickable(true);
                    topTemperatureTv.setClickable(true);
                    windTv.setClickable(true);
                    helper.setVisible(R.id.temp_wind_iv, true);
                    helper.setVisible(R.id.temp_min_temperature_iv, true);
                    helper.setVisible(R.id.temp_humidity_iv, true);
                    helper.setVisible(R.id.temp_top_temperature_iv, true);
                } else {
                    // setOnClickListener above has already made each picker view clickable. This
                    // branch must therefore run after the listeners are attached, so the clickable
                    // flags it clears stay cleared.
                    helper.setVisible(R.id.temp_wind_iv, false);
                    helper.setVisible(R.id.temp_min_temperature_iv, false);
                    helper.setVisible(R.id.temp_humidity_iv, false);
                    helper.setVisible(R.id.temp_top_temperature_iv, false);
                    weatherEt.setEnabled(false);
                    windSpeedEt.setEnabled(false);
                    minTemperatureTv.setClickable(false);
                    topTemperatureTv.setClickable(false);
                    windTv.setClickable(false);
                    humidityTv.setClickable(false);
                }
                break;
            ////////////////////// --------------- 文本输入 --------------- //////////////////////
            case 1002:
            case 1003:
            case 1007:
                // Handles plain text, input box and textarea type "1" rows with one layout. An
                // EditText is shown when editable, otherwise a TextView.
                EditText contentEt = helper.getView(R.id.column_content_et);
                TextView contentTv = helper.getView(R.id.column_content_tv);
                contentEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                contentTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                // item复用时，删除之前添加的监听
                if (contentEt.getTag() instanceof TextSwitcher) {
                    contentEt.removeTextChangedListener((TextSwitcher) contentEt.getTag());
                }
                // In edit mode every non-pre text row shows the add icon. The hosting listener
                // decides what the add action inserts.
                helper.setVisible(R.id.add_content_iv, mContentIsEdit && !isPre);

                /***********  name显示表单label ***********/
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    helper.setText(R.id.column_name_tv, item.getLabelName());
                } else {
                    helper.setText(R.id.column_name_tv, item.getTitle());
                }

                // Content is chosen in this order: stored content, then the default value (which
                // is also saved into the bean), then the empty content. This text is set after the
                // old watcher has been removed and before the new one is added, so binding never
                // starts a recalculation.
                if (!TextUtils.isEmpty(item.getContent())) {
                    helper.setText(R.id.column_content_tv, item.getContent());
                    helper.setText(R.id.column_content_et, item.getContent());
                    /***********  content显示defaultValue ***********/
                } else if (!TextUtils.isEmpty(item.getDefaultValue())) {
                    helper.setText(R.id.column_content_tv, item.getDefaultValue());
                    helper.setText(R.id.column_content_et, item.getDefaultValue());
                    item.setContent(item.getDefaultValue());
                } else {
                    helper.setText(R.id.column_content_tv, item.getContent());
                    helper.setText(R.id.column_content_et, item.getContent());
                }

                // A text row is editable only in edit mode, outside a pre template, when it has no
                // sender ids (it is not computed) and its readonly flag is exactly "0". A null
                // readonly flag therefore makes the row read-only.
                if (mContentIsEdit && !isPre && TextUtils.isEmpty(item.getSenderIds()) && "0".equals(item.getReadonlyFlag())) {
                    String contentStr = ((EditText) helper.getView(R.id.column_content_et)).getText().toString();

                    helper.setGone(R.id.column_content_et, true);
                    helper.setGone(R.id.column_content_tv, false);
                    helper.setGone(R.id.add_content_iv, true);
                    if (!TextUtils.isEmpty(item.getSenderIds())) {
                        contentEt.setHint("");
                    }
                } else {
                    String contentStr = ((TextView) helper.getView(R.id.column_content_tv)).getText().toString();
                    helper.setGone(R.id.column_content_et, false);
                    helper.setGone(R.id.column_content_tv, true);
                    helper.setGone(R.id.add_content_iv, false);
                }

                // 变更模式下子流程项可编辑
                if (isChangeMode && isChild && !"1".equals(item.getFirstBatchEnd())) {
                    helper.setGone(R.id.column_content_et, true);
                    helper.setGone(R.id.column_content_tv, false);
                    helper.setGone(R.id.add_content_iv, true);
                }

                View childView = helper.getView(R.id.add_content_iv);
                // The click reads the position at tap time and skips NO_POSITION (-1), which a
                // holder reports while its row is being removed. In change mode the add action is
                // allowed even on read-only forms.
                childView.setOnClickListener(v -> {
                    if (((mContentIsEdit && !isPre)) || isChangeMode) {
                        if (mAddContentListener != null) {
                            int position = helper.getAdapterPosition();
                            if (position != -1) {
                                mAddContentListener.onSelectContentClick(position, helper.getItemViewType());
                            }
                        }
                    } else {
                        childView.setClickable(false);
                    }

                });

                // RecyclerView是多个item复用的，这里添加一个TextSwitcher监听器，用于接收键盘录入的数据
                TextSwitcher textSwitcher = new TextSwitcher(item, helper.getAdapterPosition());
                // The watcher holds the row bean and the bind-time position. The type code 1002
                // makes onTextChangeFormat use its normal path, and editable stays false for text
                // rows.
                textSwitcher.setColumnType(1002);
                textSwitcher.setEditTextView(contentEt);
                contentEt.addTextChangedListener(textSwitcher);
                contentEt.setTag(textSwitcher);

                break;
            ////////////////////// --------------- 数字输入 --------------- //////////////////////
            case 1004:
                // isEdit chooses which of the two views is visible. Later lines add the
                // receipt-editable and readonly-flag checks to the EditText's enabled state, so a
                // field can be visible and still disabled.
                boolean isEdit = mContentIsEdit && !isPre && TextUtils.isEmpty(item.getSenderIds()) && isNumberEditable(item.getLabelId());

                EditText column_content_et = helper.getView(R.id.column_content_et);
                TextView column_content_tv = helper.getView(R.id.column_content_tv);
                column_content_et.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                column_content_tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                if (column_content_et.getTag() instanceof TextSwitcher) {
                    column_content_et.removeTextChangedListener((TextSwitcher) column_content_et.getTag());
                }
                // The layout's original hint is saved once per view under a keyed tag and restored
                // on every binding. Two calculated label ids clear the hint below, and without the
                // restore a recycled view would keep the empty hint.
                if (column_content_et.getTag(R.id.column_content_et) == null) {
                    column_content_et.setTag(R.id.column_content_et, column_content_et.getHint());
                }
                column_content_et.setFocusableInTouchMode(true);
                column_content_et.setHint((CharSequence) column_content_et.getTag(R.id.column_content_et));
                helper.setVisible(R.id.add_content_iv, false);


                /***********  name显示表单label ***********/
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    helper.setText(R.id.column_name_tv, item.getLabelName());
                } else {
                    helper.setText(R.id.column_name_tv, item.getTitle());
                }

                /***********  content显示defaultValue ***********/
                if (TextUtils.isEmpty(item.getContent()) && !TextUtils.isEmpty(item.getDefaultValue())) {
                    // An empty number row takes its default value into the bean, so the default
                    // joins in formulas even if the user never touches it.
                    item.setContent(item.getDefaultValue());
                }
                helper.setText(R.id.column_content_tv, item.getContent());
                helper.setText(R.id.column_content_et, item.getContent());

                // setGone shows the EditText when editable and the TextView otherwise.
                helper.setGone(R.id.column_content_et, isEdit);
                helper.setGone(R.id.column_content_tv, !isEdit);
                String contentStrNumber = ((TextView) helper.getView(R.id.column_content_tv)).getText().toString();
                String contentStrNumberEdit = ((TextView) helper.getView(R.id.column_content_et)).getText().toString();

                /***转换千分位符***/
                if (mContentIsEdit && !isPre && TextUtils.isEmpty(item.getSenderIds()) && item.isReceiptColumnEditable()) {
                    // Editable receipt rows show the raw number without separators, so typing and
                    // parsing work on plain digits. Every other row shows the comma-formatted text
                    // from NumberFormatUtils.addComma. The old watcher is already removed and the
                    // new one is not yet added, so this reformatting triggers no recalculation.
                    helper.setText(R.id.column_content_tv, NumberFormatUtils.removeComma(item.getContent()));
                    helper.setText(R.id.column_content_et, NumberFormatUtils.removeComma(item.getContent()));
                } else {
                    helper.setText(R.id.column_content_tv, NumberFormatUtils.addComma(item.getContent(), -1));
                    helper.setText(R.id.column_content_et, NumberFormatUtils.addComma(item.getContent(), -1));
                }

                // Two label ids and one leave-day label name are always locked. The check calls
                // equals on the label id, so number rows must have a non-null label id.
                if (item.getLabelId().equals("number-YYwf") || item.getLabelId().equals("number-Zer2") || !TextUtils.isEmpty(item.getLabelName()) && "本年已请假（天）".equals(item.getLabelName())) {
                    EditText column_content_et_zer2 = helper.getView(R.id.column_content_et);
                    TextView column_content_tv_zer2 = helper.getView(R.id.column_content_tv);
                    column_content_et_zer2.setEnabled(false);
                    column_content_et_zer2.setFocusable(false);
                    column_content_tv_zer2.setEnabled(false);
                    column_content_tv_zer2.setFocusable(false);
                }


                // RecyclerView是多个item复用的，这里添加一个TextSwitcher监听器，用于接收键盘录入的数据
                TextSwitcher numberTextSwitcher = new TextSwitcher(item, helper.getAdapterPosition());
                // editable is the follow flag passed on to onTextChangeFormat. Only when it is
                // true can a date change recompute its receivers.
                numberTextSwitcher.setColumnType(1004);
                numberTextSwitcher.setEditTextView(column_content_et);
                numberTextSwitcher.setEditable(mContentIsEdit && !isPre);
                column_content_et.addTextChangedListener(numberTextSwitcher);
                column_content_et.setTag(numberTextSwitcher);
                // The enabled state combines edit mode, not pre, receipt-editable, readonly flag
                // "0" and the lock list. For example, a row with readonly flag "1" stays disabled
                // even though the watcher is marked editable.
                column_content_et.setEnabled((mContentIsEdit && !isPre && item.isReceiptColumnEditable() && "0".equals(item.getReadonlyFlag()) && isNumberEditable(item.getLabelId())));

                // In change mode an unfinished child row is editable even when the form is
                // read-only. The row's own receipt, readonly and lock checks still apply.
                if (isChangeMode && isChild && !"1".equals(item.getFirstBatchEnd())) {
                    numberTextSwitcher.setEditable(true);
                    column_content_et.setEnabled((!isPre && item.isReceiptColumnEditable() && "0".equals(item.getReadonlyFlag()) && isNumberEditable(item.getLabelId())));
                    helper.setGone(R.id.column_content_et, true);
                    helper.setGone(R.id.column_content_tv, false);
                }

                // Each receiver id is matched against other rows' sender ids. A match on a row
                // with label type "3" unlocks this field. Rows without receiver ids are skipped.
                // The label type of every row must be non-null, or equals throws.
                if (!TextUtils.isEmpty(item.getSenderIds()) && !TextUtils.isEmpty(item.getReceiverIds())) {
                    String[] senderIds = item.getReceiverIds().split(",");
                    for (String senderId : senderIds) {
                        for (int j = 0; j < mData.size(); j++) {
                            RelatedColumnListBean relatedColumnListBean = mData.get(j);
                            if (senderId.equals(mData.get(j).getSenderIds()) && relatedColumnListBean.getLabelType().equals("3")) {
                                numberTextSwitcher.setEditable(true);
                                column_content_et.setEnabled(true);
                                helper.setGone(R.id.column_content_et, true);
                                helper.setGone(R.id.column_content_tv, false);
                            }
                        }
                    }
                }

                /*********设置小数点位数*********/
                String decimalPoint = item.getDecimalPoint();
                // The filter caps the digits after the decimal point. setFilters replaces every
                // filter on the view, including one from a maxLength attribute. decimalPoint must
                // be an integer string or parseInt throws.
                if (!TextUtils.isEmpty(decimalPoint)) {
                    EditText content_et = helper.getView(R.id.column_content_et);
                    content_et.setFilters(new InputFilter[]{new DecimalTextFilter(Integer.parseInt(decimalPoint))});
                }

                /******指定表单项不可编辑******/
                String labelId = item.getLabelId();
                // These two label ids are where the fixed-template ratio results are written (see
                // shkjFixedTemplateMath). They are made read-only with an empty hint so a value
                // typed by the user cannot overwrite the computed one.
                if ("number-bnGS5r".equals(labelId) || "number-1I3lIK".equals(labelId)) {
                    numberTextSwitcher.setEditable(false);
                    column_content_et.setFocusable(false);
                    column_content_et.setEnabled(false);
                    column_content_et.setHint("");
                }

                break;
            ////////////////////// --------------- 带添加按钮的输入 --------------- //////////////////////
            case 1005:
                // Type 1005 is the date row (label type "3"). The text is always shown in the
                // EditText, and the value normally arrives through the add action handled by the
                // host.
                EditText contentETMoney = helper.getView(R.id.column_content_et);
                TextView contentTvMoney = helper.getView(R.id.column_content_tv);

                if (contentETMoney.getTag() instanceof TextSwitcher) {
                    contentETMoney.removeTextChangedListener((TextSwitcher) contentETMoney.getTag());
                }

                contentETMoney.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                contentTvMoney.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));

                // RecyclerView是多个item复用的，这里添加一个TextSwitcher监听器，用于接收键盘录入的数据
                TextSwitcher moneyTextSwitcher = new TextSwitcher(item, helper.getAdapterPosition());
                // Type code 1005 sends edits of this row down the date path of onTextChangeFormat
                // whenever the watcher is editable.
                moneyTextSwitcher.setColumnType(1005);
                moneyTextSwitcher.setEditable(mContentIsEdit && !isPre);
                moneyTextSwitcher.setEditTextView(contentETMoney);
                contentETMoney.addTextChangedListener(moneyTextSwitcher);
                contentETMoney.setTag(moneyTextSwitcher);
                helper.setVisible(R.id.add_content_iv, mContentIsEdit && !isPre);

                // 变更模式下子流程项可编辑
                if (isChangeMode && isChild && !"1".equals(item.getFirstBatchEnd())) {
                    // Change mode shows the add icon and makes the watcher editable for unfinished
                    // child rows, even on a read-only form.
                    helper.setVisible(R.id.add_content_iv, true);
                    moneyTextSwitcher.setEditable(true);
                }

                EditText moneyEt = helper.getView(R.id.column_content_et);
                if (isPre) {
                    moneyEt.setHint("");
                }
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    helper.setText(R.id.column_name_tv, item.getLabelName());
                } else {
                    helper.setText(R.id.column_name_tv, item.getTitle());
                }
                // Unlike the text rows, date rows never switch to the TextView. The read-only
                // state comes from the watcher flag and the add icon alone.
                helper.setGone(R.id.column_content_et, true);
                helper.setGone(R.id.column_content_tv, false);
                helper.setText(R.id.column_content_et, item.getContent());

                String contentStrmoney = ((TextView) helper.getView(R.id.column_content_tv)).getText().toString();
                String contentStrmoneyET = ((TextView) helper.getView(R.id.column_content_et)).getText().toString();

                View moneyChildView = helper.getView(R.id.add_content_iv);
                moneyChildView.setOnClickListener(v -> {
                    if (((mContentIsEdit && !isPre)) || isChangeMode) {
                        if (mAddContentListener != null) {
                            int position = helper.getAdapterPosition();
                            if (position != -1) {
                                mAddContentListener.onSelectContentClick(position, helper.getItemViewType());
                            }
                        }
                    } else {
                        moneyChildView.setClickable(false);
                    }

                });

                break;
            ////////////////////// --------------- 只读说明文字 --------------- //////////////////////
            case 1006:
                // Explanation rows are read-only. A non-empty default value replaces the content
                // on every binding, so stored content is shown only when no default exists.
                helper.setGone(R.id.add_content_iv, false);
                if (!TextUtils.isEmpty(item.getDefaultValue())) {
                    item.setContent(item.getDefaultValue());
                }
                helper.setText(R.id.column_content_tv, item.getContent());
                helper.setGone(R.id.column_content_et, false);
                helper.setGone(R.id.column_content_tv, true);
                break;
            ////////////////////// --------------- 单选 --------------- //////////////////////
            case 1008:
                // inSelected marks a dropdown that drives others (it has receivers and no
                // senders); grantSelected marks a standalone one. In both cases the shown options
                // are reset to the full list on each binding. A dropdown that has sender ids keeps
                // the filtered list that formatChildSelectList stored when its driving dropdown
                // changed.
                boolean inSelected = !TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                boolean grantSelected = TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                String selectContentTv = "";
                String selectTitleName = "";
                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> CustomTemplateFieldOptionList =
                        item.getCustomTemplateFieldOptionList();
                // Pre rows never refresh their shown options, so a pre dropdown renders only its
                // stored content.
                if (CustomTemplateFieldOptionList != null && CustomTemplateFieldOptionList.size() > 0 && !isPre) {
                    if (inSelected || grantSelected) {
                        item.setShowCustomTemplateFieldOptionList(CustomTemplateFieldOptionList);

                    }
                }
                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> showCustomTemplateFieldOptionList =
                        item.getShowCustomTemplateFieldOptionList();


                if (showCustomTemplateFieldOptionList != null && showCustomTemplateFieldOptionList.size() > 0 && !isPre) {
                    // With no content yet, the first shown option becomes the value. If this row
                    // drives other dropdowns, they are filtered at once, so a fresh form starts
                    // with matching cascaded choices. Example: shown options East and West with
                    // empty content gives East, and each dependent keeps only options whose group
                    // name is East.
                    if (TextUtils.isEmpty(item.getContent())) {
                        selectContentTv = showCustomTemplateFieldOptionList.get(0).getOptionName();
                        if (!TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds())) {
                            changeChildSelectList(item, selectContentTv);
                        }

                    } else {
                        selectContentTv = item.getContent();
                    }
                    if (!TextUtils.isEmpty(item.getLabelName())) {
                        selectTitleName = item.getLabelName();
                    }
                } else {
                    if (TextUtils.isEmpty(item.getContent())) {
                        selectContentTv = "";
                    } else {
                        selectContentTv = item.getContent();
                    }
                    if (!TextUtils.isEmpty(item.getLabelName())) {
                        selectTitleName = item.getLabelName();
                    }
                }


                // The chosen text is written back to the bean during binding, so a default first
                // option is stored even if the user never opens the picker.
                item.setContent(selectContentTv);
                TextView tv = helper.getView(R.id.column_content_tv);
                tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));

                helper.setText(R.id.column_content_tv, selectContentTv);
                // The placeholder option text is drawn in grey and real choices in black, so a row
                // still at its placeholder reads as unselected.
                if ("---请选择---".equals(selectContentTv)) {
                    helper.setTextColor(R.id.column_content_tv, mContext.getResources().getColor(R.color.default_image_grey_color));

                } else {
                    helper.setTextColor(R.id.column_content_tv, mContext.getResources().getColor(R.color.default_black_color));
                }
                helper.setText(R.id.select_title_tv, selectTitleName);
                // The option names are rebuilt from the shown list at tap time. The view is
                // disabled whenever that list is null or empty, which keeps the loop from running
                // on a missing list.
                helper.getView(R.id.column_content_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < showCustomTemplateFieldOptionList.size(); i++) {
                            strings.add(showCustomTemplateFieldOptionList.get(i).getOptionName());
                        }
                        showCustomPickerView(strings, new BottomDialogSelectListener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSelect(int selectInt) {
                                // A choice updates the view and the bean, notifies the add-content
                                // listener, refilters the dropdowns this row drives, then
                                // refreshes the whole list. The full refresh is needed because
                                // dependent rows anywhere in the list may have new content.
                                helper.setText(R.id.column_content_tv, showCustomTemplateFieldOptionList.get(selectInt).getOptionName());
                                item.setContent(showCustomTemplateFieldOptionList.get(selectInt).getOptionName());
                                int position = helper.getAdapterPosition();
                                if (position != -1) {
                                    mAddContentListener.onSelectContentClick(position, helper.getItemViewType());
                                }

                                /*******修改子流程列表数据*******/
                                changeChildSelectList(item, showCustomTemplateFieldOptionList.get(selectInt).getOptionName());

                                notifyDataSetChanged();
                            }

                        });
                    }
                });

                // In edit mode the arrow stays visible even with no options, but the field is
                // disabled. Read-only mode hides the arrow.
                if (mContentIsEdit && !isPre) {
                    if (showCustomTemplateFieldOptionList == null || showCustomTemplateFieldOptionList.size() == 0) {
                        helper.getView(R.id.column_content_tv).setEnabled(false);
                        helper.setGone(R.id.arrow_down_iv, true);
                    } else {
                        helper.getView(R.id.column_content_tv).setEnabled(true);
                        helper.setGone(R.id.arrow_down_iv, true);
                    }
                } else {
                    helper.getView(R.id.column_content_tv).setEnabled(false);
                    helper.setGone(R.id.arrow_down_iv, false);
                }

                // A dropdown with this label name is always disabled, even in edit mode, because
                // this check runs after the edit-mode enabling.
                if ("进度确认".equals(item.getLabelName())) {
                    helper.getView(R.id.column_content_tv).setEnabled(false);
                }
                break;
            ////////////////////// --------------- 多选 --------------- //////////////////////
            case 1011:
                // The same rule for refreshing the shown options as the single-choice row: a
                // multi-select that drives others, or stands alone, shows the full option list.
                boolean inSelectedMore = !TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                boolean grantSelectedMore = TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> CustomTemplateFieldOptionListSelectMore =
                        item.getCustomTemplateFieldOptionList();


                if (CustomTemplateFieldOptionListSelectMore != null && CustomTemplateFieldOptionListSelectMore.size() > 0 && !isPre) {
                    if (inSelectedMore || grantSelectedMore) {
                        item.setShowCustomTemplateFieldOptionList(CustomTemplateFieldOptionListSelectMore);
                    }
                }
                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> showCustomTemplateFieldOptionListSelectMore =
                        item.getShowCustomTemplateFieldOptionList();

                String contentStr1 = "";
                String selectMoreTitle = TextUtils.isEmpty(item.getLabelName()) ? "" : item.getLabelName();
                if (!TextUtils.isEmpty(item.getContent())) {
                    contentStr1 = item.getContent();
                }
                // An empty or null content is stored as an empty string, so the split below always
                // has a string to work on.
                item.setContent(contentStr1);

                TextView tv1 = helper.getView(R.id.column_content_tv);
                tv1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                helper.setText(R.id.column_content_tv, contentStr1);
                helper.setText(R.id.select_title_tv, selectMoreTitle);

                ArrayList<String> contentList = new ArrayList<>();
                // Splitting the stored content on commas gives the preselected names. Empty
                // content yields a single empty string, which matches no option. An option whose
                // name contains a comma cannot be preselected, because its name is split apart.
                String[] split = contentStr1.split(",");
                Collections.addAll(contentList, split);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < showCustomTemplateFieldOptionListSelectMore.size(); i++) {
                            strings.add(showCustomTemplateFieldOptionListSelectMore.get(i).getOptionName());
                        }

                        // The dialog receives the shown option names and the names already stored.
                        // Its result replaces the content with the newly checked set.
                        showCustomSelectMorePickerView(helper.getView(R.id.column_content_tv), strings, contentList, new BottomSelectMoreDialogSelectListener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSelect(ArrayList<HashMap<String, Boolean>> arrayList) {
                                // Each map holds exactly one option, so the loop appends the name
                                // of every checked entry in dialog order. Example: {A:true},
                                // {B:false}, {C:true} builds "A,C,", and the trailing comma is cut
                                // below to give "A,C".
                                String selectString = "";
                                for (int i = 0; i < arrayList.size(); i++) {
                                    HashMap<String, Boolean> stringBooleanHashMap = arrayList.get(i);
                                    Collection<Boolean> values = stringBooleanHashMap.values();
                                    for (Boolean temBoolean : values) {
                                        if (temBoolean) {
                                            // 选中的选项拼接为逗号分隔的字符串
                                            Set<String> keys = stringBooleanHashMap.keySet();
                                            for (String temp : keys) {
                                                selectString = selectString + temp + ",";
                                            }
                                        }
                                    }
                                }
                                // With nothing checked the string stays empty, and the row's
                                // content is cleared to "".
                                if (!TextUtils.isEmpty(selectString)) {
                                    selectString = selectString.substring(0, selectString.length() - 1);
                                }
                                int position = helper.getAdapterPosition();

                                helper.setText(R.id.column_content_tv, selectString);
                                item.setContent(selectString);
                                if (position != -1) {
                                    mAddContentListener.onSelectContentClick(position, helper.getItemViewType());
                                }
                                notifyDataSetChanged();
                            }
                        });

                    }
                };
                helper.getView(R.id.column_content_tv).setOnClickListener(onClickListener);

                if (mContentIsEdit && !isPre) {
                    if (showCustomTemplateFieldOptionListSelectMore == null || showCustomTemplateFieldOptionListSelectMore.size() == 0) {
                        helper.getView(R.id.column_content_tv).setEnabled(false);
                        helper.setGone(R.id.arrow_down_iv, true);
                    } else {
                        helper.getView(R.id.column_content_tv).setEnabled(true);
                        helper.setGone(R.id.arrow_down_iv, true);
                    }
                } else {
                    helper.getView(R.id.column_content_tv).setEnabled(false);
                    helper.setGone(R.id.arrow_down_iv, false);
                }

                break;
            ////////////////////// --------------- 子流程标题 --------------- //////////////////////
            case 1009:
                // The title's arrow reflects the group's visibility flag. Toggling it changes the
                // flag on the title and on every child row of the same template.
                if (item.isColumnVisible()) {
                    helper.setImageResource(R.id.expand_child_group_iv, R.drawable.ic_arrow_up);
                } else {
                    helper.setImageResource(R.id.expand_child_group_iv, R.drawable.ic_arrow_down);
                }
                helper.getView(R.id.expand_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The title's flag is flipped first, then applied to every row of the
                        // template. expandAllChildInGroup then renumbers, refreshes the list and
                        // reruns mathNormalColumn.
                        item.setColumnVisible(!(item.isColumnVisible()));
                        expandAllChildInGroup(getData(), item.getChildWorkTemId(), item.isColumnVisible());
                    }
                });

                // The amount summary button appears only when ColumnUtils has attached receipt
                // amounts to this title. Otherwise its listener is cleared so a recycled holder
                // cannot open stale totals.
                if (item.getReceiptAmountList() != null && item.getReceiptAmountList().size() > 0) {
                    helper.setVisible(R.id.childtitle_amount_tv, true);
                    helper.getView(R.id.childtitle_amount_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReceiptAmountDialog(item.getReceiptAmountList());
                        }
                    });

                } else {
                    helper.getView(R.id.childtitle_amount_tv).setOnClickListener(null);
                    helper.setGone(R.id.childtitle_amount_tv, false);
                }
                // The section divider is hidden when the child title is the very first list row.
                if (helper.getAdapterPosition() == 0) {
                    helper.setGone(R.id.approval_template_, false);
                } else {
                    helper.setGone(R.id.approval_template_, true);
                }
                TextView child_tem_name_tv = helper.getView(R.id.child_tem_name_tv);
                // Outside create mode, the template name opens a landscape web page with
                // statistics for this template. The request carries the current user id, info id,
                // child template id and project id.
                if (!mIsCreate) {
                    child_tem_name_tv.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                    helper.setGone(R.id.all_child_tem_rl, false);
                    helper.setGone(R.id.all_child_tem_bottom_line, false);
                    child_tem_name_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonWebViewLandscapeActivity.startActivity(mContext, Urls.SHOW_CHILD_COLUMN_LIST + "?operatorId=" + Preferences.getUserID()
                                    + "&infoId=" + mInfoId
                                    + "&typeFlag=1" + "&workTemplateId=" + item.getChildWorkTemId() + "&projectId=" + mProjectId, "工作统计", "", "", false);
                        }
                    });
                } else {
                    child_tem_name_tv.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                    helper.setGone(R.id.all_child_tem_rl, false);
                    helper.setGone(R.id.all_child_tem_bottom_line, false);
                    child_tem_name_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                }

                String str1;
                // The title shows the group count in full-width brackets, for example a template
                // with two groups reads "Title（2）". The count comes from
                // formatChildColumnGroupIdNumber.
                str1 = "（" + item.getChildSize() + "）";
                helper.setText(R.id.child_tem_name_tv, item.getTitle() + str1);

                // 可编辑时显示添加、删除子流程按钮
                helper.setGone(R.id.add_child_group_iv, mContentIsEdit);
                helper.setGone(R.id.delete_child_group_iv, mContentIsEdit);

                helper.getView(R.id.add_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 有限制时，子流程最多添加3条
                        if (mlimitFlag != null && mlimitFlag.equals("1")) {
                            // With three groups already present, getChildSize is 3 and the toast
                            // is shown instead of adding a fourth.
                            if (item.getChildSize() > 2) {
                                Toast.makeText(mContext, item.getTitle() + " " + "最多可添加3条", Toast.LENGTH_SHORT).show();
                            } else {
                                expandAllChildInGroup(getData(), item.getChildWorkTemId(), true);
                                addChildInGroup(getData(), item.getChildWorkTemId());
                                notifyDataSetChanged();
                            }
                        } else {
                            // addChildInGroup is asynchronous: it posts a network request. This
                            // refresh only shows the expanded state, and the request callback
                            // refreshes again once the new rows are inserted.
                            expandAllChildInGroup(getData(), item.getChildWorkTemId(), true);
                            addChildInGroup(getData(), item.getChildWorkTemId());
                            notifyDataSetChanged();
                        }
                    }
                });

                helper.getView(R.id.delete_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removes every child row of this template, and in retrial or comment mode
                        // the title row as well.
                        removeAllChildInGroup(getData(), item.getChildWorkTemId());
                        notifyDataSetChanged();
                    }
                });

                break;
            /////////////////// 附件 ///////////////////
            case 1010:
                // An attachment row of a child group. Both its own attachments and the receipt
                // attachments carried over from the group are shown through one FileTypeGridView.
                FileTypeGridView fileTypeGridView = helper.getView(R.id.sortable_grid_view);
                fileTypeGridView.setBottomLineVis(false);

                // 提报的附件
                fileTypeGridView.setChildReceiptAttachmentList(item.getChildReceiptAttachmentList());
                if (item.getChildReceiptAttachmentList() != null && item.getChildReceiptAttachmentList().size() > 0) {
                    // 显示 提报的附件标题
                    fileTypeGridView.setReceiptFilesTextVis(true);
                    // 显示 删除
                    fileTypeGridView.setDeleteGroupDrawableVis(mContentIsEdit);
                    fileTypeGridView.setOnReceiptFilesTextClickListener(new FileTypeGridView.OnReceiptFilesTextClickListener() {
                        @Override
                        public void onReceiptFilesTextClickListener() {
                            // The group is recorded before the receipt table opens, so the result
                            // handling can put changes back into the matching row.
                            mSelectAttachmentWorkTemId = item.getChildWorkTemId();
                            mSelectAttachmentGroupPos = item.getChildGroupId();
                            if (mContextActivity != null) {
                                ChildColumnReceiptAttachmentTableActivity.start(mContextActivity, item.getChildReceiptAttachmentList(), mContentIsEdit);
                            } else if (mContextFragment != null) {
                                ChildColumnReceiptAttachmentTableActivity.start(mContextFragment, item.getChildReceiptAttachmentList(), mContentIsEdit);
                            }
                        }
                    });

                    fileTypeGridView.setOnDeleteGroupDrawableClickListener(new FileTypeGridView.OnDeleteGroupFiles() {
                        @Override
                        public void deleteGroupOnclickListener(String deleteGroup) {
                            mSelectAttachmentWorkTemId = item.getChildWorkTemId();
                            mSelectAttachmentGroupPos = item.getChildGroupId();
                            // 删除全部提报的附件
                            ArrayList<String> withdrawGuids = new ArrayList<>();
                            // Iterating from the end lets rows be removed by index without
                            // skipping any. Each distinct file version name is collected once. For
                            // example, three files with versions v1, v2 and v1 produce [v1, v2] in
                            // reverse order.
                            for (int i = item.getChildReceiptAttachmentList().size() - 1; i > -1; i--) {
                                String fileVersionName = item.getChildReceiptAttachmentList().get(i).getFileVersionName();
                                if (!withdrawGuids.contains(fileVersionName)) {
                                    withdrawGuids.add(fileVersionName);
                                }
                                item.getChildReceiptAttachmentList().remove(i);
                            }
                            notifyDataSetChanged();
                            // The list is refreshed before the callback runs. The callback is not
                            // null-checked, so setApprovalColumnListener must be called before
                            // this action can be used.
                            mApprovalColumnListener.onDeleteReceiptFilesClickListener(new ArrayList<>(), withdrawGuids);
                        }
                    });
                } else {
                    // 隐藏 提报的附件标题
                    fileTypeGridView.setReceiptFilesTextVis(false);
                    // 隐藏 删除
                    fileTypeGridView.setDeleteGroupDrawableVis(false);
                    fileTypeGridView.setOnReceiptFilesTextClickListener(null);
                    fileTypeGridView.setOnDeleteGroupDrawableClickListener(null);
                }


                // Attachment rows reuse shared header and title views that must never appear on
                // them, so they are hidden on every binding.
                helper.getView(R.id.all_child_tem_bottom_line).setVisibility(View.GONE);
                helper.getView(R.id.column_title_ll).setVisibility(View.GONE);
                helper.getView(R.id.approval_template_).setVisibility(View.GONE);
                helper.getView(R.id.all_child_tem_rl).setVisibility(View.GONE);
                helper.getView(R.id.content_cl).setVisibility(View.GONE);
                if (mContentIsEdit) {
                    fileTypeGridView.setEditable(true);
                    fileTypeGridView.setPlusEnable(true);
                    helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
                } else {
                    fileTypeGridView.setEditable(false);
                    fileTypeGridView.setPlusEnable(false);

                    // In read-only mode a group with no attachments and no receipt attachments
                    // hides its whole row.
                    if ((item.getChildAttachmentList() == null || item.getChildAttachmentList().size() == 0) && (item.getChildReceiptAttachmentList() == null || item.getChildReceiptAttachmentList().size() == 0)) {
                        helper.getView(R.id.column_bg_ll).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
                    }
                }


                // A null receipt list counts as zero receipt files.
                int size = 0;
                if (item.getChildReceiptAttachmentList() != null) {
                    size = item.getChildReceiptAttachmentList().size();
                }

                // The grid learns its template and group so it can report them back through
                // onSelectChildColumnFiles. The adapter handles its item callbacks, and the
                // project info is passed on for the grid's own pickers.
                fileTypeGridView.setChildColumnFilesInfo(item.getChildWorkTemId(), item.getChildGroupId(), "normal");
                fileTypeGridView.setChildColumnFilesListener(this);
                fileTypeGridView.setDelegate(this);
                fileTypeGridView.setReceiptFilesNum(size);
                fileTypeGridView.setProjectInfo(mProjectName, mProjectId, mMapRoles, mInfoId);

                fileTypeGridView.setNewData(item.getChildAttachmentList());

                break;

            default:
                break;
        }

        // A collapsed row hides its background. Child titles stay visible so they can be expanded
        // again, and pre rows are left to the preShowFlag logic above.
        if (helper.getItemViewType() != 1009 && !isPre) {
            if (item.isColumnVisible()) {
                helper.setGone(R.id.column_bg_ll, true);
            } else {
                helper.setGone(R.id.column_bg_ll, false);
            }
        }


        // In change mode only child rows whose first batch has not ended keep their item view
        // enabled. Every child title shows its add icon, whatever edit mode is.
        if (isChangeMode) {
            String firstBatchEnd = item.getFirstBatchEnd();
            if (!isChild) {
                helper.itemView.setEnabled(false);
            } else {
                if ("1".equals(firstBatchEnd)) {
                    helper.itemView.setEnabled(false);
                } else {
                    helper.itemView.setEnabled(true);
                }
            }
            if (isChildTitle) {
                helper.getView(R.id.add_child_group_iv).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 格式化关联子列的选项列表
     *
     * @param selectedName 选择的名称
     * @param bean         rvItem
     */
    private void formatChildSelectList(String selectedName, RelatedColumnListBean bean) {
        // Narrows a dependent dropdown to the options whose group name equals the chosen value and
        // selects the first of them. At least one option must match, because get(0) throws on an
        // empty list.
        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> itemChildSelectList = bean.getCustomTemplateFieldOptionList();
        bean.setShowCustomTemplateFieldOptionList(new ArrayList<>());
        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> newSelectList = new ArrayList<>();
        for (int j = 0; j < itemChildSelectList.size(); j++) {
            if (selectedName.equals(itemChildSelectList.get(j).getGroupName())) {
                newSelectList.add(itemChildSelectList.get(j));
            }
        }
        bean.setShowCustomTemplateFieldOptionList(newSelectList);
        // Example: choosing North keeps the options grouped under North, say N1 and N2, and sets
        // the content to N1. If this dropdown itself has receivers, the cascade continues with N1.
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
        // Finds the dropdown rows (label type "5") driven by the source bean and refilters them.
        // For a child source, a target must be in the same template and group, and its label id
        // must equal the whole receiver id string. For any other source, a target's label id only
        // needs to appear in the comma-separated receiver list.
        if (!TextUtils.isEmpty(bean.getReceiverIds())) {
            String[] arrayReceiverIds = bean.getReceiverIds().split(",");
            List<String> receiverIdList = new ArrayList<>();
            Collections.addAll(receiverIdList, arrayReceiverIds);
            for (int j = 0; j < getData().size(); j++) {
                RelatedColumnListBean chooseOptionBean = getData().get(j);
                if ("5".equals(chooseOptionBean.getLabelType())) {
                    // Child sources match on the full receiver string, so a child dropdown listing
                    // two receivers, such as "a,b", drives no row. Comparisons against other
                    // sources use the split list.
                    if ("child".equals(bean.getColumnType())) {
                        //如果当前的item是被关联的item,子列父列id一样，labelId一样，切换选项，重新赋值
                        if (bean.getChildGroupId().equals(chooseOptionBean.getChildGroupId()) && bean.getChildWorkTemId().equals(chooseOptionBean.getChildWorkTemId()) && chooseOptionBean.getLabelId().equals(bean.getReceiverIds())) {
                            formatChildSelectList(selectedName, chooseOptionBean);
                        }
                    } else {
                        // Non-child matching ignores groups, so every dropdown with a listed label
                        // id is refiltered, wherever it sits.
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
        // The source titles and icons must stay aligned by index. Without a tid there are seven
        // entries and the seven-icon array; with a tid the chat-record entry sits at index 2 and
        // the eight-icon array is used.
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        if (!TextUtils.isEmpty(mTid)) {
            //沟通记录
            list.add("沟通记录");
        }
        list.add("工程图纸");
        // The fourth source's title depends on the view type when one was set, and otherwise on
        // the company manage flag. "1" selects the project-document title.
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            list.add(mContext.getResources().getString(R.string.project_document1));
        } else {
            //全公司
            list.add("全公司");
        }
        list.add(mContext.getResources().getString(R.string.company_document));
        list.add(mContext.getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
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

        // The snapshot includes the grid's receipt attachments, so the document pickers and the
        // remaining-capacity count see both kinds of attachment.
        mBottomDialogAttachmentList = new ArrayList<>();
        mBottomDialogAttachmentList.addAll(models);
        //如果当前有子列类型的附件，要加上
        if (filetypeGrid.getChildReceiptAttachmentList() != null) {
            mBottomDialogAttachmentList.addAll(filetypeGrid.getChildReceiptAttachmentList());
        }
        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(list);
        dialogFragment.setItemIcon(TextUtils.isEmpty(mTid) ? imgsNoTid : imgs);

        // mContext must be an AppCompatActivity, because the dialog is shown with its support
        // FragmentManager. The listener is set after show, which works because a tap can only
        // happen after the dialog is on screen.
        dialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(this);

    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView filetypeGrid, View view, int position, AttachmentBean addImgBean, List<AttachmentBean> deleteModels, String groupPos) {
        // Removes the attachment at the tapped position from the attachment row (label type
        // "1010") of the selected group. The selected template id and group id must be non-null
        // and must name that group, so the grid has to report its group before a delete arrives.
        for (int j = 0; j < getData().size(); j++) {
            RelatedColumnListBean chooseOptionBean = getData().get(j);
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
        // Opens the image viewer at the tapped position. The attachment list travels as a sticky
        // EventBus event rather than an intent extra, so it is posted before the activity starts.
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);

        // The cast requires the grid to pass an ArrayList.
        EventAttachmentListBean attachmentListEvent = new EventAttachmentListBean((ArrayList<AttachmentBean>) models);
        EventBus.getDefault().postSticky(attachmentListEvent);
        intent.putExtra("position", pos);
        intent.putExtra("edit", true);
        if (mContextActivity != null) {
            mContextActivity.startActivityForResult(intent, 53);
        } else if (mContextFragment != null) {
            mContextFragment.startActivityForResult(intent, 53);
        }
    }

    @Override
    public void onBottomDialogItemsClick(int pos) {
        // With a tid the dialog has one extra row at index 2. The code maps it to case 99 and
        // shifts indices 3 to 7 down by one, so the cases below always use the indices without a
        // tid. Example: "本地文件" at index 7 becomes case 6.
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
                // The album picker is started from whichever host is set, with request code 999.
                if (mContextActivity != null) {
                    PickerAlbumActivity.start(mContextActivity, true, false, 999, 1, true);
                } else if (mContextFragment != null) {
                    PickerAlbumActivity.start(mContextFragment, true, false, 999, 1, true);
                }
                break;
            case 1:

                // The camera picker is started with a fresh temporary JPEG path and multi-select
                // turned on.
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
                    // The engineering-drawing source needs a role map containing at least one of
                    // the two listed keys. A null role map is rejected by the second check.
                    if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                        Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The shared mark list is cleared and then filled with the current attachments
                // before a document picker opens, so the picker starts from this grid's
                // attachments.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "", mProjectId, false, 999);
                }

                break;
            // The three document sources differ only in the type string passed to
            // DocumentActivity.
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
                // Remaining capacity is 50 minus the attachments already present. For example, 12
                // existing attachments allow 38 more from chat records.
                if (!mBottomDialogAttachmentList.isEmpty()) {
                    attachmentNum = 50 - mBottomDialogAttachmentList.size();
                } else {
                    attachmentNum = 50;
                }
                if (mContextActivity != null) {
                    AttachmentGridActivity.startActivity(mContextActivity, mTid, "2", attachmentNum);
                } else if (mContextFragment != null) {
                    AttachmentGridActivity.startActivity(mContextFragment, mTid, "2", attachmentNum);
                }
                break;
            default:
        }
    }

    public void setViewType(String viewType) {
        this.mViewType = viewType;
    }

    @Override
    public void onSelectChildColumnFiles(String childWorkTemId, String groupPos) {
        // The grid calls this with its own template and group, which makes that group the target
        // of later attachment callbacks.
        mSelectAttachmentWorkTemId = childWorkTemId;
        mSelectAttachmentGroupPos = groupPos;
    }

    public void setLimitFlag(String limitFlag) {
        this.mlimitFlag = limitFlag;
    }

    public void setWorkTemplateTitle(String workTemplateTitle) {
        this.mWorkTemplateTitle = workTemplateTitle;
    }

    /**
     * 根据列表中出现的字段标签，计算固定模板中相关联的字段
     *
     * @param nowPosition 表单在列表中的位置
     */
    public void shkjFixedTemplateMath(List<RelatedColumnListBean> list, int nowPosition) {
        // Each flag records that a row with one of a calculation group's label ids is present in
        // the list. The flags only ever change from 0 to 1 during the scan, so the recalculation
        // below runs each present group once, whichever row was edited.
        int mQndbykbSkjsByzcdqcFlag = 0;
        int mClmbysSjkfFlag = 0;
        int mHkqkFlag = 0;
        int mHkqkbglFlag = 0;
        int mHkqkssFlag = 0;
        int mHkqkdqsFlag = 0;
        int mSkjsFlag = 0;
        int mQmysFlag = 0;
        int mSkmbwcjsFlag = 0;
        int mQmysBcysFlag = 0;
        int mQmysBcysJsFlag = 0;
        int mQmysBcysSfFlag = 0;
        int mQmysBcysWhFlag = 0;
        int mClmbysFlag = 0;
        int mClmbysAllFlag = 0;
        int mClmbysSjkkFlag = 0;
        int mClmbysSjwkFlag = 0;
        int mQminSkjsFlag = 0;
        int mYdQkjsFlag = 0;
        int mYdQkxjFlag = 0;
        int mSkmbAllZhFlag = 0;
        int mYdQkrcrcFlag = 0;
        int mOneFlag = 0;
        int mTwoFlag = 0;
        int mThreeFlag = 0;
        int mFourFlag = 0;
        int mFiveFlag = 0;
        int mSixFlag = 0;
        int mSkmbZhFlag = 0;
        int mSevenFlag = 0;
        int mEightFlag = 0;
        int mNineFlag = 0;
        int mTenFlag = 0;
        int mElevenFlag = 0;
        int mTwelveFlag = 0;
        for (int i = 0; i < list.size(); i++) {

            String labelId = list.get(i).getLabelId();
            if (TextUtils.isEmpty(labelId)) {
                labelId = "";
            }
            // This chain is if-else, so a label id sets only the flags of its first matching
            // group. The second if below runs independently.
            if ("number-0QY7aA".equals(labelId) || "number-5KQtxc".equals(labelId)) {
                mHkqkFlag = 1;
                mHkqkbglFlag = 1;
            } else if ("number-6fcV2T".equals(labelId) || "number-DXScyy".equals(labelId)) {
                mHkqkFlag = 1;
                mHkqkssFlag = 1;
            } else if ("number-QBAjKP".equals(labelId) || "number-ilT0i6".equals(labelId)) {
                mHkqkFlag = 1;
                mHkqkdqsFlag = 1;
            } else if ("number-o0gqFv".equals(labelId) || "number-nuqBSg".equals(labelId) || "number-nC47uj".equals(labelId)) {
                mSkjsFlag = 1;
                mQmysFlag = 1;
            } else if ("number-P8Ad8K".equals(labelId) || "number-IEWOT0".equals(labelId) || "number-QTDHjj".equals(labelId)) {
                mSkjsFlag = 1;
                mSkmbwcjsFlag = 1;
            } else if ("number-9yOq51".equals(labelId) || "number-bjqdul".equals(labelId) || "number-LtkrYr".equals(labelId)) {
                mSkjsFlag = 1;
                mQmysBcysFlag = 1;
            } else if ("number-Z77p0h".equals(labelId) || "number-O9BHlT".equals(labelId) || "number-qka82O".equals(labelId)) {
                mQmysBcysJsFlag = 1;
                mQmysBcysSfFlag = 1;
            } else if ("number-dE1XAl".equals(labelId) || "number-ZnFUuA".equals(labelId) || "number-wgE5MY".equals(labelId)) {
                mQmysBcysJsFlag = 1;
                mQmysBcysWhFlag = 1;
            } else if ("number-1W1dCD".equals(labelId) || "number-4aDlyY".equals(labelId) || "number-JuJ3Cc".equals(labelId)) {
                mQmysBcysJsFlag = 1;
                mClmbysFlag = 1;
            } else if ("number-C9BCLu".equals(labelId) || "number-TgDHhX".equals(labelId) || "number-1I3lIK".equals(labelId)) {
                mClmbysSjkfFlag = 1;
            } else if ("number-9P3zvR".equals(labelId) || "number-E98MUl".equals(labelId) || "number-bgoucC".equals(labelId)) {
                mClmbysAllFlag = 1;
                mClmbysSjkkFlag = 1;
            } else if ("number-8FMwIt".equals(labelId) || "number-1rg8uk".equals(labelId) || "number-OzqN4q".equals(labelId)) {
                mClmbysAllFlag = 1;
                mClmbysSjwkFlag = 1;
            } else if ("number-KtLwQl".equals(labelId) || "number-1QVR7z".equals(labelId) || "number-DZLLaw".equals(labelId)) {
                mClmbysAllFlag = 1;
                mQminSkjsFlag = 1;
            } else if ("number-7nTq8x".equals(labelId) || "number-riZvO2".equals(labelId) || "number-bnGS5r".equals(labelId)) {
                mQndbykbSkjsByzcdqcFlag = 1;
            } else if ("number-YMf2".equals(labelId) || "number-CRbn".equals(labelId) || "number-3fWa".equals(labelId)) {
                mYdQkjsFlag = 1;
            } else if ("number-0egRLO".equals(labelId) || "number-8ldv1R".equals(labelId) || "number-btJPdh".equals(labelId)) {
                mYdQkxjFlag = 1;
            } else if ("number-PzyQ".equals(labelId) || "number-jkrCgU".equals(labelId) || "number-WNdb9l".equals(labelId) || "number-cFjD".equals(labelId) || "number-8GDBYz".equals(labelId) || "number-NcIqkl".equals(labelId)) {
                mSkmbAllZhFlag = 1;
                mYdQkrcrcFlag = 1;
                if ("number-PzyQ".equals(labelId)) {
                    mOneFlag = 1;
                } else if ("number-jkrCgU".equals(labelId)) {
                    mTwoFlag = 1;
                } else if ("number-WNdb9l".equals(labelId)) {
                    mThreeFlag = 1;
                } else if ("number-cFjD".equals(labelId)) {
                    mFourFlag = 1;
                } else if ("number-8GDBYz".equals(labelId)) {
                    mFiveFlag = 1;
                } else if ("number-NcIqkl".equals(labelId)) {
                    mSixFlag = 1;
                }
            }

            // Some label ids also appear in the first chain, so one row can set flags in both.
            // When both mathzys chains are flagged, mYdQkrcrcFlag wins in the selection below.
            if ("number-HhGWct".equals(labelId) || "number-LmlvKw".equals(labelId) || "number-U0Bzaj".equals(labelId) || "number-o0gqFv".equals(labelId) || "number-P8Ad8K".equals(labelId) || "number-9yOq51".equals(labelId)) {
                mSkmbAllZhFlag = 1;
                mSkmbZhFlag = 1;
                if ("number-HhGWct".equals(labelId)) {
                    mSevenFlag = 1;
                } else if ("number-LmlvKw".equals(labelId)) {
                    mEightFlag = 1;
                } else if ("number-U0Bzaj".equals(labelId)) {
                    mNineFlag = 1;
                } else if ("number-o0gqFv".equals(labelId)) {
                    mTenFlag = 1;
                } else if ("number-P8Ad8K".equals(labelId)) {
                    mElevenFlag = 1;
                } else if ("number-9yOq51".equals(labelId)) {
                    mTwelveFlag = 1;
                }
            }
        }

        //子表：金额/(1+税率/100)，保留两位小数
        if (mQndbykbSkjsByzcdqcFlag != 0) {
            // The child lookup takes the first row with the label id anywhere in the list, child
            // or not. With several child groups, only the first group's values are used.
            String nowOptionEditTextStr = getChildColumnText("number-7nTq8x");
            String nowRateEditTextStr = getChildColumnText("number-riZvO2");
            if (isNotSymbol(nowOptionEditTextStr) && isNotSymbol(nowRateEditTextStr) && NumberFormatUtils.isNumeric00(nowOptionEditTextStr) && NumberFormatUtils.isNumeric00(nowRateEditTextStr)) {
                double nowDoubleBigDecimal = ComputeUtil.add(1.0, Double.parseDouble(nowRateEditTextStr) / 100.0);
                setChildTextByLabelId("number-bnGS5r", String.valueOf(ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(nowOptionEditTextStr), nowDoubleBigDecimal), 2)), nowPosition);
            } else {
                setChildTextByLabelId("number-bnGS5r", "", nowPosition);
            }
        }

        //子表：金额/(1+税率/100)，保留两位小数
        if (mClmbysSjkfFlag != 0) {
            String nowOptionEditTextStr = getChildColumnText("number-C9BCLu");
            String nowRateEditTextStr = getChildColumnText("number-TgDHhX");
            if (isNotSymbol(nowOptionEditTextStr) && isNotSymbol(nowRateEditTextStr) && NumberFormatUtils.isNumeric00(nowOptionEditTextStr) && NumberFormatUtils.isNumeric00(nowRateEditTextStr)) {
                double nowDoubleBigDecimal = ComputeUtil.add(1.0, Double.parseDouble(nowRateEditTextStr) / 100.0);
                setChildTextByLabelId("number-1I3lIK", String.valueOf(ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(nowOptionEditTextStr), nowDoubleBigDecimal), 2)), nowPosition);
            } else {
                setChildTextByLabelId("number-1I3lIK", "", nowPosition);
            }
        }

        //金额/(1+税率/100)，保留两位小数
        if (mHkqkFlag != 0) {
            String nowOptionEditTextStr;
            String nowRateEditTextStr;
            String targetLabelId;
            if (mHkqkbglFlag != 0) {
                nowOptionEditTextStr = getColumnText("number-5KQtxc");
                nowRateEditTextStr = getColumnText("number-0QY7aA");
                targetLabelId = "number-UdT2lz";
            } else if (mHkqkssFlag != 0) {
                nowOptionEditTextStr = getColumnText("number-6fcV2T");
                nowRateEditTextStr = getColumnText("number-DXScyy");
                targetLabelId = "number-tBC6E2";
            } else if (mHkqkdqsFlag != 0) {
                nowOptionEditTextStr = getColumnText("number-QBAjKP");
                nowRateEditTextStr = getColumnText("number-ilT0i6");
                targetLabelId = "number-mNSmxH";
            } else {
                nowOptionEditTextStr = "";
                nowRateEditTextStr = "";
                targetLabelId = "";
            }

            // Example for the first pair: amount "113" and rate "13" give 113 / 1.13 = 100.0,
            // rounded to two decimals. setTextByLabelId then formats the result by the target's
            // decimal point, or trims trailing zeros.
            if (isNotSymbol(nowOptionEditTextStr) && isNotSymbol(nowRateEditTextStr) && NumberFormatUtils.isNumeric00(nowOptionEditTextStr) && NumberFormatUtils.isNumeric00(nowRateEditTextStr)) {
                double nowDoubleBigDecimal = ComputeUtil.add(1.0, Double.parseDouble(nowRateEditTextStr) / 100.0);
                setTextByLabelId(targetLabelId, String.valueOf(ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(nowOptionEditTextStr), nowDoubleBigDecimal), 2)), nowPosition);
            } else {
                setTextByLabelId(targetLabelId, String.valueOf(0), nowPosition);
            }
        }

        //(第一项+第二项)/第三项，第三项为0时结果为0
        if (mSkjsFlag != 0) {
            String firstStr;
            String secondStr;
            String thirdStr;
            String targetLabelId;
            if (mQmysFlag != 0) {
                firstStr = getColumnText("number-o0gqFv");
                secondStr = getColumnText("number-nuqBSg");
                thirdStr = getColumnText("number-nC47uj");
                targetLabelId = "number-1QWIfP";
            } else if (mSkmbwcjsFlag != 0) {
                firstStr = getColumnText("number-P8Ad8K");
                secondStr = getColumnText("number-IEWOT0");
                thirdStr = getColumnText("number-QTDHjj");
                targetLabelId = "number-LZ57il";
            } else if (mQmysBcysFlag != 0) {
                firstStr = getColumnText("number-9yOq51");
                secondStr = getColumnText("number-bjqdul");
                thirdStr = getColumnText("number-LtkrYr");
                targetLabelId = "number-hgibd9";
            } else {
                firstStr = "";
                secondStr = "";
                thirdStr = "";
                targetLabelId = "";
            }
            // Example: 10, 20 and 4 give (10 + 20) / 4 = 7.5. If the third value is 0 or any input
            // is blank or non-numeric, the target becomes 0, since the parse only runs when every
            // check has passed.
            if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                setTextByLabelId(targetLabelId, String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
            } else {
                setTextByLabelId(targetLabelId, String.valueOf(0), nowPosition);
            }
        }

        //(第一项+第二项)/第三项，第三项为0时结果为0
        if (mQmysBcysJsFlag != 0) {
            String firstStr;
            String secondStr;
            String thirdStr;
            String targetLabelId;
            if (mQmysBcysSfFlag != 0) {
                firstStr = getColumnText("number-Z77p0h");
                secondStr = getColumnText("number-O9BHlT");
                thirdStr = getColumnText("number-qka82O");
                targetLabelId = "number-jikZ5l";
            } else if (mQmysBcysWhFlag != 0) {
                firstStr = getColumnText("number-dE1XAl");
                secondStr = getColumnText("number-ZnFUuA");
                thirdStr = getColumnText("number-wgE5MY");
                targetLabelId = "number-xZCbOA";
            } else if (mClmbysFlag != 0) {
                firstStr = getColumnText("number-1W1dCD");
                secondStr = getColumnText("number-4aDlyY");
                thirdStr = getColumnText("number-JuJ3Cc");
                targetLabelId = "number-a7dmPt";
            } else {
                firstStr = "";
                secondStr = "";
                thirdStr = "";
                targetLabelId = "";
            }
            if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                setTextByLabelId(targetLabelId, String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
            } else {
                setTextByLabelId(targetLabelId, String.valueOf(0), nowPosition);
            }
        }

        //先算(第一项+第二项)/第三项，再算第三项-第一项-第二项
        if (mClmbysAllFlag != 0) {
            // For the first group, 30, 20 and 100 give a ratio of 0.5 and a remainder of 100 - 30
            // - 20 = 50. Each result falls back to 0 on its own, so a zero total zeroes the ratio
            // but still gives a remainder.
            if (mClmbysSjkkFlag != 0) {
                String firstStr = getColumnText("number-9P3zvR");
                String secondStr = getColumnText("number-E98MUl");
                String thirdStr = getColumnText("number-bgoucC");
                if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                    setTextByLabelId("number-egB44z", String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
                } else {
                    setTextByLabelId("number-egB44z", String.valueOf(0), nowPosition);
                }
                String totalStr = getColumnText("number-bgoucC");
                String usedStr = getColumnText("number-9P3zvR");
                String otherStr = getColumnText("number-E98MUl");
                // The same three fields are read again in another order for the remainder, which
                // does not need a non-zero divisor.
                if (isNotSymbol(totalStr) && isNotSymbol(usedStr) && isNotSymbol(otherStr) && NumberFormatUtils.isNumeric00(totalStr) && NumberFormatUtils.isNumeric00(usedStr) && NumberFormatUtils.isNumeric00(otherStr)) {
                    setTextByLabelId("number-QqMgRS", String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(totalStr),
                            Double.parseDouble(usedStr)), Double.parseDouble(otherStr))), nowPosition);
                } else {
                    setTextByLabelId("number-QqMgRS", String.valueOf(0), nowPosition);
                }
            } else if (mClmbysSjwkFlag != 0) {
                String firstStr = getColumnText("number-8FMwIt");
                String secondStr = getColumnText("number-1rg8uk");
                String thirdStr = getColumnText("number-OzqN4q");
                if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                    setTextByLabelId("number-mUjiu7", String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
                } else {
                    setTextByLabelId("number-mUjiu7", String.valueOf(0), nowPosition);
                }
                String totalStr = getColumnText("number-OzqN4q");
                String usedStr = getColumnText("number-8FMwIt");
                String otherStr = getColumnText("number-1rg8uk");
                if (isNotSymbol(totalStr) && isNotSymbol(usedStr) && isNotSymbol(otherStr) && NumberFormatUtils.isNumeric00(totalStr) && NumberFormatUtils.isNumeric00(usedStr) && NumberFormatUtils.isNumeric00(otherStr)) {
                    setTextByLabelId("number-BQndg0", String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(totalStr),
                            Double.parseDouble(usedStr)), Double.parseDouble(otherStr))), nowPosition);
                } else {
                    setTextByLabelId("number-BQndg0", String.valueOf(0), nowPosition);
                }
            } else if (mQminSkjsFlag != 0) {
                String firstStr = getColumnText("number-KtLwQl");
                String secondStr = getColumnText("number-1QVR7z");
                String thirdStr = getColumnText("number-DZLLaw");
                if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                    setTextByLabelId("number-kv92py", String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
                } else {
                    setTextByLabelId("number-kv92py", String.valueOf(0), nowPosition);
                }
                String totalStr = getColumnText("number-DZLLaw");
                String usedStr = getColumnText("number-KtLwQl");
                String otherStr = getColumnText("number-1QVR7z");
                if (isNotSymbol(totalStr) && isNotSymbol(usedStr) && isNotSymbol(otherStr) && NumberFormatUtils.isNumeric00(totalStr) && NumberFormatUtils.isNumeric00(usedStr) && NumberFormatUtils.isNumeric00(otherStr)) {
                    setTextByLabelId("number-D2MGz7", String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(totalStr),
                            Double.parseDouble(usedStr)), Double.parseDouble(otherStr))), nowPosition);
                } else {
                    setTextByLabelId("number-D2MGz7", String.valueOf(0), nowPosition);
                }
            }
        }

        //(第一项+第二项)/第三项，第三项为0时结果为0
        if (mYdQkjsFlag != 0) {
            String firstStr = getColumnText("number-YMf2");
            String secondStr = getColumnText("number-CRbn");
            String thirdStr = getColumnText("number-3fWa");
            if (isNotSymbol(firstStr) && isNotSymbol(secondStr) && isNotSymbol(thirdStr) && NumberFormatUtils.isNumeric00(firstStr) && NumberFormatUtils.isNumeric00(secondStr) && NumberFormatUtils.isNumeric00(thirdStr) && 0.0 != Double.parseDouble(thirdStr)) {
                setTextByLabelId("number-GdT6", String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(firstStr), Double.parseDouble(secondStr)), Double.parseDouble(thirdStr))), nowPosition);
            } else {
                setTextByLabelId("number-GdT6", String.valueOf(0), nowPosition);
            }
        }

        //(第一项+第二项)/第三项，非数字的项按0计算
        if (mYdQkxjFlag != 0) {
            String firstStr = getColumnText("number-0egRLO");
            String secondStr = getColumnText("number-8ldv1R");
            String thirdStr = getColumnText("number-btJPdh");
            // Here a blank or non-numeric value counts as 0 instead of zeroing the result.
            // Example: blank, 30 and 10 give (0 + 30) / 10 = 3. The result is passed through
            // NumberFormatUtils.deleteZero.
            String nowFirstStr = !isNotSymbol(firstStr) || !NumberFormatUtils.isNumeric00(firstStr) ? "0" : firstStr;
            String nowSecondStr = !isNotSymbol(secondStr) || !NumberFormatUtils.isNumeric00(secondStr) ? "0" : secondStr;
            String nowThirdStr = !isNotSymbol(thirdStr) || !NumberFormatUtils.isNumeric00(thirdStr) ? "0" : thirdStr;
            setTextByLabelId("number-dGed", NumberFormatUtils.deleteZero(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(nowFirstStr),
                    Double.parseDouble(nowSecondStr)), Double.parseDouble(nowThirdStr))), nowPosition);
            // Resets the shared previous-text state, so the next edit of the watched label
            // captures a fresh value.
            olderTextStr = "default";
            saveBeforeText = true;
        }

        if (mSkmbAllZhFlag != 0) {
            // Only one mathzys call runs per invocation: the first present id in the order listed
            // wins.
            if (mYdQkrcrcFlag != 0) {
                if (mOneFlag != 0) {
                    mathzys("number-HhGWct", "number-PzyQ", "number-kA3x");
                } else if (mTwoFlag != 0) {
                    mathzys("number-LmlvKw", "number-jkrCgU", "number-y7kyrG");
                } else if (mThreeFlag != 0) {
                    mathzys("number-U0Bzaj", "number-WNdb9l", "number-Ilck1H");
                } else if (mFourFlag != 0) {
                    mathzys("number-o0gqFv", "number-cFjD", "number-JwnY");
                } else if (mFiveFlag != 0) {
                    mathzys("number-P8Ad8K", "number-8GDBYz", "number-QjVeAv");
                } else if (mSixFlag != 0) {
                    mathzys("number-9yOq51", "number-NcIqkl", "number-B4UBQq");
                }
            } else if (mSkmbZhFlag != 0) {
                if (mSevenFlag != 0) {
                    mathzys("number-HhGWct", "number-PzyQ", "number-kA3x");
                } else if (mEightFlag != 0) {
                    mathzys("number-LmlvKw", "number-jkrCgU", "number-y7kyrG");
                } else if (mNineFlag != 0) {
                    mathzys("number-U0Bzaj", "number-WNdb9l", "number-Ilck1H");
                } else if (mTenFlag != 0) {
                    mathzys("number-o0gqFv", "number-cFjD", "number-JwnY");
                } else if (mElevenFlag != 0) {
                    mathzys("number-P8Ad8K", "number-8GDBYz", "number-QjVeAv");
                } else if (mTwelveFlag != 0) {
                    mathzys("number-9yOq51", "number-NcIqkl", "number-B4UBQq");
                }
            }
        }
    }

    /**
     * 根据控件的labelId获取非子表控件的内容
     */
    private String getColumnText(String labelName) {
        // Returns the content of the first non-child row with the label id, "" when no row
        // matches, and null when the matching row has null content. Callers treat null and ""
        // alike through isNotSymbol.
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (!"child".equals(relatedColumnListBean.getColumnType())) {
                if (labelName.equals(relatedColumnListBean.getLabelId())) {
                    //查询对应的控件内容
                    String content = relatedColumnListBean.getContent();
                    return content;
                }
            }
        }
        return "";
    }

    private String getChildColumnText(String labelName) {
        // Unlike getColumnText, child rows also match here, and the first match in list order
        // wins.
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (labelName.equals(relatedColumnListBean.getLabelId())) {
                //查询对应的控件内容
                String content = relatedColumnListBean.getContent();
                return content;
            }
        }
        return "";
    }

    private String getColumnOriginalText(String labelName) {
        // Reads the original content of the first non-child row with this label id, or "" when
        // none matches.
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (!"child".equals(relatedColumnListBean.getColumnType())) {
                if (labelName.equals(relatedColumnListBean.getLabelId())) {
                    //查询对应的控件内容
                    String contentOriginal = relatedColumnListBean.getContentOriginal();
                    return contentOriginal;
                }
            }
        }
        return "";
    }

    /**
     * 根据控件的labelId设置非子表控件的内容并刷新该条目
     */
    private void setTextByLabelId(String labelId, String content, int position) {
        // Writes a computed value into every non-child row with the label id, then refreshes the
        // last of them. The position argument is not read.
        String decimal = content;
        int index = 0;
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (!"child".equals(relatedColumnListBean.getColumnType())) {
                if (labelId.equals(relatedColumnListBean.getLabelId())) {
                    // With a decimal point the value goes through Utilities.getDecimal with that
                    // many places; otherwise Utilities.clearZero trims it. The formatted value is
                    // carried into the next match, so rows sharing a label id are formatted one
                    // after another.
                    if (!TextUtils.isEmpty(relatedColumnListBean.getDecimalPoint())) {
                        decimal = Utilities.getDecimal(decimal, Integer.parseInt(relatedColumnListBean.getDecimalPoint()));
                    } else {
                        decimal = Utilities.clearZero(decimal);
                    }
                    relatedColumnListBean.setContent(decimal);
                    index = i;
                }
            }
        }
        // refreshNotifyItemChanged is BaseQuickAdapter's refresh for one row.
        refreshNotifyItemChanged(index);
    }

    private void setChildTextByLabelId(String labelId, String content, int position) {
        // Same as setTextByLabelId but for rows of any type. It also differs in keeping an empty
        // value as-is, so a failed child calculation clears the field instead of writing 0.
        String decimal = content;
        int index = 0;
        for (int i = 0; i < mData.size(); i++) {
            RelatedColumnListBean relatedColumnListBean = mData.get(i);
            if (labelId.equals(relatedColumnListBean.getLabelId())) {
                // An empty value skips formatting, so clearing works on rows with or without a
                // decimal point.
                if (TextUtils.isEmpty(decimal)) {
                    relatedColumnListBean.setContent(decimal);
                } else {
                    if (!TextUtils.isEmpty(relatedColumnListBean.getDecimalPoint())) {
                        decimal = Utilities.getDecimal(decimal, Integer.parseInt(relatedColumnListBean.getDecimalPoint()));
                    } else {
                        decimal = Utilities.clearZero(decimal);
                    }
                    relatedColumnListBean.setContent(decimal);
                }
                index = i;
            }
        }
        refreshNotifyItemChanged(index);
    }

    /**
     * 控件内容发生改变的时候触发的方法
     */
    public void onTextChangeFormat(EditText editText, List<RelatedColumnListBean> list, RelatedColumnListBean columnListBean, int position, int which, boolean follow) {
        // Entry point from the watchers after typing pauses. which is the row's type code and
        // follow is the watcher's editable flag; a null editText means the content is taken from
        // the bean. For child rows the template and group ids limit every lookup to the same
        // group; for other rows both are "-1".
        String currentText = "";
        if (editText != null) {
            currentText = editText.getText().toString();
        } else {
            currentText = columnListBean.getContent();
        }
        String templateId = "-1";
        String groupId = "-1";
        //判断是否子表模板
        boolean isChild = "child".equals(columnListBean.getColumnType());
        if (isChild) {
            templateId = columnListBean.getChildWorkTemId();
            groupId = columnListBean.getChildGroupId();
        }
        // A date row that is editable goes through mathDateColumn. Any receiver named in its
        // receiver ids is then recomputed with mathColumnWithoutDate, so results that chain off a
        // date-driven field update in the same pass.
        if (which == 1005 && follow) {
            mathDateColumn(editText, list, columnListBean, which, follow);
            //如果是从属的时间改变，则触发使用日期的控件改变
            if (!TextUtils.isEmpty(columnListBean.getReceiverIds())) {
                // Each receiver id is looked up across the whole list. For child rows a match also
                // needs the same template and group.
                String[] receiverIds = columnListBean.getReceiverIds().split(",");
                for (int i = 0; i < receiverIds.length; i++) {
                    String idContent = receiverIds[i];
                    //根据id找到对应的控件，并重新计算这个控件
                    for (int j = 0; j < list.size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = list.get(j);
                        if (idContent.equals(relatedColumnListBean.getLabelId())) {
                            //判断是否为子表模板
                            if (isChild) {
                                if (templateId.equals(relatedColumnListBean.getChildWorkTemId()) && groupId.equals(relatedColumnListBean.getChildGroupId())) {
                                    mathColumnWithoutDate(relatedColumnListBean);
                                }
                            } else {
                                mathColumnWithoutDate(relatedColumnListBean);
                            }
                        }
                    }
                }
            }
        } else {//常规控件处理
            //判断editText内容改变没
            String editCurrentText = "";
            if (editText != null) {
                editCurrentText = editText.getText().toString();
            } else {
                editCurrentText = columnListBean.getContent();
            }
            String adapterContent = columnListBean.getContent();
            // The field counts as unchanged when both texts are empty, or both are non-empty and
            // equal; for example "" and null count as the same. Without an editText the field
            // never counts as unchanged, so calls made from code always recalculate.
            boolean isSameContent = editText != null && (TextUtils.isEmpty(editCurrentText) && TextUtils.isEmpty(adapterContent) || (!TextUtils.isEmpty(editCurrentText) && !TextUtils.isEmpty(adapterContent) && editCurrentText.equals(adapterContent)));
            // Empty text is stored as null and other text is trimmed, so formulas never see
            // surrounding spaces.
            if (TextUtils.isEmpty(editCurrentText)) {
                columnListBean.setContent(null);
            } else {
                columnListBean.setContent(editCurrentText.trim());
            }
            //内容没有改变时，除从属日期控件外不再重新计算
            if (isSameContent && (which != 1005 || TextUtils.isEmpty(columnListBean.getReceiverIds())
                    || !TextUtils.isEmpty(columnListBean.getSenderIds()) || !follow)) {
                return;
            }

            // Number and date rows that drive others (they have receivers and no senders)
            // recompute their receivers inline. Rows without receivers skip straight to
            // mathNormalColumn.
            if ((which == 1004 || which == 1005)
                    && !TextUtils.isEmpty(columnListBean.getReceiverIds())
                    && TextUtils.isEmpty(columnListBean.getSenderIds()) && follow) {

                // A lone "+", "." or "-." is a partial entry, so it is cleared from both the view
                // and the bean before any formula reads it.
                if ("+".equals(editCurrentText) || ".".equals(editCurrentText) || "-.".equals(editCurrentText)) {
                    if (editText != null) {
                        editText.setText("");
                    }
                    columnListBean.setContent(null);
                }
                // Collects the list index of every receiver updated here, to hand to the refresh
                // listener.
                ArrayList<Integer> indexList = new ArrayList<>();
                String[] receiverIds = columnListBean.getReceiverIds().split(",");
                for (int i = 0; i < receiverIds.length; i++) {
                    String idContent = receiverIds[i];
                    for (int j = 0; j < list.size(); j++) {
                        RelatedColumnListBean relatedColumnListBean = list.get(j);
                        if (idContent.equals(relatedColumnListBean.getLabelId())) {
                            //判断这里是否是子表子控件
                            if (isChild) {
                                if (!(templateId.equals(relatedColumnListBean.getChildWorkTemId()) && groupId.equals(relatedColumnListBean.getChildGroupId()))) {
                                    continue;
                                }
                            }

                            // Each receiver must have non-null sender ids, since they are split
                            // unchecked. The loop walks the senders in their listed order, which
                            // sets the order of the operands.
                            String senderIds = relatedColumnListBean.getSenderIds();
                            String[] senderIdArray = senderIds.split(",");
                            //参与计算的控件有空值时结果置空
                            boolean contentIsNull = false;
                            String startTime = "";//第一个时间控件的值
                            String daysTime = "";
                            String endTime = "";
                            int decimalSize = 0;//参与计算的数字的最大小数位数
                            String valueLast = "";
                            for (int k = 0; k < senderIdArray.length; k++) {
                                String senderId = senderIdArray[k];
                                for (int l = 0; l < list.size(); l++) {
                                    if (senderId.equals(list.get(l).getLabelId())) {//先判断是否是子表
                                        //再判断是数字还是日期
                                        if (isChild) {
                                            if (!(templateId.equals(list.get(l).getChildWorkTemId()) && groupId.equals(list.get(l).getChildGroupId()))) {
                                                continue;
                                            }
                                        }
                                        //根据标识符来判断是不是时间控件
                                        if ("3".equals(list.get(l).getLabelType())) {
                                            if (isChild) {
                                                if (!templateId.equals(list.get(l).getChildWorkTemId())) {
                                                    continue;
                                                }
                                                if (!groupId.equals(list.get(l).getChildGroupId())) {
                                                    continue;
                                                }
                                            }
                                            // For date senders, the first value sets the start.
                                            // Each later non-empty date gives the difference from
                                            // that start in days, so with three dates the result
                                            // measures from the first to the last non-empty one.
                                            if (TextUtils.isEmpty(startTime)) {
                                                startTime = list.get(l).getContent();
                                            } else {
                                                if (!TextUtils.isEmpty(list.get(l).getContent())) {
                                                    endTime = list.get(l).getContent();
                                                    //计算出间隔的天数
                                                    long dateDiff = DateTimeUtil.dateDiff(startTime, endTime, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                    daysTime = String.valueOf(dateDiff);
                                                }
                                            }
                                        } else if ("2".equals(list.get(l).getLabelType())) {
                                            // For number senders, a blank or symbol-only value
                                            // counts as "0". The most decimal places among them is
                                            // kept so sums keep that precision, for example 1.5
                                            // and 2.25 give 3.75 with two places.
                                            String listContent = !isNotSymbol(list.get(l).getContent()) ? "0" : list.get(l).getContent();
                                            //作为公式的数字小数点也应该参与计算来算最大值
                                            if (listContent.contains(".")) {
                                                String[] split = listContent.split("\\.");
                                                if (split.length > 1) {
                                                    String content1 = split[1];
                                                    // decimalSize only grows, so an operand with more
                                                    // places raises the padding for the running result.
                                                    decimalSize = content1.length() > decimalSize ? content1.length() : decimalSize;
                                                }

                                            }
                                            //当是数字的时候看sender之间的计算逻辑
                                            String operatorType = relatedColumnListBean.getOperatorType();
                                            if (TextUtils.isEmpty(operatorType)) {
                                                //未设置运算方式时按加法计算
                                                if (TextUtils.isEmpty(valueLast)) {
                                                    valueLast = list.get(l).getContent();
                                                    //如果这个值不是数字，则默认设置为使用0做计算
                                                    if (!isNotSymbol(valueLast)) {
                                                        valueLast = "0";
                                                    }
                                                } else {
                                                    if (isNotSymbol(valueLast) && isNotSymbol(listContent)
                                                            && NumberFormatUtils.isNumeric00(valueLast) && NumberFormatUtils.isNumeric00(daysTime)) {
                                                        valueLast = String.valueOf(ComputeUtil.add(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                    }
                                                }
                                                // The running total is formatted by padding to the
                                                // widest operand's decimals, then cut to the
                                                // receiver's decimal point, or to 4 places with
                                                // trailing zeros removed. The padding and cut happen
                                                // only while daysTime passes
                                                // NumberFormatUtils.isNumeric00; otherwise the
                                                // result is cleared.
                                                if (isNotSymbol(valueLast) && NumberFormatUtils.isNumeric00(valueLast) && NumberFormatUtils.isNumeric00(daysTime)) {//当这几个是真数字的时候的时候判断。
                                                    String formatValue = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(valueLast))), decimalSize);

                                                    String decimal = relatedColumnListBean.getDecimalPoint();
                                                    if (!TextUtils.isEmpty(decimal)) {
                                                        daysTime = Utilities.getDecimal(formatValue, Integer.parseInt(decimal));
                                                    } else {
                                                        daysTime = Utilities.clearZero(Utilities.getDecimal(formatValue, 4));
                                                    }
                                                } else {
                                                    daysTime = "";
                                                }
                                            } else {
                                                // Operators are "1" add, "2" subtract, "3" multiply,
                                                // "4" divide and "5" convert. Subtraction takes the
                                                // first sender as the start, so senders a, b and c
                                                // give a - b - c; for example 10, 3 and 2 give 5.
                                                switch (operatorType) {
                                                    case "1"://+
                                                        if (TextUtils.isEmpty(valueLast)) {
                                                            valueLast = list.get(l).getContent();
                                                            //如果这个值不是数字，则默认设置为使用0做计算
                                                            if (!isNotSymbol(valueLast)) {
                                                                valueLast = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(valueLast) && isNotSymbol(listContent)) {
                                                                valueLast = String.valueOf(ComputeUtil.add(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                            }
                                                        }
                                                        if (isNotSymbol(valueLast)) {
                                                            String formatValue = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(valueLast))), decimalSize);

                                                            String decimal = relatedColumnListBean.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(decimal)) {
                                                                daysTime = Utilities.getDecimal(formatValue, Integer.parseInt(decimal));
                                                            } else {
                                                                daysTime = Utilities.clearZero(Utilities.getDecimal(formatValue, 4));
                                                            }
                                                        } else {
                                                            daysTime = "";
                                                        }
                                                        break;
                                                    case "2"://-
                                                        if (TextUtils.isEmpty(valueLast)) {
                                                            valueLast = list.get(l).getContent();
                                                            //如果这个值不是数字，则默认设置为使用0做计算
                                                            if (!isNotSymbol(valueLast)) {
                                                                valueLast = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(valueLast) && isNotSymbol(listContent)) {
                                                                valueLast = String.valueOf(ComputeUtil.sub(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                            }
                                                        }
                                                        if (isNotSymbol(valueLast)) {
                                                            String formatValue = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(valueLast))), decimalSize);

                                                            String decimal = relatedColumnListBean.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(decimal)) {
                                                                daysTime = Utilities.getDecimal(formatValue, Integer.parseInt(decimal));
                                                            } else {
                                                                daysTime = Utilities.clearZero(Utilities.getDecimal(formatValue, 4));
                                                            }
                                                        } else {
                                                            daysTime = "";
                                                        }

                                                        break;
                                                    case "3"://*
                                                        // For multiplication and division an empty operand
                                                        // marks the whole result as empty, because a missing
                                                        // factor cannot be treated as 0 here.
                                                        if (TextUtils.isEmpty(list.get(l).getContent())) {//出现为空，则直接将值设置为空
                                                            contentIsNull = true;
                                                        }
                                                        if (TextUtils.isEmpty(valueLast)) {
                                                            valueLast = list.get(l).getContent();
                                                        } else {
                                                            if (isNotSymbol(valueLast) && isNotSymbol(listContent)) {
                                                                valueLast = String.valueOf(ComputeUtil.mul(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                            }
                                                        }
                                                        if (isNotSymbol(valueLast)) {
                                                            String formatValue = NumberFormatUtils.deleteZero(Double.parseDouble(valueLast));

                                                            String decimal = relatedColumnListBean.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(decimal)) {
                                                                daysTime = Utilities.getDecimal(formatValue, Integer.parseInt(decimal));
                                                            } else {
                                                                daysTime = Utilities.clearZero(Utilities.getDecimal(formatValue, 4));
                                                            }
                                                        } else {
                                                            daysTime = "";
                                                        }
                                                        break;
                                                    case "4":// /
                                                        if (TextUtils.isEmpty(list.get(l).getContent())) {//出现为空，则直接将值设置为空
                                                            contentIsNull = true;
                                                        }
                                                        if (TextUtils.isEmpty(valueLast)) {
                                                            valueLast = list.get(l).getContent();
                                                        } else {
                                                            if (isNotSymbol(valueLast) && isNotSymbol(listContent)) {
                                                                // For division the quotient is kept unrounded here.
                                                                // It is formatted afterwards with
                                                                // NumberFormatUtils.deleteZero.
                                                                valueLast = String.valueOf(ComputeUtil.div(Double.parseDouble(valueLast), Double.parseDouble(listContent)));
                                                                String decimal = relatedColumnListBean.getDecimalPoint();
                                                                if (!TextUtils.isEmpty(decimal)) {
                                                                    Utilities.getDecimal(daysTime, Integer.parseInt(decimal));
                                                                } else {
                                                                    Utilities.clearZero(Utilities.getDecimal(daysTime, 4));
                                                                }
                                                            }
                                                        }
                                                        if (isNotSymbol(valueLast)) {
                                                            daysTime = NumberFormatUtils.deleteZero(Double.parseDouble(valueLast));
                                                        } else {
                                                            daysTime = "";
                                                        }
                                                        break;
                                                    case "5":
                                                        // Operator "5" does no arithmetic: the result is the
                                                        // value of the last non-empty sender run through
                                                        // NumberFormatUtils.convert. An empty sender still
                                                        // blanks the result.
                                                        if (TextUtils.isEmpty(list.get(l).getContent())) {//出现为空，则直接将值设置为空
                                                            contentIsNull = true;
                                                        }
                                                        if (isNotSymbol(list.get(l).getContent()) && isNotSymbol(list.get(l).getContent())) {
                                                            daysTime = NumberFormatUtils.convert(Double.parseDouble(list.get(l).getContent()));
                                                        }
                                                        break;
                                                }
                                            }
                                        }


                                    }
                                }
                            }
                            // A null operand under multiply, divide or convert gives "" in the
                            // receiver. Otherwise the last computed value is stored; it stays ""
                            // when no sender matched.
                            if (contentIsNull) {
                                relatedColumnListBean.setContent("");
                            } else {
                                relatedColumnListBean.setContent(daysTime);
                            }
                            indexList.add(j);
                        }
                    }
                }
                // The refresh listener is called only for edits that came from a view, because
                // calls from code refresh through their own paths.
                if (editText != null && mRefreshColumnListListener != null) {
                    mRefreshColumnListListener.refreshColumnList(indexList);
                }
            }
        }

        //所有需要计算的公式都需要计算
        mathNormalColumn(list);

        //查询下拉字典内容
        if (editText != null) {
            // A dictionary lookup is requested for every edited field that has a label name. Date
            // rows that drive others are left out, since their content is a date.
            if (mSearchColumnDictionaryListener != null
                    && !TextUtils.isEmpty(columnListBean.getLabelName())) {
                if (which == 1005
                        && !TextUtils.isEmpty(columnListBean.getReceiverIds())
                        && TextUtils.isEmpty(columnListBean.getSenderIds()) && follow) {
                    //从属日期控件不查询字典
                } else {
                    mSearchColumnDictionaryListener.onSearchColumnDictionaryListener(columnListBean.getLabelName(), currentText, templateId, groupId, position, editText);
                }
            }
        }

        // Child title totals are rebuilt after every edit, so the summary dialog reflects the
        // latest amounts.
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
        //固定模板的特殊计算
        if (editText != null && mRefreshColumnListListener == null) {
            shkjFixedTemplateMath(null, list, position);
        }
    }

    /**
     * 相关列相互运算 日期控件
     * 获取日期运算后的内容值，判断运算符进行不同的运算
     */
    public void mathDateColumn(EditText mEditText, List<RelatedColumnListBean> mData, RelatedColumnListBean bean, int columnType, boolean isEditMode) {
        // Recomputes the receivers of an edited date row. It first stores the text in the bean
        // (trimmed, or null when empty). It then returns unless the row is a date with receivers
        // and no senders and the edit came from an editable watcher.
        String putColumnContent = "";//作为接收方的内容

        if (mEditText != null) {
            putColumnContent = mEditText.getText().toString();
        } else {
            putColumnContent = bean.getContent();
        }

        String senderColumnContent = bean.getContent();
        boolean isChildColumn = "child".equals(bean.getColumnType());
        //是子表

        String childWorkTemId = "-1";
        String childGroupId = "-1";
        if (isChildColumn) {
            childWorkTemId = bean.getChildWorkTemId();
            childGroupId = bean.getChildGroupId();
        }

        if (mEditText != null && (!TextUtils.isEmpty(putColumnContent) || !TextUtils.isEmpty(senderColumnContent))) {
            if (!TextUtils.isEmpty(putColumnContent) && !TextUtils.isEmpty(senderColumnContent) && putColumnContent.equals(senderColumnContent)) {

            }
        }

        if (TextUtils.isEmpty(putColumnContent)) {
            bean.setContent(null);
        } else {
            bean.setContent(putColumnContent.trim());
        }

        //本列有接收列且无发送列时才进行运算
        if (columnType != 1005 || TextUtils.isEmpty(bean.getReceiverIds()) || !TextUtils.isEmpty(bean.getSenderIds()) || !isEditMode) {
            return;
        }
        // Collects the indices of recomputed receivers for the refresh listener.
        ArrayList<Integer> indexList = new ArrayList<>();

        String[] receiverArray = bean.getReceiverIds().split(",");
        for (String receiverItemId : receiverArray) {
            for (int i = 0; i < mData.size(); i++) {
                RelatedColumnListBean bea = mData.get(i);
                // A receiver must match the label id and, for child sources, sit in the same
                // template and group.
                if (receiverItemId.equals(bea.getLabelId()) &&
                        (!isChildColumn || (childWorkTemId.equals(bea.getChildWorkTemId()) && childGroupId.equals(bea.getChildGroupId())))) {
                    //是这个条目 计算改条目

                    String senderIdStr = bea.getSenderIds();
                    // The receiver's sender ids must be non-null. Each sender is resolved inside
                    // the same group as the edited row.
                    String[] senderIds = senderIdStr.split(",");
                    String entityContent = "";//单个条目的内容
                    String dateStartContent = "";//日期运算的起始内容
                    String convertEntityResult = "";//格式化后的结果
                    int decimalPatchNumber = 0;
                    boolean isMathError = false;//运算过程是否报错
                    for (String senderId : senderIds) {
                        for (int j = 0; j < mData.size(); j++) {
                            if (senderId.equals(mData.get(j).getLabelId())) {
                                if ((!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId())))) {

                                    if ("2".equals(mData.get(j).getLabelType())) {
                                        if (!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId()))) {
                                            String entityItemContent;
                                            if (!isNotSymbol(mData.get(j).getContent())) {
                                                entityItemContent = "0";
                                            } else {

                                                entityItemContent = mData.get(j).getContent();

                                                if (entityItemContent.contains(".")) {
                                                    String[] strArray = entityItemContent.split("\\.");
                                                    if (strArray.length > 1) {
                                                        if (strArray[1].length() > decimalPatchNumber) {
                                                            decimalPatchNumber = strArray[1].length();
                                                        }
                                                    }
                                                }
                                            }
                                            // Number senders follow the same add, subtract,
                                            // multiply and divide rules as onTextChangeFormat,
                                            // with decimal padding taken from the widest operand.
                                            if (TextUtils.isEmpty(bea.getOperatorType()) &&
                                                    (!isChildColumn || (childWorkTemId.equals(bea.getChildWorkTemId()) && childGroupId.equals(bea.getChildGroupId())))) {

                                                if (TextUtils.isEmpty(entityContent)) {
                                                    entityContent = mData.get(j).getContent();
                                                    if (!isNotSymbol(entityContent)) {
                                                        entityContent = "0";
                                                    }
                                                } else {
                                                    if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                        if (NumberFormatUtils.isNumeric00(entityContent) && NumberFormatUtils.isNumeric00(convertEntityResult)) {
                                                            entityContent = String.valueOf(ComputeUtil.add(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                        }
                                                    }
                                                }

                                                if (isNotSymbol(entityContent) && NumberFormatUtils.isNumeric00(entityContent) && NumberFormatUtils.isNumeric00(convertEntityResult)) {
                                                    convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                } else {
                                                    convertEntityResult = "";
                                                }

                                            } else {//加减乘除

                                                // Here a null operator type falls into the
                                                // default-add branch above. This switch has no case
                                                // "5".
                                                switch (bea.getOperatorType()) {
                                                    case "1":
                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                            if (!isNotSymbol(entityContent)) {
                                                                entityContent = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.add(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "2":
                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                            if (!isNotSymbol(entityContent)) {
                                                                entityContent = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.sub(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "3":
                                                        // An empty factor or divisor marks the result as an
                                                        // error, and the receiver is cleared at the end.
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.mul(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.deleteZero(Double.parseDouble(entityContent));
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "4":
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.div(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.deleteZero(Double.parseDouble(entityContent));
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                        }

                                    } else if ("3".equals(mData.get(j).getLabelType())) {
                                        if (!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId()))) {
                                            // A receiver with label type "1" (text) gets a plain
                                            // day count between the first date and each later
                                            // non-empty one. A number receiver (label type "2")
                                            // instead picks the unit from its operator type.
                                            if ("1".equals(bea.getLabelType())) {
                                                if (TextUtils.isEmpty(dateStartContent)) {
                                                    dateStartContent = mData.get(j).getContent();
                                                } else {
                                                    if (!TextUtils.isEmpty(mData.get(j).getContent())) {
                                                        convertEntityResult = String.valueOf(DateTimeUtil.dateDiff(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                                    }
                                                }
                                            } else if ("2".equals(bea.getLabelType())) {
                                                if (TextUtils.isEmpty(dateStartContent)) {
                                                    dateStartContent = mData.get(j).getContent();
                                                } else {
                                                    if (!TextUtils.isEmpty(mData.get(j).getContent())) {
                                                        if (!TextUtils.isEmpty(bea.getOperatorType())) {
                                                            // Operator type "7" gives minutes, "6" hours, "5"
                                                            // days, "9" months, "8" years, and anything else a
                                                            // plain day count. A number receiver with no
                                                            // operator type gets no date result.
                                                            switch (bea.getOperatorType()) {
                                                                case "7":
                                                                    convertEntityResult = DateTimeUtil.dateDiffMins(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                                case "6":
                                                                    convertEntityResult = DateTimeUtil.dateDiffHours(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                                case "5":
                                                                    // For the leave-day label ids, equal start and end
                                                                    // times give "0". Otherwise the days come from
                                                                    // Utilities after its weekend adjustment, with
                                                                    // half-day corrections at noon.
                                                                    if(isLeaveCondition(bea.getLabelId())){
                                                                        Date dateStart = Utilities.formatDateStr(dateStartContent);
                                                                        Date dateEnd = Utilities.formatDateStr(mData.get(j).getContent());
                                                                        if(dateStart.getTime() == dateEnd.getTime()){
                                                                            convertEntityResult = "0";
                                                                        }else {

                                                                            Date[] dates = Utilities.calculateWeekend(dateStart,dateEnd);

                                                                            // The calendars hold the adjusted start and end
                                                                            // dates. They are used only to find each date's own
                                                                            // noon.
                                                                            Calendar beginDate = Calendar.getInstance();
                                                                            beginDate.setTime(dates[0]);
                                                                            Calendar endDate = Calendar.getInstance();
                                                                            endDate.setTime(dates[1]);

                                                                            // The half-day corrections apply only when the
                                                                            // adjusted span is positive.
                                                                            float dayFlo=Utilities.getDayOfTwoDate(dates[0], dates[1]);

                                                                            if(dayFlo>0){

                                                                                //以中午12点为界，开始或结束在半天内的各减去半天
                                                                                Calendar cal = Calendar.getInstance();
                                                                                cal.set(Calendar.HOUR_OF_DAY, 12);
                                                                                cal.set(Calendar.MINUTE, 0);
                                                                                cal.set(Calendar.SECOND, 0);
                                                                                cal.set(Calendar.MILLISECOND, 0);

                                                                                cal.set(Calendar.YEAR, beginDate.get(Calendar.YEAR));
                                                                                cal.set(Calendar.MONTH, beginDate.get(Calendar.MONTH));
                                                                                cal.set(Calendar.DAY_OF_MONTH,beginDate.get(Calendar.DATE));

                                                                                // A start strictly before noon counts the whole
                                                                                // first day; a start at or after noon loses half a
                                                                                // day. The noon calendar starts from the current
                                                                                // time, and every field is overwritten so it matches
                                                                                // the start date.
                                                                                if(beginDate.before(cal)){

                                                                                }else {
                                                                                    dayFlo -=0.5;
                                                                                }


                                                                                cal.set(Calendar.YEAR, endDate.get(Calendar.YEAR));
                                                                                cal.set(Calendar.MONTH, endDate.get(Calendar.MONTH));
                                                                                cal.set(Calendar.DAY_OF_MONTH,endDate.get(Calendar.DATE));

                                                                                // An end strictly after noon counts the whole last
                                                                                // day; an end at or before noon loses half a day.
                                                                                // Example: a span of 3, start 14:00 and end 10:00
                                                                                // give 3 - 0.5 - 0.5 = 2.0.
                                                                                if(endDate.after(cal)){

                                                                                }else {
                                                                                    dayFlo -=0.5;
                                                                                }
                                                                            }


                                                                            // The float is turned into text as it is, so the
                                                                            // result always carries one or more decimals, such
                                                                            // as "2.0" or "2.5".
                                                                            convertEntityResult = dayFlo+"";

                                                                        }
                                                                    }else
                                                                        convertEntityResult = DateTimeUtil.dateDiffDays(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                                case "9":
                                                                    // Months come from DateTimeUtil without the hour
                                                                    // pattern the other units use.
                                                                    convertEntityResult = DateTimeUtil.dateDiffMonth(dateStartContent, mData.get(j).getContent()) + "";
                                                                    break;
                                                                case "8":
                                                                    convertEntityResult = DateTimeUtil.dateDiffYears(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                                    break;
                                                                default:
                                                                    convertEntityResult = String.valueOf(DateTimeUtil.dateDiff(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Any error marks the receiver as "", otherwise it gets the last formatted
                    // result. A receiver whose senders matched nothing is set to "".
                    if (isMathError) {
                        bea.setContent("");
                    } else {
                        bea.setContent(convertEntityResult);
                    }


                    indexList.add(i);
                }
            }

        }
        // The refresh is only requested for edits from a view, and only when a refresh listener is
        // set.
        if (mEditText != null) {
            if (mRefreshColumnListListener != null) {
                mRefreshColumnListListener.refreshColumnList(indexList);
            }
        }

    }

    //是否为按请假天数计算的标签
    private boolean isLeaveCondition(String labelId){
        // Rows with these label ids use the weekend-adjusted, half-day leave count instead of a
        // plain day difference.
        return "number-7wcf".equals(labelId)
                ||"number-mQtz".equals(labelId)
                ||"number-K8N7".equals(labelId)
                ||"number-DFrp".equals(labelId)
                ||"number-H6DK3m".equals(labelId)
                ||"number-bzyi".equals(labelId)
                ||"number-GMEtnO".equals(labelId);
    }

    /**
     * 相关列相互运算 非日期控件
     */
    public void mathColumnWithoutDate(RelatedColumnListBean bean) {
        // Recomputes the receivers of a row that itself was just updated by a date change, so
        // chained formulas follow through. bean.getReceiverIds() must be non-null. Unlike
        // mathDateColumn there is no guard, and every date sender pair gives a plain day count.
        String putColumnContent = "";//作为接收方的内容

        putColumnContent = bean.getContent();

        String senderColumnContent = bean.getContent();
        boolean isChildColumn = "child".equals(bean.getColumnType());
        //是子表

        String childWorkTemId = "-1";
        String childGroupId = "-1";
        if (isChildColumn) {
            childWorkTemId = bean.getChildWorkTemId();
            childGroupId = bean.getChildGroupId();
        }

        if (TextUtils.isEmpty(putColumnContent)) {
            bean.setContent(null);
        } else {
            bean.setContent(putColumnContent.trim());
        }

        ArrayList<Integer> indexList = new ArrayList<>();

        // Each receiver is searched for across the whole list, limited to the same group when the
        // source is a child row.
        String[] receiverArray = bean.getReceiverIds().split(",");
        for (String receiverItemId : receiverArray) {
            for (int i = 0; i < mData.size(); i++) {
                RelatedColumnListBean bea = mData.get(i);
                if (receiverItemId.equals(bea.getLabelId()) &&
                        (!isChildColumn || (childWorkTemId.equals(bea.getChildWorkTemId()) && childGroupId.equals(bea.getChildGroupId())))) {
                    //是这个条目 计算改条目

                    String senderIdStr = bea.getSenderIds();
                    String[] senderIds = senderIdStr.split(",");
                    String entityContent = "";//单个条目的内容
                    String dateStartContent = "";//日期运算的起始内容
                    String convertEntityResult = "";//格式化后的结果
                    int decimalPatchNumber = 0;
                    boolean isMathError = false;
                    for (String senderId : senderIds) {
                        for (int j = 0; j < mData.size(); j++) {
                            if (senderId.equals(mData.get(j).getLabelId())) {
                                if ((!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId())))) {

                                    if ("2".equals(mData.get(j).getLabelType())) {
                                        if (!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId()))) {

                                            String entityItemContent;
                                            if (!isNotSymbol(mData.get(j).getContent())) {
                                                entityItemContent = "0";
                                            } else {
                                                entityItemContent = mData.get(j).getContent();

                                                if (entityItemContent.contains(".")) {
                                                    String[] strArray = entityItemContent.split("\\.");
                                                    if (strArray.length > 1) {
                                                        if (strArray[1].length() > decimalPatchNumber) {
                                                            decimalPatchNumber = strArray[1].length();
                                                        }
                                                    }
                                                }
                                            }
                                            if (TextUtils.isEmpty(bea.getOperatorType()) &&
                                                    (!isChildColumn || (childWorkTemId.equals(bea.getChildWorkTemId()) && childGroupId.equals(bea.getChildGroupId())))) {

                                                if (TextUtils.isEmpty(entityContent)) {
                                                    entityContent = mData.get(j).getContent();
                                                    if (!isNotSymbol(entityContent)) {
                                                        entityContent = "0";
                                                    }
                                                } else {
                                                    if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                        if (NumberFormatUtils.isNumeric00(entityContent) && NumberFormatUtils.isNumeric00(convertEntityResult)) {
                                                            entityContent = String.valueOf(ComputeUtil.add(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                        }
                                                    }
                                                }

                                                if (isNotSymbol(entityContent) && NumberFormatUtils.isNumeric00(entityContent) && NumberFormatUtils.isNumeric00(convertEntityResult)) {
                                                    convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                } else {
                                                    convertEntityResult = "";
                                                }

                                            } else {//加减乘除

                                                switch (bea.getOperatorType()) {
                                                    case "1":
                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                            if (!isNotSymbol(entityContent)) {
                                                                entityContent = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.add(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "2":
                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                            if (!isNotSymbol(entityContent)) {
                                                                entityContent = "0";
                                                            }
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.sub(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(entityContent))), decimalPatchNumber);
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "3":
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.mul(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.deleteZero(Double.parseDouble(entityContent));
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    case "4":
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (TextUtils.isEmpty(entityContent)) {
                                                            entityContent = mData.get(j).getContent();
                                                        } else {
                                                            if (isNotSymbol(entityContent) && isNotSymbol(entityItemContent)) {
                                                                entityContent = String.valueOf(ComputeUtil.div(Double.parseDouble(entityContent), Double.parseDouble(entityItemContent)));
                                                            }
                                                        }

                                                        if (isNotSymbol(entityContent)) {
                                                            convertEntityResult = NumberFormatUtils.deleteZero(Double.parseDouble(entityContent));
                                                        } else {
                                                            convertEntityResult = "";
                                                        }

                                                        break;
                                                    // Operator "5" converts the last non-empty sender
                                                    // value with NumberFormatUtils.convert, and an empty
                                                    // sender blanks the result.
                                                    case "5":
                                                        if (TextUtils.isEmpty(mData.get(j).getContent())) {
                                                            isMathError = true;
                                                        }

                                                        if (isNotSymbol(mData.get(j).getContent())) {
                                                            convertEntityResult = NumberFormatUtils.convert(Double.parseDouble(mData.get(j).getContent()));
                                                        }

                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                        }

                                    } else if ("3".equals(mData.get(j).getLabelType())) {
                                        // Date senders: the first sets the start, and each later
                                        // non-empty date gives the day difference from it.
                                        if (!isChildColumn || (childWorkTemId.equals(mData.get(j).getChildWorkTemId()) && childGroupId.equals(mData.get(j).getChildGroupId()))) {
                                            if (TextUtils.isEmpty(dateStartContent)) {
                                                dateStartContent = mData.get(j).getContent();
                                            } else {
                                                if (!TextUtils.isEmpty(mData.get(j).getContent())) {
                                                    convertEntityResult = String.valueOf(DateTimeUtil.dateDiff(dateStartContent, mData.get(j).getContent(), DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The stored result replaces the receiver's content even when it is "".
                    if (isMathError) {
                        bea.setContent("");
                    } else {
                        bea.setContent(convertEntityResult);
                    }

                    indexList.add(i);
                }
            }

        }

        // Unlike mathDateColumn, the refresh listener is called whenever it is set, whatever
        // started the recalculation.
        if (mRefreshColumnListListener != null) {
            mRefreshColumnListListener.refreshColumnList(indexList);
        }

    }

    /**
     * 对普通算术方式的栏目进行重新计算
     */
    public void mathNormalColumn(List<RelatedColumnListBean> referenceDocFileList) {
        // Recomputes every top-level formula row from its senders. It collects the positions of
        // the rows it writes and hands them to the refresh listener at the end.
        ArrayList<Integer> positionList = new ArrayList<>();
        // 对统计后的数据重新赋值
        for (int k = 0; k < referenceDocFileList.size(); k++) {
            RelatedColumnListBean relatedColumnListBean = referenceDocFileList.get(k);
            // Dates, dropdowns and number rows with operator types 5 to 9 are skipped here,
            // because the date helpers own those results.
            if (!"3".equals(relatedColumnListBean.getLabelType()) &&
                    !"5".equals(relatedColumnListBean.getLabelType()) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "5".equals(relatedColumnListBean.getOperatorType())) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "6".equals(relatedColumnListBean.getOperatorType())) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "7".equals(relatedColumnListBean.getOperatorType())) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "8".equals(relatedColumnListBean.getOperatorType())) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "9".equals(relatedColumnListBean.getOperatorType()))) {
                // Only "normal" rows with sender ids are recomputed. Child rows change only
                // through the event-driven paths in onTextChangeFormat and the date helpers.
                if ("normal".equals(relatedColumnListBean.getColumnType())) {
                    if (!TextUtils.isEmpty(relatedColumnListBean.getSenderIds())) {
                        String[] arr = relatedColumnListBean.getSenderIds().split(",");
                        String countResult = "";
                        String countStart = "";
                        String beforeCount = "";
                        boolean isError = false;
                        // 小数点后相加，保留小数位以最大为准
                        int maxDecimalLength = 0;
                        for (String labelId : arr) {
                            for (int i = 0; i < referenceDocFileList.size(); i++) {
                                // Sender ids may carry "P_" or "C_" prefixes, which are removed
                                // before matching. For example "P_abc" matches label id "abc". The
                                // strings are removed anywhere in the id, not only at its start.
                                if (labelId.replace("P_", "").replace("C_", "").equals(referenceDocFileList.get(i).getLabelId())) {
                                    if ("2".equals(referenceDocFileList.get(i).getLabelType())) {
                                        String content = "";
                                        if (!TextUtils.isEmpty(referenceDocFileList.get(i).getContent()) &&
                                                !"+".equals(referenceDocFileList.get(i).getContent()) &&
                                                !"-".equals(referenceDocFileList.get(i).getContent()) &&
                                                !".".equals(referenceDocFileList.get(i).getContent()) &&
                                                !"+.".equals(referenceDocFileList.get(i).getContent()) &&
                                                !"-.".equals(referenceDocFileList.get(i).getContent())) {
                                            content = referenceDocFileList.get(i).getContent();
                                            // A sender flagged as a percentage is divided by 100
                                            // before use, so "15" takes part as 0.15. The division
                                            // happens before decimals are counted, so it can raise
                                            // the padding width.
                                            if ("1".equals(referenceDocFileList.get(i).getPercentageFlag())) {
                                                content = Utilities.formatMoneyToDouble(content) / 100d + "";
                                            }
                                            // 对字段小数位数重新赋值
                                            if (content.contains(".")) {
                                                String[] countArr = content.split("\\.");
                                                if (countArr.length > 1) {
                                                    if (countArr[1].length() > maxDecimalLength) {
                                                        maxDecimalLength = countArr[1].length();
                                                    }
                                                }
                                            }
                                        } else {
                                            content = "0";
                                        }
                                        // 运算类型为空时，所有项都参与运算
                                        if (TextUtils.isEmpty(relatedColumnListBean.getOperatorType())) {
                                            if (TextUtils.isEmpty(countStart)) {
                                                // 从第一项赋值开始
                                                countStart = referenceDocFileList.get(i).getContent();
                                                if (!isNotSymbol(countStart)) {
                                                    countStart = "0";
                                                }
                                            } else {
                                                // 规避字段中只有+号的无效金额
                                                if (isNotSymbol(countStart) && isNotSymbol(content)) {
                                                    // Without an operator, a further sender is added
                                                    // only while the running result passes
                                                    // NumberFormatUtils.isNumeric00.
                                                    if (NumberFormatUtils.isNumeric00(countStart) &&
                                                            NumberFormatUtils.isNumeric00(countResult)) {
                                                        double result = ComputeUtil.add(Double.parseDouble(countStart), Double.parseDouble(content));
                                                        countStart = String.valueOf(result);
                                                    }
                                                }
                                            }
                                            // 规避字段中只有+号的无效金额
                                            if (isNotSymbol(countStart)) {
                                                if (NumberFormatUtils.isNumeric00(countStart) &&
                                                        NumberFormatUtils.isNumeric00(countResult)) {
                                                    // 补0保留指定小数位数
                                                    countResult = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(countStart))), maxDecimalLength);
                                                    String columnDotNum = relatedColumnListBean.getDecimalPoint();
                                                    if (!TextUtils.isEmpty(columnDotNum)) {
                                                        countResult = Utilities.getDecimal(countResult,
                                                                Integer.parseInt(columnDotNum));
                                                    } else {
                                                        countResult = Utilities.clearZero(Utilities.getDecimal(countResult,
                                                                4));
                                                    }
                                                } else {
                                                    countResult = "";
                                                }
                                            } else {
                                                countResult = "";
                                            }
                                        } else {
                                            /**
                                             * 1：加，2：减，3：乘，4：除
                                             */
                                            switch (relatedColumnListBean.getOperatorType()) {
                                                // For add and subtract the first sender starts the
                                                // total, with a percentage applied and non-numbers
                                                // read as 0. Example with operator "2": senders 10
                                                // and 3 give 7, formatted to the row's decimal point
                                                // or trimmed to 4 places.
                                                case "1":
                                                    // 从第一项赋值开始
                                                    if (TextUtils.isEmpty(countStart)) {
                                                        countStart = referenceDocFileList.get(i).getContent();
                                                        if ("1".equals(referenceDocFileList.get(i).getPercentageFlag())) {
                                                            countStart = Utilities.formatMoneyToDouble(countStart) / 100d + "";
                                                        }
                                                        if (!isNotSymbol(countStart)) {
                                                            countStart = "0";
                                                        }
                                                    } else {
                                                        // 规避字段中只有+号的无效金额
                                                        if (isNotSymbol(countStart) && isNotSymbol(content)) {
                                                            double result = ComputeUtil.add(Double.parseDouble(countStart), Double.parseDouble(content));
                                                            countStart = String.valueOf(result);
                                                        }
                                                    }
                                                    if (isNotSymbol(countStart)) {
                                                        // 补0保留指定小数位数
                                                        String countText = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(countStart))), maxDecimalLength);
                                                        // 规定输出小数几位数
                                                        String columnDotNum = relatedColumnListBean.getDecimalPoint();
                                                        if (!TextUtils.isEmpty(columnDotNum)) {
                                                            countResult = Utilities.getDecimal(countText,
                                                                    Integer.parseInt(columnDotNum));
                                                        } else {
                                                            countResult = Utilities.clearZero(Utilities.getDecimal(countText,
                                                                    4));
                                                        }
                                                    } else {
                                                        countResult = "";
                                                    }
                                                    break;
                                                case "2":
                                                    // 从第一项赋值开始
                                                    if (TextUtils.isEmpty(countStart)) {
                                                        countStart = referenceDocFileList.get(i).getContent();
                                                        if ("1".equals(referenceDocFileList.get(i).getPercentageFlag())) {
                                                            countStart = Utilities.formatMoneyToDouble(countStart) / 100d + "";
                                                        }
                                                        if (!isNotSymbol(countStart)) {
                                                            countStart = "0";
                                                        }
                                                    } else {
                                                        // 规避字段中只有+号的无效金额
                                                        if (isNotSymbol(countStart) && isNotSymbol(content)) {
                                                            double result = ComputeUtil.sub(Double.parseDouble(countStart), Double.parseDouble(content));
                                                            countStart = String.valueOf(result);
                                                        }
                                                    }
                                                    if (isNotSymbol(countStart)) {
                                                        // 补0保留指定小数位数
                                                        String countText = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(countStart))), maxDecimalLength);
                                                        // 规定输出小数几位数
                                                        String columnDotNum = relatedColumnListBean.getDecimalPoint();
                                                        if (!TextUtils.isEmpty(columnDotNum)) {
                                                            countResult = Utilities.getDecimal(countText,
                                                                    Integer.parseInt(columnDotNum));
                                                        } else {
                                                            countResult = Utilities.clearZero(Utilities.getDecimal(countText,
                                                                    4));
                                                        }
                                                    } else {
                                                        countResult = "";
                                                    }
                                                    break;
                                                // For multiply an empty sender marks the row as an
                                                // error. Example: 4 × 2.5 = 10, written without
                                                // padding because deleteZero is used instead of
                                                // addZero.
                                                case "3":
                                                    // 参与运算的项为空时，结果无效
                                                    if (TextUtils.isEmpty(referenceDocFileList.get(i).getContent())) {
                                                        isError = true;
                                                    }
                                                    // 从第一项赋值开始
                                                    if (TextUtils.isEmpty(countStart)) {
                                                        countStart = referenceDocFileList.get(i).getContent();
                                                        if ("1".equals(referenceDocFileList.get(i).getPercentageFlag())) {
                                                            countStart = Utilities.formatMoneyToDouble(countStart) / 100d + "";
                                                        }
                                                    } else {
                                                        // 规避字段中只有+号的无效金额
                                                        if (isNotSymbol(countStart) && isNotSymbol(content)) {
                                                            double result = ComputeUtil.mul(Double.parseDouble(countStart), Double.parseDouble(content));
                                                            countStart = String.valueOf(result);
                                                        }
                                                    }
                                                    if (isNotSymbol(countStart)) {
                                                        // 对前导0进行过滤
                                                        String countText = NumberFormatUtils.deleteZero(Double.parseDouble(countStart));
                                                        // 规定输出小数几位数
                                                        String columnDotNum = relatedColumnListBean.getDecimalPoint();
                                                        if (!TextUtils.isEmpty(columnDotNum)) {
                                                            countResult = Utilities.getDecimal(countText,
                                                                    Integer.parseInt(columnDotNum));
                                                        } else {
                                                            countResult = Utilities.clearZero(Utilities.getDecimal(countText,
                                                                    4));
                                                        }
                                                    } else {
                                                        countResult = "";
                                                    }
                                                    break;
                                                case "4":
                                                    // 参与运算的项为空时，结果无效
                                                    if (TextUtils.isEmpty(referenceDocFileList.get(i).getContent())) {
                                                        isError = true;
                                                    }
                                                    // 从第一项赋值开始
                                                    if (TextUtils.isEmpty(countStart)) {
                                                        countStart = referenceDocFileList.get(i).getContent();
                                                        if ("1".equals(referenceDocFileList.get(i).getPercentageFlag())) {
                                                            countStart = Utilities.formatMoneyToDouble(countStart) / 100d + "";
                                                        }
                                                    } else {
                                                        // 规避字段中只有+号的无效金额
                                                        if (isNotSymbol(countStart) && isNotSymbol(content)) {
                                                            double result = ComputeUtil.div(Double.parseDouble(countStart), Double.parseDouble(content));
                                                            countStart = String.valueOf(result);
                                                        }
                                                    }
                                                    if (isNotSymbol(countStart)) {
                                                        // 对前导0进行过滤
                                                        String countText = NumberFormatUtils.deleteZero(Double.parseDouble(countStart));
                                                        // 规定输出小数几位数
                                                        String columnDotNum = relatedColumnListBean.getDecimalPoint();
                                                        if (!TextUtils.isEmpty(columnDotNum)) {
                                                            countResult = Utilities.getDecimal(countText,
                                                                    Integer.parseInt(columnDotNum));
                                                        } else {
                                                            countResult = Utilities.clearZero(Utilities.getDecimal(countText,
                                                                    4));
                                                        }
                                                    } else {
                                                        countResult = "";
                                                    }
                                                    break;
                                                // Operator "5" writes NumberFormatUtils.convert of
                                                // the sender's value, and an empty sender marks an
                                                // error.
                                                case "5":
                                                    // 参与运算的项为空时，结果无效
                                                    if (TextUtils.isEmpty(referenceDocFileList.get(i).getContent())) {
                                                        isError = true;
                                                    }
                                                    if (isNotSymbol(referenceDocFileList.get(i).getContent())) {
                                                        if (isNotSymbol(referenceDocFileList.get(i).getContent())) {
                                                            countResult = NumberFormatUtils.convert(Double.valueOf(referenceDocFileList.get(i).getContent()));
                                                        }
                                                    }
                                                    break;
                                            }
                                            // Only the operator branch reports to
                                            // calculateNumberListener, and only when the result
                                            // text passes Utilities.isNumeric.
                                            if (Utilities.isNumeric(countResult)) {
                                                if (calculateNumberListener != null) {
                                                    calculateNumberListener.onReceive(relatedColumnListBean,
                                                            Utilities.formatMoneyToDouble(countResult));
                                                }
                                            }
                                        }
                                    } else if ("3".equals(referenceDocFileList.get(i).getLabelType())) {
                                        // 从第一项赋值开始
                                        if (TextUtils.isEmpty(beforeCount)) {
                                            // Date senders: the first value is the start and each
                                            // later non-empty date sets the result to the day
                                            // difference from it.
                                            beforeCount = referenceDocFileList.get(i).getContent();
                                        } else {
                                            // 规避结束时间为空
                                            if (!TextUtils.isEmpty(referenceDocFileList.get(i).getContent())) {
                                                countResult = String.valueOf(DateTimeUtil.dateDiff(beforeCount,
                                                        referenceDocFileList.get(i).getContent(),
                                                        DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // An error clears the row to "". Otherwise the last result, possibly "",
                        // replaces the content, so a formula row is always rewritten.
                        if (isError) {
                            relatedColumnListBean.setContent("");
                        } else {
                            relatedColumnListBean.setContent(countResult);
                        }
                        positionList.add(k);
                    }
                }
            }
        }
        // The refresh listener gets the positions of every formula row rewritten in this pass.
        if (mRefreshColumnListListener != null) {
            mRefreshColumnListListener.refreshColumnList(positionList);
        }
    }

    private void setWeatherBaseInfo() {
        // Prepares the picker options for the weather row. The wind list starts with a generic
        // label entry followed by the directions.
        temperatureArrayList = new ArrayList<>();
        humidityArrayList = new ArrayList<>();
        mWindArrayList = new ArrayList<>();
        mWindArrayList.add("风向");
        mWindArrayList.add("无持续风向");
        mWindArrayList.add("东北风");
        mWindArrayList.add("东风");
        mWindArrayList.add("东南风");
        mWindArrayList.add("南风");
        mWindArrayList.add("西南风");
        mWindArrayList.add("西风");
        mWindArrayList.add("西北风");
        mWindArrayList.add("北风");
        // Temperatures run from 50℃ down to -40℃ in steps of one, which gives 91 entries.
        int temperature = 50;
        while (temperature > -41) {
            temperatureArrayList.add(temperature + "℃");
            temperature--;
        }
        // Humidity runs from 100% down to 20%, which gives 81 entries.
        int humidity = 100;
        while (humidity > 19) {
            humidityArrayList.add(humidity + "%");
            humidity--;
        }
    }

    public String getWeatherTitle() {
        // Returns the six weather column titles as a JSON array built by fastjson. Their order is
        // fixed and is expected to line up with getWeatherContent.
        ArrayList<String> list = new ArrayList<>();
        list.add("天气");
        list.add("风力");
        list.add("风向");
        list.add("最高温度");
        list.add("最低温度");
        list.add("湿度");
        return JSONArray.toJSONString(list);
    }

    public String getWeatherContent() {
        // Returns the formatted weather bean's JSON, which includes edits made through the weather
        // row's watchers and pickers.
        return mFormatWeatherBean.getJson();
    }

    private void showPop(View view,
                         ArrayList<String> datas,
                         String selectName,
                         SpinnerSelectListener listener) {
        // Each option becomes a Common item whose id is its index. The popup matches the anchor's
        // width and drops 2 pixels below it.
        SpinnerPopWindow mPopWindow = new SpinnerPopWindow(mContext);
        final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mContext);
        ArrayList<Common> mStaffTypeList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            mStaffTypeList.add(new Common("" + i, datas.get(i)));
        }
        spinnerAdapter.refreshData(mStaffTypeList, 0);
        mPopWindow.setAdapter(spinnerAdapter);
        mPopWindow.setWidth(view.getWidth());
        // 设置动画
        mPopWindow.setAnimationStyle(R.style.AnimDown);
        mPopWindow.showAsDropDown(view, 0, 2);
        // The current value is preselected by text; a value missing from the list gives index -1.
        mPopWindow.setSelectPosition(datas.indexOf(selectName));
        // 设置事件
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
        // A selection passes only the option's text back.
        mPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (mStaffTypeList != null) {
                    String valueText = mStaffTypeList.get(pos).getName();
                    String show_id = mStaffTypeList.get(pos).getId();
                    listener.onSelect(valueText);
                }
            }
        });
    }

    public void setAddContentListener(AddContentListener addContentListener) {
        this.mAddContentListener = addContentListener;
    }

    public void setSelectPreTemWorkListener(SelectPreTemWork selectPreTemWorkListener) {
        this.mSelectPreTemWork = selectPreTemWorkListener;
    }

    /**
     * 设置天气对象内容
     *
     * @param weatherBean 天气对象数据
     */
    public void setWeatherBean(WeatherBean weatherBean) {
        // Copies fresh weather data into the existing formatted bean without replacing it.
        // weatherBean must be non-null, and the list is not refreshed here, so the host must
        // rebind the weather row.
        if (weatherBean.getData() != null) {
            mFormatWeatherBean.setWea(weatherBean.getData().getWea());
            mFormatWeatherBean.setTopTem(weatherBean.getData().getTem1());
            mFormatWeatherBean.setLowTem(weatherBean.getData().getTem2());
            mFormatWeatherBean.setWind(weatherBean.getData().getWin());
            mFormatWeatherBean.setWindSpeed(weatherBean.getData().getWin_speed());
            mFormatWeatherBean.setHumidity(weatherBean.getData().getHumidity());
        }
    }

    public void setRefreshColumnListListener(RefreshColumnListListener refreshColumnListListener) {
        this.mRefreshColumnListListener = refreshColumnListListener;
    }

    /**
     * 显示底部pop
     *
     * @param dataList 文本内容列表
     */
    private void showCustomPickerView(ArrayList<String> dataList,
                                      BottomDialogSelectListener bottomDialogSelectListener) {
        // Builds a bottom options picker over the given names. Only the first column's index is
        // reported, and the dismiss callback is never called.
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                bottomDialogSelectListener.onSelect(options1);
            }
        }).build();
        pvCustomOptions.setPicker(dataList);
        pvCustomOptions.show();
    }

    private void showCustomSelectMorePickerView(View view,
                                                ArrayList<String> dataList,
                                                ArrayList<String> selectedDataList,
                                                BottomSelectMoreDialogSelectListener bottomDialogSelectListener) {
        // Builds the multi-select bottom dialog from a layout with a select-all checkbox, cancel
        // and confirm actions and a list of options.
        final Dialog mDialog = new Dialog(mContext, R.style.position_dialog_theme);
        // 得到加载view
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_more,
                (ViewGroup) view.getParent(), false);
        StatusCheckBox allSelectCb = (StatusCheckBox) dialogView.findViewById(R.id.all_select_cb);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.cancel_tv);
        TextView allSelectTv = (TextView) dialogView.findViewById(R.id.all_select_tv);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        // Each option becomes a one-entry map checked when its name is among the stored
        // selections. All later code relies on exactly one key per map.
        ArrayList<HashMap<String, Boolean>> dataMapList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<String, Boolean> dataMap = new HashMap<>();
            String data = dataList.get(i);
            if (selectedDataList.contains(data)) {
                dataMap.put(data, true);
            } else {
                dataMap.put(data, false);
            }
            dataMapList.add(dataMap);
        }
        refreshAllSelectCB(allSelectCb, dataMapList);
        allSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping select-all checks every option unless all are already checked; in that
                // case it unchecks all. A partial selection (status 1) therefore becomes all
                // checked.
                boolean isSelectAll = allSelectCb.getSelectStatus() != 2;
                for (int i = 0; i < dataMapList.size(); i++) {
                    HashMap<String, Boolean> dataMap = dataMapList.get(i);
                    for (String key : dataMap.keySet()) {
                        dataMap.put(key, isSelectAll);
                    }
                }
                // The list adapter is read from the field at tap time, and it is always assigned
                // before the dialog is shown.
                mFatherListAdapter.setNewData(dataMapList);
                refreshAllSelectCB(allSelectCb, dataMapList);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialogSelectListener.onSelect(dataMapList);
                mDialog.dismiss();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomDialogSelectListener.onDismiss();
            }
        });
        // Each option row shows its name and checkbox; tapping the checkbox flips that option and
        // refreshes both the rows and the select-all state.
        mFatherListAdapter = new com.chad.library.adapter.base.BaseQuickAdapter<HashMap<String, Boolean>, BaseViewHolder>(R.layout.item_select_more_layout) {
            @Override
            protected void convert(BaseViewHolder helper, HashMap<String, Boolean> item) {
                String dataText = "";
                Set<String> keys = item.keySet();
                for (String key : keys) {
                    dataText = key;
                    helper.setText(R.id.child_name_tv, dataText);
                }
                StatusCheckBox childSelectCb = helper.getView(R.id.child_select_cb);
                // item.get returns a Boolean that is unboxed here, which is safe because every map
                // stores its one key with a non-null value.
                if (item.get(dataText)) {
                    childSelectCb.setSelectStatus(2);
                } else {
                    childSelectCb.setSelectStatus(0);
                }
                String finalDataText = dataText;
                childSelectCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked map is found by adapter position. It is the same object as
                        // item, so the flip reads and writes one entry.
                        HashMap<String, Boolean> dataMap = dataMapList.get(helper.getAdapterPosition());
                        dataMap.put(finalDataText, !item.get(finalDataText));
                        refreshAllSelectCB(allSelectCb, dataMapList);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mFatherListAdapter);
        mFatherListAdapter.setNewData(dataMapList);
        // The content view is set after show, and the window is then moved to the bottom at full
        // screen width and half the screen height.
        mDialog.setCanceledOnTouchOutside(true); //外部点击取消
        // 设置宽度为屏宽, 靠近屏幕底部。
        mDialog.show();
        mDialog.setContentView(dialogView);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM); // 显示在屏幕底部
            window.getDecorView().setPadding(0, 0, 0, 0);
            //获得window窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtil.getDisplayWidth(); // 宽度为屏宽
            lp.height = ScreenUtil.getDisplayHeight() / 2; // 高度为屏高的一半
            window.setAttributes(lp);
        }
    }

    // Select status: 0 = none selected, 1 = partly selected, 2 = all selected
    private void refreshAllSelectCB(StatusCheckBox cb, ArrayList<HashMap<String, Boolean>> commselectItemList) {
        // Counts the unchecked values; since every map holds one option, the count is the number
        // of unchecked options. Example: three options with one unchecked give a count of 1, which
        // selects status 1.
        if (commselectItemList.size() == 0) {
            cb.setSelectStatus(0);
            return;
        }
        int unSelectNum = 0;
        for (int i = 0; i < commselectItemList.size(); i++) {
            for (Boolean b : commselectItemList.get(i).values()) {
                if (!b) {
                    unSelectNum++;
                }
            }
        }

        // An empty list is handled above, so a count equal to the list size means nothing is
        // checked.
        if (unSelectNum == commselectItemList.size()) {
            cb.setSelectStatus(0);
        } else if (unSelectNum == 0) {
            cb.setSelectStatus(2);
        } else {
            cb.setSelectStatus(1);
        }

    }
    /**
     * Adds a group at the end of the template's rows, because an empty group id matches the last
     * child or title row of that template.
     */
    public void addChildInGroup(List<RelatedColumnListBean> dataList, String workTemId) {
        addChildInGroup(dataList, workTemId, "", null);
    }

    /**
     * Same as the two-argument form, but new rows take their content by label id from the map.
     */
    public void addChildInGroup(List<RelatedColumnListBean> dataList, String workTemId, HashMap<String,String> needAddContentMap) {
        addChildInGroup(dataList, workTemId, "", needAddContentMap);
    }
    private void addChildInGroup(List<RelatedColumnListBean> dataList, String workTemId, String childGroupId, HashMap<String,String> needAddContentMap) {
        // The template is fetched over the network, so insertion happens later, in the callback.
        // The attachment row is added unless the adapter is in retrial or comment mode.
        getBaseWorkTem(dataList, workTemId, !mIsApprovalRetrialOrComments, new
                LoadColumnTemListener() {
                    @Override
                    public void onColumnTemLoaded(ArrayList<RelatedColumnListBean>
                                                          columnTemList) {
                        ColumnUtils.formatColumnListForDefaultCreateUserContent(columnTemList);
                        // The backward scan finds the last row of the target block first, and the
                        // new rows go right after it. If no child or title row of the template
                        // exists, nothing is inserted, but OnDataLoaded still fires.
                        for (int i = dataList.size() - 1; i >= 0; i--) {
                            RelatedColumnListBean bean = dataList.get(i);
                            if (("child".equals(bean.getColumnType()) || "childTitle".equals(bean.getColumnType())) && workTemId.equals(bean.getChildWorkTemId()) && (TextUtils.isEmpty(childGroupId) || childGroupId.equals(bean.getChildGroupId()))) {
                                List<RelatedColumnListBean> copyColumnTemList = new ArrayList<>();
                                copyColumnTemList.addAll(columnTemList);
                                for (int j = 0; j < copyColumnTemList.size(); j++) {
                                    RelatedColumnListBean columnBean = copyColumnTemList.get(j);
                                    columnBean.setChildWorkTemId(workTemId);
                                    columnBean.setColumnType("child");
                                    // The temporary group id differs from every real group id, so
                                    // renumbering treats the inserted rows as a new group.
                                    // Example: groups 0 and 1 with a new group inserted after 0
                                    // end up numbered 0, 1 and 2, with the old 1 now 2.
                                    columnBean.setChildGroupId("9999999");

                                    // With a content map, each new row gets the value under its
                                    // label id. A missing key sets the content to null.
                                    if (needAddContentMap != null) {
                                        columnBean.setContent(needAddContentMap.get(columnBean.getLabelId()));
                                    }
                                }

                                // Inserting after the final list row appends; otherwise the rows
                                // go in right after the matched row. Both paths renumber, update
                                // title totals, refresh and fire OnDataLoaded.
                                if (i == dataList.size() - 1) {
                                    dataList.addAll(copyColumnTemList);
                                    formatChildColumnGroupIdNumber(dataList);
                                    ColumnUtils.formatReceiptAmountToChildTitle(getData());
                                    notifyDataSetChanged();
                                    if(mOnDataLoaded != null) {
                                        mOnDataLoaded.onDataLoaded();
                                    }
                                } else {
                                    dataList.addAll(i + 1, copyColumnTemList);
                                    formatChildColumnGroupIdNumber(dataList);
                                    ColumnUtils.formatReceiptAmountToChildTitle(getData());
                                    notifyDataSetChanged();
                                    if(mOnDataLoaded != null) {
                                        mOnDataLoaded.onDataLoaded();
                                    }
                                }
                                // Only one insertion happens per load, because the loop returns
                                // after the first match.
                                return;
                            }
                        }
                        // Reached only when no child or title row of the template is found.
                        if(mOnDataLoaded != null) {
                            mOnDataLoaded.onDataLoaded();
                        }
                    }
                });
    }

    /**
     * 格式化子表编号
     */
    public static void formatChildColumnGroupIdNumber(List<RelatedColumnListBean> datalist) {

        // Renumbers each child block to consecutive group ids starting at 0, and stores the group
        // count on its title. Child rows must follow their title row: a child row seen before any
        // title whose template matches would read index -1.
        String childTitleWorkItemId = "";
        String lastChildGroupId = "";
        int lastChildGroupIdInt = 0;
        int lastChildGroupIndex = -1;
        for (int i = 0; i < datalist.size(); i++) {
            RelatedColumnListBean columnBean = datalist.get(i);
            // Each title resets the numbering and its own count to 0, so a template with no child
            // rows shows a count of 0.
            if ("childTitle".equals(columnBean.getColumnType())) {
                childTitleWorkItemId = columnBean.getChildWorkTemId();
                columnBean.setChildSize(0);
                lastChildGroupId = "";
                lastChildGroupIdInt = 0;
                lastChildGroupIndex = i;
            }
            if ("child".equals(columnBean.getColumnType()) && childTitleWorkItemId.equals(columnBean.getChildWorkTemId())) {

                // A new group starts wherever the original id changes. Example: ids "0", "0",
                // "9999999", "1" become "0", "0", "1", "2", and the title's count becomes 3. Two
                // neighbouring groups with the same original id merge into one.
                if (TextUtils.isEmpty(lastChildGroupId) || lastChildGroupId.equals(columnBean.getChildGroupId())) {
                    lastChildGroupId = columnBean.getChildGroupId();
                    columnBean.setChildGroupId(lastChildGroupIdInt + "");
                } else {
                    if (!lastChildGroupId.equals(columnBean.getChildGroupId())) {
                        lastChildGroupId = columnBean.getChildGroupId();
                        lastChildGroupIdInt++;
                        columnBean.setChildGroupId(lastChildGroupIdInt + "");
                    }
                }

                //更新当前已有几个子表单


                datalist.get(lastChildGroupIndex).setChildSize(lastChildGroupIdInt + 1);
            }
        }
        // Bottom flags depend on the final row order, so they are refreshed after every
        // renumbering.
        formatBottomChildColumn(datalist);
    }

    public static void formatBottomChildColumn(List<RelatedColumnListBean> alldatas) {
        // Scanning from the end, the first child row met for each template is its last row and is
        // marked as the bottom. Every other row is cleared. A template split into two
        // non-neighbouring blocks gets only one bottom mark.
        String lastChildWorkTemId = "";
        for (int i = alldatas.size() - 1; i >= 0; i--) {
            RelatedColumnListBean columnBean = alldatas.get(i);
            if ("child".equals(columnBean.getColumnType()) && !lastChildWorkTemId.equals(columnBean.getChildWorkTemId())) {
                lastChildWorkTemId = columnBean.getChildWorkTemId();
                columnBean.setChildBottomColumn(true);
            } else {
                columnBean.setChildBottomColumn(false);
            }
        }
    }
    /**
     * An empty group id makes removeChildInGroup remove every group of the template.
     */
    private void removeAllChildInGroup(List<RelatedColumnListBean> dataList, String workTemId) {
        removeChildInGroup(dataList, workTemId, "");
    }

    public void expandAllChildInGroup(List<RelatedColumnListBean> dataList, String workTemId, boolean isVisibility) {
        // Sets the visibility flag on every child and title row of the template. It then
        // renumbers, updates title totals, refreshes the list and reruns mathNormalColumn so the
        // totals match the rows.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            RelatedColumnListBean bean = dataList.get(i);

            if ("child".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId())) {
                bean.setColumnVisible(isVisibility);
            } else if ("childTitle".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId())) {
                bean.setColumnVisible(isVisibility);
            } else if ("childTitle".equals(bean.getColumnType()) && mIsApprovalRetrialOrComments && workTemId.equals(bean.getChildWorkTemId())) {
                bean.setColumnVisible(isVisibility);
            }
        }

        // These steps always act on getData(), whichever list was passed in.
        formatChildColumnGroupIdNumber(getData());
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
        notifyDataSetChanged();

        mathNormalColumn(getData());
        if(mOnDataLoaded != null) {
            mOnDataLoaded.onDataLoaded();
        }
    }


    public void removeChildInGroup(List<RelatedColumnListBean> dataList, String workTemId, String groupId) {
        // Rows are removed while iterating from the end, so indices of rows not yet visited stay
        // valid.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            RelatedColumnListBean bean = dataList.get(i);
            // With an empty group id every child row of the template goes, and the title too in
            // retrial or comment mode. With a group id only that group's child rows are removed.
            if (TextUtils.isEmpty(groupId)) {
                if ("child".equals(bean.getColumnType()) && workTemId.equals(bean.getChildWorkTemId())) {
                    dataList.remove(i);
                } else if ("childTitle".equals(bean.getColumnType()) && mIsApprovalRetrialOrComments && workTemId.equals(bean.getChildWorkTemId())) {
                    dataList.remove(i);
                }
            } else {
                if ("child".equals(bean.getColumnType()) && groupId.equals(bean.getChildGroupId()) && workTemId.equals(bean.getChildWorkTemId())) {
                    dataList.remove(i);
                }
            }
        }
        // Renumbering closes the gap left by a removed group. For example, removing group 1 of 0,
        // 1 and 2 leaves 0 and 1.
        formatChildColumnGroupIdNumber(getData());
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
        notifyDataSetChanged();
        mathNormalColumn(getData());
        if(mOnDataLoaded != null) {
            mOnDataLoaded.onDataLoaded();
        }
    }

    public void getBaseWorkTem(List<RelatedColumnListBean> dataList, String workTemId, boolean isAddReceiptColumn, final LoadColumnTemListener mLoadColumnTemListener) {
        // Posts the template id and current user id with OkGo, tagged with this adapter. The JSON
        // callback maps the reply into a template description.
        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_LIST_BASE_WORK_TEM)
                .tag(ApprovalColumnAdapter.this)
                .params("operatorId", Preferences.getUserID())
                .params("id", workTemId)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null) {
                            // body() must be non-null. Status "INVALID" shows the InvalidUtil
                            // dialog, which needs mContext to be an Activity. Only "SUCCESS"
                            // builds rows.
                            if ("INVALID".equals(response.body().status)) {

                                InvalidUtil invalidUtil = new InvalidUtil((Activity) mContext);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalTemplateList approvalTemplateList = response.body().data.getWorkTemplate();

                                ColumnUtils.formatDefaultCreateUserContent(approvalTemplateList);

                                List<RelatedColumnListBean> columnBeansList = new ArrayList<>();

                                // The custom column list is preferred. The related column list is
                                // used only when the custom one is null or empty.
                                List<RelatedColumnListBean> columnBeansListNoReflex = approvalTemplateList.getCustomColumnList();
                                List<RelatedColumnListBean> columnBeansListReflex = approvalTemplateList.getRelatedColumnList();
                                if (columnBeansListNoReflex != null && columnBeansListNoReflex.size() > 0) {
                                    columnBeansList = columnBeansListNoReflex;
                                } else if (columnBeansListReflex != null && columnBeansListReflex.size() > 0) {
                                    columnBeansList = columnBeansListReflex;
                                }

                                ArrayList<RelatedColumnListBean> columnTemList = new ArrayList<>();

                                // An empty template never calls the listener, so nothing is
                                // inserted and OnDataLoaded does not fire.
                                if (columnBeansList.size() > 0) {

                                    //配置数据
                                    for (int i = 0; i < columnBeansList.size(); i++) {
                                        RelatedColumnListBean bean = columnBeansList.get(i);
                                        bean.setPosition(i);
                                        bean.setTemName(approvalTemplateList.getTitle());
                                        bean.setColumnType("child");
                                        bean.setChildGroupId("0");
                                        bean.setChildWorkTemId(workTemId);
                                        bean.setReadonlyFlag("0");
                                    }

                                    // The attachment row uses label type "1010" so getItemType
                                    // maps it to the child attachment layout, and position 999 so
                                    // it comes after the template's fields.
                                    if (isAddReceiptColumn) {
                                        RelatedColumnListBean bean = new RelatedColumnListBean();
                                        bean.setColumnType("child");
                                        bean.setPosition(999);
                                        bean.setTemName(approvalTemplateList.getTitle());
                                        bean.setChildGroupId("0");
                                        bean.setLabelType("1010");
                                        bean.setChildWorkTemId(workTemId);
                                        columnBeansList.add(bean);
                                    }

                                    for (int i = 0; i < columnBeansList.size(); i++) {
                                        RelatedColumnListBean columnBean = columnBeansList.get(i);
                                        try {
                                            // Each row is deep-cloned, so the inserted rows never
                                            // share objects with the fetched template.
                                            RelatedColumnListBean bean = (RelatedColumnListBean) columnBean.deepClone();
                                            // Content is cleared unless the row is an explanation
                                            // text (label type "4" with textarea type "2"), so
                                            // explanation texts keep their template wording.
                                            if (TextUtils.isEmpty(bean.getLabelType()) || !"4".equals(bean.getLabelType()) || !"2".equals(bean.getTextareaType())) {
                                                bean.setContent("");
                                            }
                                            bean.setReadonlyFlag("0");
                                            // The template id from the reply replaces the
                                            // requested id on the clones. The caller sets the
                                            // requested id again before inserting.
                                            bean.setChildWorkTemId(approvalTemplateList.getId());
                                            columnTemList.add(bean);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The listener is called on the success path only, with the
                                    // prepared clones.
                                    mLoadColumnTemListener.onColumnTemLoaded(columnTemList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });

    }

    private void mathzys(String num_id, String key_id, String zysm_id) {

        // Multiplies a top-level number by a per-group percentage and writes the result into each
        // child group's target row. The base is read once; the percentage is read inside each
        // group.
        String numEgRLO = getColumnText(num_id);

        String keyEgRLO = "";
        String lastChildId = "0";
        // Walks the child rows in order. The percentage read in a group applies to the target rows
        // after it in that group, so the key row must come before the target row.
        for (int j = 0; j < mData.size(); j++) {
            RelatedColumnListBean columnBean = mData.get(j);

            if ("child".equals(columnBean.getColumnType())) {
                // The row where the group id changes starts the new group's own key and is
                // evaluated like the group's other rows.
                if (!lastChildId.equals(columnBean.getChildGroupId())) {
                    lastChildId = columnBean.getChildGroupId();
                    keyEgRLO = "";
                }
                // The target row of a group whose key row is missing, or comes later, uses a key
                // of 0.
                if (key_id.equals(columnBean.getLabelId())) {
                    keyEgRLO = columnBean.getContent();
                } else if (zysm_id.equals(columnBean.getLabelId())) {
                    // Blank or non-numeric values become 0, so a missing base or key gives 0
                    // rather than an error.
                    numEgRLO = isNotSymbol(numEgRLO) ? numEgRLO : "0";
                    numEgRLO = NumberFormatUtils.isNumeric00(numEgRLO) ? numEgRLO : "0";
                    keyEgRLO = isNotSymbol(keyEgRLO) ? keyEgRLO : "0";
                    keyEgRLO = NumberFormatUtils.isNumeric00(keyEgRLO) ? keyEgRLO : "0";

                    // Example: base 2000 and key 15 give 2000 × 0.15 = 300, formatted to the
                    // target's decimal point or trimmed to 4 places.
                    String resultEgRLO = String.valueOf(ComputeUtil.mul(Double.parseDouble(numEgRLO), (Double.parseDouble(keyEgRLO) / 100)));
                    resultEgRLO = NumberFormatUtils.deleteZero(resultEgRLO);

                    // Only the written target row is refreshed.
                    String decimalPoint = columnBean.getDecimalPoint();
                    columnBean.setContent(!TextUtils.isEmpty(decimalPoint) ?
                            Utilities.getDecimal(resultEgRLO, Integer.parseInt(decimalPoint)) : Utilities.clearZero(Utilities.getDecimal(resultEgRLO, 4)));
                    refreshNotifyItemChanged(j);
                }
            }
        }
    }

    private void showReceiptAmountDialog(ArrayList<ColumnUtils.Bean> list) {
        // An empty or null list opens nothing.
        if (list == null || list.size() == 0) return;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.receipt_dialog_layout, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        BaseQuickAdapter<ColumnUtils.Bean, BaseViewHolder> adapter = new BaseQuickAdapter<ColumnUtils.Bean,
                BaseViewHolder>(R.layout.item_receipt_dialog) {
            @Override
            protected void convert(BaseViewHolder helper, ColumnUtils.Bean item) {
                helper.setText(R.id.name_et, item.getName());
                // Each amount is shown with a sum sign before its comma-formatted value.
                helper.setText(R.id.amount_tv, "\u2211 " + NumberFormatUtils.addComma(item.getAmount(), -1));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);

        // A centred dialog at full screen width and half the screen height, with horizontal
        // padding and bottom padding. mContext must be an Activity, because the screen width is
        // read from it.
        Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            View decorView = window.getDecorView();
            int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
            int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.dp_18);
            decorView.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingBottom);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ImageUtils.getScreenWidthPixels((Activity) mContext);
            params.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(params);
        }

    }
    private String tempFile() {
        // Each call gives a fresh JPEG path named with a 32-character UUID in the temporary
        // storage area.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    private boolean isNumberEditable(String columnName) {
        // Returns false for number fields the user must not type into. Twelve of the fifteen
        // listed ids are written as results by the fixed-template math or mathzys. The other three
        // are second operands of the three-value groups. Constants.CANNOT_EDIT_COLUMNS adds
        // further ids.
        return !"number-0egRLO".equals(columnName)
                && !"number-jNKMHb".equals(columnName)
                && !"number-1QWIfP".equals(columnName)
                && !"number-LZ57il".equals(columnName)
                && !"number-hgibd9".equals(columnName)
                && !"number-kA3x".equals(columnName)
                && !"number-y7kyrG".equals(columnName)
                && !"number-Ilck1H".equals(columnName)
                && !"number-JwnY".equals(columnName)
                && !"number-QjVeAv".equals(columnName)
                && !"number-B4UBQq".equals(columnName)
                && !"number-dGed".equals(columnName)
                && !"number-IEWOT0".equals(columnName)
                && !"number-nuqBSg".equals(columnName)
                && !"number-bjqdul".equals(columnName)
                && !Arrays.asList(Constants.CANNOT_EDIT_COLUMNS).contains(columnName);

    }

    public static boolean isNotSymbol(String str) {
        // Returns false for null, "", "-", "+" and ".". Strings like "-." or "1a" still pass,
        // which is why callers also check NumberFormatUtils.isNumeric00 before parsing.
        return !"-".equals(str) && !"+".equals(str) && !".".equals(str) && !TextUtils.isEmpty(str);
    }

    /**
     * Notified after child groups change and after a template load that found nowhere to insert.
     */
    public void setOnDataLoaded(OnDataLoaded onDataLoaded) {
        this.mOnDataLoaded = onDataLoaded;
    }
    /**
     * Must be set before a receipt attachment group can be deleted.
     */
    public void setApprovalColumnListener(ApprovalColumnListener approvalColumnListener) {
        this.mApprovalColumnListener = approvalColumnListener;
    }

    public void setLayoutManager(LinearLayoutManager approvalTemLayoutManager) {
        this.mApprovalTemLayoutManager = approvalTemLayoutManager;
    }

    /**
     * Receives the deep-cloned, content-cleared rows of a fetched child template.
     */
    public interface LoadColumnTemListener {
        void onColumnTemLoaded(ArrayList<RelatedColumnListBean> bean);
    }

    /**
     * Optional; see OnCalculateNumberListener.
     */
    public void setOnCalculateNumberListener(OnCalculateNumberListener calculateNumberListener) {
        this.calculateNumberListener = calculateNumberListener;
    }

        public void shkjFixedTemplateMath(ApprovalColumnDictionaryBean bean, List<RelatedColumnListBean> kw, int d) {
            // Variant of the fixed-template math called from onTextChangeFormat. It flags groups
            // by label id in the same way. Its summing group takes base totals from an optional
            // dictionary bean and writes three results, instead of computing one ratio.
            boolean ratioA = false; //子项：影票金额=子项：入账金额/（1+子项：入账明细的当前税率）
            boolean ratioB = false; //子项：影票金额=子项：入账金额/（1+子项：入账明细的当前税率）
            boolean textbase = false; //金额/（1+税率/100）换算
            boolean groupA = false;
            boolean groupB = false;
            boolean groupC = false;
            boolean trigroup = false; //三值相关性计算 （值1+值2）/值3 及 值3-值1-值2
            boolean trigroupA = false;
            boolean trigroupB = false;
            boolean trigroupC = false;
            boolean avegroup = false; //求平均值计算器 输入计算值得到平均值
            boolean avegroupA = false;
            boolean avegroupB = false;
            boolean avegroupC = false;
            boolean tergroup = false; //（值1+值2）/值3
            boolean tergroupA = false;
            boolean tergroupB = false;
            boolean tergroupC = false;
            boolean oneChange = false; //（值1+值2）/值3
            boolean infoAdd = false; //累加计算
            boolean rmb2Bz = false; //数值转大写
            boolean rmb2BzA = false;
            boolean rmb2BzB = false;
            boolean rmb2BzC = false;
            boolean rmb2BzD = false;
            boolean rmb2BzE = false;
            boolean rmb2BzF = false;
            boolean bzChange = false;
            boolean bzChangeA = false;
            boolean bzChangeB = false;
            boolean bzChangeC = false;
            boolean bzChangeD = false;
            boolean bzChangeE = false;
            boolean bzChangeF = false;

            // Like the other variant, each row sets at most one group in the first chain and one
            // rmb2Bz flag in the second. Some ids set both.
            for (int i = 0; i < kw.size(); i++) {
                String labelId = kw.get(i).getLabelId();
                if(TextUtils.isEmpty(labelId)){
                    labelId = "";
                }

                if ("number-0QY7aA".equals(labelId) || "number-5KQtxc".equals(labelId)) {
                    textbase = true;
                    groupA = true;
                } else if ("number-6fcV2T".equals(labelId) || "number-DXScyy".equals(labelId)) {
                    textbase = true;
                    groupB = true;
                } else if ("number-QBAjKP".equals(labelId) || "number-ilT0i6".equals(labelId)) {
                    textbase = true;
                    groupC = true;
                } else if ("number-o0gqFv".equals(labelId) || "number-nuqBSg".equals(labelId) || "number-nC47uj".equals(labelId)) {
                    tergroup = true;
                    tergroupA = true;
                } else if ("number-P8Ad8K".equals(labelId) || "number-IEWOT0".equals(labelId) || "number-QTDHjj".equals(labelId)) {
                    tergroup = true;
                    tergroupB = true;
                } else if ("number-9yOq51".equals(labelId) || "number-bjqdul".equals(labelId) || "number-LtkrYr".equals(labelId)) {
                    tergroup = true;
                    tergroupC = true;
                } else if ("number-Z77p0h".equals(labelId) || "number-O9BHlT".equals(labelId) || "number-qka82O".equals(labelId)) {
                    avegroup = true;
                    avegroupA = true;
                } else if ("number-dE1XAl".equals(labelId) || "number-ZnFUuA".equals(labelId) || "number-wgE5MY".equals(labelId)) {
                    avegroup = true;
                    avegroupB = true;
                } else if ("number-1W1dCD".equals(labelId) || "number-4aDlyY".equals(labelId) || "number-JuJ3Cc".equals(labelId)) {
                    avegroup = true;
                    avegroupC = true;
                } else if ("number-C9BCLu".equals(labelId) || "number-TgDHhX".equals(labelId) || "number-1I3lIK".equals(labelId)) {
                    ratioB = true;
                } else if ("number-9P3zvR".equals(labelId) || "number-E98MUl".equals(labelId) || "number-bgoucC".equals(labelId)) {
                    trigroup = true;
                    trigroupA = true;
                } else if ("number-8FMwIt".equals(labelId) || "number-1rg8uk".equals(labelId) || "number-OzqN4q".equals(labelId)) {
                    trigroup = true;
                    trigroupB = true;
                } else if ("number-KtLwQl".equals(labelId) || "number-1QVR7z".equals(labelId) || "number-DZLLaw".equals(labelId)) {
                    trigroup = true;
                    trigroupC = true;
                } else if ("number-7nTq8x".equals(labelId) || "number-riZvO2".equals(labelId) || "number-bnGS5r".equals(labelId)) {
                    ratioA = true;
                } else if ("number-YMf2".equals(labelId) || "number-CRbn".equals(labelId) || "number-3fWa".equals(labelId)) {
                    oneChange = true;
                } else if ("number-0egRLO".equals(labelId) || "number-8ldv1R".equals(labelId) || "number-btJPdh".equals(labelId)) {
                    infoAdd = true;
                } else if ("number-PzyQ".equals(labelId) || "number-jkrCgU".equals(labelId)
                        || "number-WNdb9l".equals(labelId) || "number-cFjD".equals(labelId)
                        || "number-8GDBYz".equals(labelId) || "number-NcIqkl".equals(labelId)) {
                    bzChange = true;
                    if ("number-PzyQ".equals(labelId)) {
                        bzChangeA = true;
                    } else if ("number-jkrCgU".equals(labelId)) {
                        bzChangeB = true;
                    } else if ("number-WNdb9l".equals(labelId)) {
                        bzChangeC = true;
                    } else if ("number-cFjD".equals(labelId)) {
                        bzChangeD = true;
                    } else if ("number-8GDBYz".equals(labelId)) {
                        bzChangeE = true;
                    } else if ("number-NcIqkl".equals(labelId)) {
                        bzChangeF = true;
                    }
                }

                // The percentage calculations can be flagged by their base ids here as well as by
                // their key ids above.
                if ("number-HhGWct".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzA = true;
                } else if ("number-LmlvKw".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzB = true;
                } else if ("number-U0Bzaj".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzC = true;
                } else if ("number-o0gqFv".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzD = true;
                } else if ("number-P8Ad8K".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzE = true;
                } else if ("number-9yOq51".equals(labelId)) {
                    rmb2Bz = true;
                    rmb2BzF = true;
                }
            }

            // Child values are read from the first matching row anywhere in the list. A failed
            // input clears the target instead of writing 0.
            if (ratioA) {
                String one = getChildColumnText("number-7nTq8x");
                String two = getChildColumnText("number-riZvO2");
                if (isNotSymbol(one) && isNotSymbol(two) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two)) {
                    double ff = ComputeUtil.add(1d, Double.parseDouble(two) / 100d);

                    String formulaValue = ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(one), ff), 2) + "";
                    setChildTextByLabelId("number-bnGS5r", String.valueOf(formulaValue), d);
                } else {
                    setChildTextByLabelId("number-bnGS5r", "", d);
                }
            }
            if (ratioB) {
                String one = getChildColumnText("number-C9BCLu");
                String two = getChildColumnText("number-TgDHhX");
                if (isNotSymbol(one) && isNotSymbol(two) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two)) {
                    double ff = ComputeUtil.add(1d, Double.parseDouble(two) / 100d);

                    String formulaValue = ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(one), ff), 2) + "";
                    setChildTextByLabelId("number-1I3lIK", String.valueOf(formulaValue), d);
                } else {
                    setChildTextByLabelId("number-1I3lIK", "", d);
                }
            }
            // Example for group A: amount 226 and rate 13 give 226 / 1.13 = 200.0. With no
            // subgroup flagged, the empty inputs fail the checks and 0 is written through an empty
            // label id.
            if (textbase) {
                String one = "";
                String two = "";
                String three = "";

                if (groupA) {
                    one = getColumnText("number-5KQtxc");
                    two = getColumnText("number-0QY7aA");
                    three = "number-UdT2lz";
                } else if (groupB) {
                    one = getColumnText("number-6fcV2T");
                    two = getColumnText("number-DXScyy");
                    three = "number-tBC6E2";
                } else if (groupC) {
                    one = getColumnText("number-QBAjKP");
                    two = getColumnText("number-ilT0i6");
                    three = "number-mNSmxH";
                }

                if (isNotSymbol(one) && isNotSymbol(two) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two)) {
                    double ff = ComputeUtil.add(1d, Double.parseDouble(two) / 100d);

                    String formulaValue = ComputeUtil.roundDouble(ComputeUtil.div(Double.parseDouble(one), ff), 2) + "";
                    setTextByLabelId(three, String.valueOf(formulaValue), d);
                } else {
                    setTextByLabelId(three, String.valueOf(0), d);
                }
            }
            // Only the first flagged subgroup is computed, for example (1 + 2) / 3 = 1.0. A zero
            // or non-numeric third value writes 0.
            if (tergroup) {
                String formulaValue = "";
                String one = "";
                String two = "";
                String three = "";
                String target = "";
                if (tergroupA) {
                    one = getColumnText("number-o0gqFv");
                    two = getColumnText("number-nuqBSg");
                    three = getColumnText("number-nC47uj");
                    target = "number-1QWIfP";
                } else if (tergroupB) {
                    one = getColumnText("number-P8Ad8K");
                    two = getColumnText("number-IEWOT0");
                    three = getColumnText("number-QTDHjj");
                    target = "number-LZ57il";
                } else if (tergroupC) {
                    one = getColumnText("number-9yOq51");
                    two = getColumnText("number-bjqdul");
                    three = getColumnText("number-LtkrYr");
                    target = "number-hgibd9";
                }

                if (isNotSymbol(one) && isNotSymbol(two) && isNotSymbol(three) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two) && NumberFormatUtils.isNumeric00(three) && 0 != Double.parseDouble(three)) {
                    formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(one), Double.parseDouble(two)), Double.parseDouble(three)));
                    setTextByLabelId(target, String.valueOf(formulaValue), d);
                } else {
                    setTextByLabelId(target, String.valueOf(0), d);
                }
            }
            if (avegroup) {
                String formulaValue = "";
                String one = "";
                String two = "";
                String three = "";
                String target = "";
                if (avegroupA) {
                    one = getColumnText("number-Z77p0h");
                    two = getColumnText("number-O9BHlT");
                    three = getColumnText("number-qka82O");
                    target = "number-jikZ5l";
                } else if (avegroupB) {
                    one = getColumnText("number-dE1XAl");
                    two = getColumnText("number-ZnFUuA");
                    three = getColumnText("number-wgE5MY");
                    target = "number-xZCbOA";
                } else if (avegroupC) {
                    one = getColumnText("number-1W1dCD");
                    two = getColumnText("number-4aDlyY");
                    three = getColumnText("number-JuJ3Cc");
                    target = "number-a7dmPt";
                }

                if (isNotSymbol(one) && isNotSymbol(two) && isNotSymbol(three) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two) && NumberFormatUtils.isNumeric00(three) && 0 != Double.parseDouble(three)) {
                    formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(one), Double.parseDouble(two)), Double.parseDouble(three)));
                    setTextByLabelId(target, String.valueOf(formulaValue), d);
                } else {
                    setTextByLabelId(target, String.valueOf(0), d);
                }
            }
            // Each subgroup writes a ratio, which needs a non-zero total, and a remainder, which
            // does not. For example total 100, first 40 and second 10 give 0.5 and 50.
            if (trigroup) {
                String formulaValue = "";
                if (trigroupA) {
                    String jo = getColumnText("number-9P3zvR");
                    String ji = getColumnText("number-E98MUl");
                    String ju = getColumnText("number-bgoucC");
                    if (isNotSymbol(jo) && isNotSymbol(ji) && isNotSymbol(ju) && NumberFormatUtils.isNumeric00(jo) && NumberFormatUtils.isNumeric00(ji) && NumberFormatUtils.isNumeric00(ju) && 0 != Double.parseDouble(ju)) {
                        formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(jo), Double.parseDouble(ji)), Double.parseDouble(ju)));
                        setTextByLabelId("number-egB44z", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-egB44z", String.valueOf(0), d);
                    }
                    jo = getColumnText("number-bgoucC");
                    ji = getColumnText("number-9P3zvR");
                    ju = getColumnText("number-E98MUl");
                    if (isNotSymbol(jo) && isNotSymbol(ji) && isNotSymbol(ju) && NumberFormatUtils.isNumeric00(jo) && NumberFormatUtils.isNumeric00(ji) && NumberFormatUtils.isNumeric00(ju)) {
                        formulaValue = String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(jo), Double.parseDouble(ji)), Double.parseDouble(ju)));
                        setTextByLabelId("number-QqMgRS", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-QqMgRS", String.valueOf(0), d);
                    }
                } else if (trigroupB) {
                    String zl = getColumnText("number-8FMwIt");
                    String zf = getColumnText("number-1rg8uk");
                    String zw = getColumnText("number-OzqN4q");
                    if (isNotSymbol(zl) && isNotSymbol(zf) && isNotSymbol(zw) && NumberFormatUtils.isNumeric00(zl) && NumberFormatUtils.isNumeric00(zf) && NumberFormatUtils.isNumeric00(zw) && 0 != Double.parseDouble(zw)) {
                        formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(zl), Double.parseDouble(zf)), Double.parseDouble(zw)));
                        setTextByLabelId("number-mUjiu7", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-mUjiu7", String.valueOf(0), d);
                    }
                    zw = getColumnText("number-OzqN4q");
                    zl = getColumnText("number-8FMwIt");
                    zf = getColumnText("number-1rg8uk");
                    if (isNotSymbol(zw) && isNotSymbol(zl) && isNotSymbol(zf) && NumberFormatUtils.isNumeric00(zw) && NumberFormatUtils.isNumeric00(zl) && NumberFormatUtils.isNumeric00(zf)) {
                        formulaValue = String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(zw), Double.parseDouble(zl)), Double.parseDouble(zf)));
                        setTextByLabelId("number-BQndg0", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-BQndg0", String.valueOf(0), d);
                    }
                } else if (trigroupC) {
                    String yl = getColumnText("number-KtLwQl");
                    String yf = getColumnText("number-1QVR7z");
                    String yj = getColumnText("number-DZLLaw");
                    if (isNotSymbol(yl) && isNotSymbol(yf) && isNotSymbol(yj) && NumberFormatUtils.isNumeric00(yl) && NumberFormatUtils.isNumeric00(yf) && NumberFormatUtils.isNumeric00(yj) && 0 != Double.parseDouble(yj)) {
                        formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(yl), Double.parseDouble(yf)), Double.parseDouble(yj)));
                        setTextByLabelId("number-kv92py", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-kv92py", String.valueOf(0), d);
                    }
                    yj = getColumnText("number-DZLLaw");
                    yl = getColumnText("number-KtLwQl");
                    yf = getColumnText("number-1QVR7z");
                    if (isNotSymbol(yj) && isNotSymbol(yl) && isNotSymbol(yf) && NumberFormatUtils.isNumeric00(yj) && NumberFormatUtils.isNumeric00(yl) && NumberFormatUtils.isNumeric00(yf)) {
                        formulaValue = String.valueOf(ComputeUtil.sub(ComputeUtil.sub(Double.parseDouble(yj), Double.parseDouble(yl)), Double.parseDouble(yf)));
                        setTextByLabelId("number-D2MGz7", String.valueOf(formulaValue), d);
                    } else {
                        setTextByLabelId("number-D2MGz7", String.valueOf(0), d);
                    }
                }
            }
            // A failed check writes "0", the value formulaValue starts with.
            if (oneChange) {
                String one = getColumnText("number-YMf2");
                String two = getColumnText("number-CRbn");
                String three = getColumnText("number-3fWa");
                String firstTarget = "number-GdT6";
                String formulaValue = String.valueOf(0);
                if (isNotSymbol(one) && isNotSymbol(two) && isNotSymbol(three) && NumberFormatUtils.isNumeric00(one) && NumberFormatUtils.isNumeric00(two) && NumberFormatUtils.isNumeric00(three) && 0 != Double.parseDouble(three)) {
                    formulaValue = String.valueOf(ComputeUtil.div(ComputeUtil.add(Double.parseDouble(one), Double.parseDouble(two)), Double.parseDouble(three)));
                    setTextByLabelId(firstTarget, String.valueOf(formulaValue), d);
                } else {
                    setTextByLabelId(firstTarget, String.valueOf(formulaValue), d);
                }
            }
            // Both sums start from two dictionary entries matched by title, or from 0 without a
            // dictionary. Each then adds the value of the same label. The first lookup's result is
            // not kept.
            if (infoAdd) {
                getColumnText("number-0egRLO");
                String res = getColumnText("number-8ldv1R");
                String resc = getColumnText("number-btJPdh");
                double sumhz, sumbn;

                // An entry missing from the dictionary leaves its sum at 0.
                if (bean != null && bean.getDataDictionaryList() != null) {
                        sumhz = 0;
                    sumbn = 0;
                    for (ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean : bean.getDataDictionaryList()) {
                        if ("自开工累计产值".equals(dataDictionaryListBean.getTitle())) {
                            sumhz = Utilities.formatMoneyToDouble(dataDictionaryListBean.getContent());
                        } else if ("本年度累计产值".equals(dataDictionaryListBean.getTitle())) {
                            sumbn = Utilities.formatMoneyToDouble(dataDictionaryListBean.getContent());
                        }
                    }
                } else {
                     sumhz=0;
                     sumbn=0;
                }
                // Example: dictionary values 1000 and 500 with an input of 200 give sums of 1200
                // and 700. A divisor of 4800 then gives a percentage of 1200 / 4800 × 100 = 25.0.
                sumhz = sumhz + Utilities.formatMoneyToDouble(res);
                sumbn = sumbn + Utilities.formatMoneyToDouble(res);
                double percent;
                // A zero, blank or non-numeric divisor gives a percentage of 0 instead of
                // dividing.
                if (Utilities.formatMoneyToDouble(resc) != 0d) {
                    percent = Utilities.getDecimal((sumhz / Utilities.formatMoneyToDouble(resc)) * 100, 4);
                } else {
                    percent = 0d;
                }
                // The doubles are written as text and then formatted by each target's decimal
                // point, so 1200.0 becomes 1200 when clearZero removes the zero.
                setTextByLabelId("number-0egRLO", "" + sumhz, d);
                setTextByLabelId("number-jNKMHb", "" + sumbn, d);
                setTextByLabelId("number-dGed", "" + percent, d);
                // Resets the captured previous text so the next edit of the watched label stores a
                // fresh starting value.
                olderTextStr = "default";
                saveBeforeText = true;
            }
            // The key-driven flags win over the base-driven ones. Within each set, the first flag
            // in order decides which single mathzys call runs.
            if (bzChange) {
                if (bzChangeA) {
                    mathzys("number-HhGWct", "number-PzyQ", "number-kA3x");
                } else if (bzChangeB) {
                    mathzys("number-LmlvKw", "number-jkrCgU", "number-y7kyrG");
                } else if (bzChangeC) {
                    mathzys("number-U0Bzaj", "number-WNdb9l", "number-Ilck1H");
                } else if (bzChangeD) {
                    mathzys("number-o0gqFv", "number-cFjD", "number-JwnY");
                } else if (bzChangeE) {
                    mathzys("number-P8Ad8K", "number-8GDBYz", "number-QjVeAv");
                } else if (bzChangeF) {
                    mathzys("number-9yOq51", "number-NcIqkl", "number-B4UBQq");
                }
            } else if (rmb2Bz) {
                if (rmb2BzA) {
                    mathzys("number-HhGWct", "number-PzyQ", "number-kA3x");
                } else if (rmb2BzB) {
                    mathzys("number-LmlvKw", "number-jkrCgU", "number-y7kyrG");
                } else if (rmb2BzC) {
                    mathzys("number-U0Bzaj", "number-WNdb9l", "number-Ilck1H");
                } else if (rmb2BzD) {
                    mathzys("number-o0gqFv", "number-cFjD", "number-JwnY");
                } else if (rmb2BzE) {
                    mathzys("number-P8Ad8K", "number-8GDBYz", "number-QjVeAv");
                } else if (rmb2BzF) {
                    mathzys("number-9yOq51", "number-NcIqkl", "number-B4UBQq");
                }
            }

        } //固定模板 运算

    /**
     * Read at bind time, so the list must be rebound after it changes.
     */
    public void setChangeMode(boolean isChangeMode) {
        this.isChangeMode = isChangeMode;
    }

    /**
     * Item ids equal positions, so an id follows the position rather than the row when rows are
     * inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setApprovalColumnRequestFocusListener() {
    }

    public interface ApprovalColumnRequestFocusListener {
        void onApprovalColumnRequestFocusListener(ArrayList<AttachmentBean> onClickBean, ArrayList<String> type);
    }

    /**
     * Per-binding TextWatcher that writes nothing itself. It counts edits and, after typing
     * pauses, calls onTextChangeFormat with its row, view, type code and editable flag. convert
     * stores it in the EditText's tag so the next binding can remove it.
     */
    class TextSwitcher implements TextWatcher {

        /**
         * The bean edited by this watcher. It stays fixed even when the holder is later reused,
         * because the next binding removes the watcher.
         */
        private RelatedColumnListBean relatedColumn;
        private EditText editTextView;
        private int position;
        private int columnType = 0;
        /**
         * Passed to onTextChangeFormat as the follow flag. For date rows it decides whether
         * receivers are recomputed.
         */
        private boolean editable = false;

        private String linshi = "default"; //临时存储文字
        /**
         * Debounce state: postDelay is true while no check is pending, clickCount counts edits,
         * and oldClickCount is the count when the pending check was scheduled.
         */
        private boolean postDelay = true;
        private int clickCount = 0;
        private int oldClickCount = 0;


        /**
         * position is the adapter position at bind time. It is only passed on to
         * onTextChangeFormat and from there to the dictionary listener.
         */
        TextSwitcher(RelatedColumnListBean relatedColumn, int position) {
            this.relatedColumn = relatedColumn;
            this.position = position;
        }

        private void setColumnType(int columnType){
            this.columnType = columnType;

        }
        public void setEditTextView(EditText editTextView){
            this.editTextView = editTextView;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            /**
             * 在输入的字符改变前调用的方法
             *
             * 参数charSequence :改变之前的字符串
             *
             * start :字符串改变位置的起始位置
             */
            if("number-8ldv1R".equals(relatedColumn.getLabelId())){
                // Only one label id records its previous text, and only once per cycle. The text
                // before the first change is saved in the shared field, with "0" in place of a
                // blank or non-numeric value. The fixed-template summing step then re-arms the
                // capture.
                if(saveBeforeText){
                    saveBeforeText=false;
                    olderTextStr = charSequence.toString();
                    /**
                     * 这里校验金额 是否为数字
                     */
                    if(TextUtils.isEmpty(olderTextStr)
                            || !isNotSymbol(olderTextStr)
                            || !NumberFormatUtils.isNumeric00(olderTextStr)){
                        olderTextStr = "0";
                    }
                    //保存初始值 备用
                }
            }

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            /*
             * 在输入的字符改变时调用的方法
             *
             * 参数 charSequence :改变的字符串
             *
             * start :字符串改变位置的起始位置
             */
        }

        /**
         * Every change, including one set by code while the watcher is attached, counts toward the
         * debounce.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            /**
             * 在输入的字符改变后调用的方法
             *
             * 参数 editable :改变后的字符串
             */

            clickCount++;
            // Formatting is deferred so that formulas and lookups run once per pause rather than
            // on every keystroke.
            countDownFormat();
        }

        // 输入停止500毫秒后再格式化
        private void countDownFormat() {

            // postDelay, clickCount and oldClickCount belong to this TextSwitcher, so each field
            // keeps its own pending timer.
            if(postDelay){
                // The count at scheduling time is saved, and no further timer is scheduled until
                // this one fires.
                oldClickCount = clickCount;
                postDelay = false;
                // Example: edits at 0, 200 and 400 ms schedule one check at 500 ms, which sees the
                // count change from 1 to 3 and reschedules. The check at 1000 ms sees no change
                // and formats. So formatting follows 500 to 1000 ms after the last keystroke. The
                // Handler posts to the looper of the thread that creates it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postDelay = true;
                        // Equal counts mean no edit arrived during the wait. Otherwise the
                        // countdown restarts from the newest count.
                        if(clickCount == oldClickCount){
                            onTextChangeFormat(editTextView, mData,relatedColumn,position,columnType, editable);
                        }else{
                            countDownFormat();
                        }
                    }
                }, 500);
            }
        }


    }
}
