package com.ixrefen.app.adapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.uikit.common.util.sys.ScreenUtil;
import com.ixrefen.app.utils.ComputeUtil;
import com.ixrefen.app.utils.DateTimeUtil;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.Utilities;
import com.ixrefen.app.view.StatusCheckBox;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.app.view.spinner.SpinnerAdapter;
import com.ixrefen.app.view.spinner.SpinnerPopWindow;
import com.ixrefen.model.Common;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.WeatherBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the columns of an approval form. It recomputes calculated columns from the columns
 * they reference and shows the weather and option pickers used to fill them in.
 */
public class ApprovalColumnAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder>
        implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener,
        FileTypeGridView.ChildColumnInfo {
    OnCalculateNumberListener calculateNumberListener;
    private AddContentListener mAddContentListener;
    /**
     * Adapter of the most recently opened multi-select dialog. It is replaced on each call to
     * showCustomSelectMorePickerView.
     */
    com.chad.library.adapter.base.BaseQuickAdapter<HashMap<String, Boolean>, BaseViewHolder> mFatherListAdapter;
    private RefreshColumnListListener mRefreshColumnListListener;
    private SelectPreTemWork mSelectPreTemWork;

    /**
     * 对普通算术方式的栏目进行重新计算
     */
    public void mathNormalColumn(List<RelatedColumnListBean> referenceDocFileList) {
        // Holds the indices in referenceDocFileList of the columns whose content was rewritten.
        ArrayList<Integer> positionList = new ArrayList<>();
        // 对统计后的数据重新赋值
        for (int k = 0; k < referenceDocFileList.size(); k++) {
            RelatedColumnListBean relatedColumnListBean = referenceDocFileList.get(k);
            // Label types 3 and 5, and numeric columns whose operator is 5 to 9, are never
            // recomputed here. Their content is left as is and their positions are not reported.
            if (!"3".equals(relatedColumnListBean.getLabelType()) &&
                    !"5".equals(relatedColumnListBean.getLabelType()) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "5".equals(relatedColumnListBean.getOperatorType())) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "6".equals(relatedColumnListBean.getOperatorType())) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "7".equals(relatedColumnListBean.getOperatorType())) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "8".equals(relatedColumnListBean.getOperatorType())) &&
                    !("2".equals(relatedColumnListBean.getLabelType()) && "9".equals(relatedColumnListBean.getOperatorType()))) {
                if ("normal".equals(relatedColumnListBean.getColumnType())) {
                    if (!TextUtils.isEmpty(relatedColumnListBean.getSenderIds())) {
                        String[] arr = relatedColumnListBean.getSenderIds().split(",");
                        String countResult = "";
                        String countStart = "";
                        String beforeCount = "";
                        boolean isError = false;
                        // 小数点后相加，保留小数位以最大为准
                        int maxDecimalLength = 0;
                        // Operands are taken in senderIds order, not list order. For subtraction
                        // and division the first id is therefore the left operand: ids "A,B" with
                        // A=10 and B=4 give 6 for subtraction and 2.5 for division. Every list
                        // entry whose labelId matches is used, so a repeated id counts more than
                        // once.
                        for (String labelId : arr) {
                            for (int i = 0; i < referenceDocFileList.size(); i++) {
                                // Every "P_" and "C_" is removed, not only a leading one. So
                                // "P_12" and "C_12" both match the column whose labelId is "12".
                                if (labelId.replace("P_", "").replace("C_", "").equals(referenceDocFileList.get(i).getLabelId())) {
                                    if ("2".equals(referenceDocFileList.get(i).getLabelType())) {
                                        String content = "";
                                        // An empty operand, or one that is only a sign or a dot
                                        // such as "-.", counts as "0" for this step and adds no
                                        // decimal places.
                                        if (!TextUtils.isEmpty(referenceDocFileList.get(i).getContent()) &&
                                                !"+".equals(referenceDocFileList.get(i).getContent()) &&
                                                !"-".equals(referenceDocFileList.get(i).getContent()) &&
                                                !".".equals(referenceDocFileList.get(i).getContent()) &&
                                                !"+.".equals(referenceDocFileList.get(i).getContent()) &&
                                                !"-.".equals(referenceDocFileList.get(i).getContent())) {
                                            content = referenceDocFileList.get(i).getContent();
                                            // A percentage operand is divided by 100 before its
                                            // decimal places are counted. For example, 12.5
                                            // becomes 0.125 and contributes 3 places to
                                            // maxDecimalLength.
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
                                                    // A non-empty decimalPoint must be an integer
                                                    // string, or parseInt throws. It overrides the
                                                    // padding above. Without it the result is cut to at
                                                    // most 4 places and passed through clearZero.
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
                                            // This runs once for each matched operand. The
                                            // listener therefore receives each running total, not
                                            // only the final value of the column.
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
                        // When any operand was empty under multiply or divide, the column ends up
                        // empty even if a partial result was computed.
                        if (isError) {
                            relatedColumnListBean.setContent("");
                        } else {
                            relatedColumnListBean.setContent(countResult);
                        }
                        // Every normal column with senderIds is reported, even when its result is
                        // unchanged or empty.
                        positionList.add(k);
                    }
                }
            }
        }
        // One refresh is sent for all recomputed positions, and it is sent even when the list is
        // empty.
        if (mRefreshColumnListListener != null) {
            mRefreshColumnListListener.refreshColumnList(positionList);
        }
    }

    /**
     * Receives a calculated column and its current numeric result. It may be called several times
     * for one column during a single recalculation.
     */
    public interface OnCalculateNumberListener {
        void onReceive(RelatedColumnListBean columnListBean, double dou);
    }

    /**
     * Receives the indices of the columns whose content was rewritten by mathNormalColumn.
     */
    public interface RefreshColumnListListener {
        void refreshColumnList(ArrayList<Integer> positionList);
    }

    // 风向
    private ArrayList<String> mWindArrayList;
    // 温度
    private ArrayList<String> temperatureArrayList;
    // 湿度
    private ArrayList<String> humidityArrayList;
    // 天气中转类
    private WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();

    /**
     * Rebuilds all three option lists from scratch on every call.
     */
    private void setWeatherBaseInfo() {
        temperatureArrayList = new ArrayList<>();
        humidityArrayList = new ArrayList<>();
        mWindArrayList = new ArrayList<>();
        // The first wind entry is the label itself, so it also appears as the first option.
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
        // The temperature list runs from 50℃ down to -40℃, which is 91 entries.
        int temperature = 50;
        while (temperature > -41) {
            temperatureArrayList.add(temperature + "℃");
            temperature--;
        }
        // The humidity list runs from 100% down to 20%, which is 81 entries.
        int humidity = 100;
        while (humidity > 19) {
            humidityArrayList.add(humidity + "%");
            humidity--;
        }
    }

    /**
     * Headers in a fixed order: weather, wind force, wind direction, highest temperature, lowest
     * temperature, humidity.
     */
    public String getWeatherTitle() {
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
        return mFormatWeatherBean.getJson();
    }

    private void showPop(View view,
                         ArrayList<String> datas,
                         String selectName,
                         SpinnerSelectListener listener) {
        SpinnerPopWindow mPopWindow = new SpinnerPopWindow(mContext);
        final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mContext);
        ArrayList<Common> mStaffTypeList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // Each option's id is its index as a string, so a picked position maps straight back
            // into datas.
            mStaffTypeList.add(new Common("" + i, datas.get(i)));
        }
        spinnerAdapter.refreshData(mStaffTypeList, 0);
        mPopWindow.setAdapter(spinnerAdapter);
        // The popup is as wide as the view it drops from, and it is shown 2 pixels below that
        // view.
        mPopWindow.setWidth(view.getWidth());
        // 设置动画
        mPopWindow.setAnimationStyle(R.style.AnimDown);
        mPopWindow.showAsDropDown(view, 0, 2);
        // indexOf gives -1 when selectName is not among the options.
        mPopWindow.setSelectPosition(datas.indexOf(selectName));
        // 设置事件
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // listener must be non-null, because it is used without a check on dismiss and on
                // selection.
                listener.onDismiss();
            }
        });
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

    public interface SpinnerSelectListener {
        /**
         * 点击弹窗菜单列表项回调
         *
         * @param selectName 被点击的选项
         */
        void onSelect(String selectName);

        /**
         * 弹窗被取消
         */
        void onDismiss();
    }

    public interface AddContentListener {
        void onSelectContentClick(int position, int pos);
    }

    public interface SelectPreTemWork {
        void onSelectPreTemWorkClick(int position, String contentId);
    }

    /**
     * 设置天气对象内容
     *
     * @param weatherBean 天气对象数据
     */
    public void setWeatherBean(WeatherBean weatherBean) {
        // weatherBean itself must be non-null. When its data is null, the previously stored values
        // remain.
        if (weatherBean.getData() != null) {
            mFormatWeatherBean.setWea(weatherBean.getData().getWea());
            // tem1 is stored as the highest and tem2 as the lowest temperature.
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

    public interface BottomDialogSelectListener {
        void onSelect(int position);

        void onDismiss();
    }

    /**
     * 显示底部pop
     *
     * @param dataList 文本内容列表
     */
    private void showCustomPickerView(ArrayList<String> dataList,
                                      BottomDialogSelectListener bottomDialogSelectListener) {
        // The picker has a single column, so only options1 is passed on.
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
        final Dialog mDialog = new Dialog(mContext, R.style.position_dialog_theme);
        // 得到加载view
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_more,
                (ViewGroup) view.getParent(), false);
        StatusCheckBox allSelectCb = (StatusCheckBox) dialogView.findViewById(R.id.all_select_cb);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.cancel_tv);
        TextView allSelectTv = (TextView) dialogView.findViewById(R.id.all_select_tv);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        // Each row is a map with exactly one entry, name to selected. It starts as selected when
        // the name is in selectedDataList.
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
                // Status 2 means every row is selected, so a tap then clears all rows. Any other
                // status selects every row.
                boolean isSelectAll = allSelectCb.getSelectStatus() != 2;
                for (int i = 0; i < dataMapList.size(); i++) {
                    HashMap<String, Boolean> dataMap = dataMapList.get(i);
                    for (String key : dataMap.keySet()) {
                        dataMap.put(key, isSelectAll);
                    }
                }
                // This refreshes whichever adapter the field holds at click time, which is this
                // dialog's adapter unless another dialog has been opened since.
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
                // The same list the rows toggled is handed over, with the current flag of every
                // name.
                bottomDialogSelectListener.onSelect(dataMapList);
                mDialog.dismiss();
            }
        });
        // This fires after confirm, cancel and an outside touch, so on confirm onDismiss follows
        // onSelect.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomDialogSelectListener.onDismiss();
            }
        });
        mFatherListAdapter = new com.chad.library.adapter.base.BaseQuickAdapter<HashMap<String, Boolean>, BaseViewHolder>(R.layout.item_select_more_layout) {
            @Override
            protected void convert(BaseViewHolder helper, HashMap<String, Boolean> item) {
                String dataText = "";
                Set<String> keys = item.keySet();
                // Each map holds one key, so the loop sets the single row name.
                for (String key : keys) {
                    dataText = key;
                    helper.setText(R.id.child_name_tv, dataText);
                }
                StatusCheckBox childSelectCb = helper.getView(R.id.child_select_cb);
                if (item.get(dataText)) {
                    childSelectCb.setSelectStatus(2);
                } else {
                    childSelectCb.setSelectStatus(0);
                }
                String finalDataText = dataText;
                childSelectCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter's data is dataMapList itself, so the adapter position
                        // reaches the same map as item.
                        HashMap<String, Boolean> dataMap = dataMapList.get(helper.getAdapterPosition());
                        dataMap.put(finalDataText, !item.get(finalDataText));
                        refreshAllSelectCB(allSelectCb, dataMapList);
                        // Redraws every row so the check box reflects the toggled flag.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mFatherListAdapter);
        mFatherListAdapter.setNewData(dataMapList);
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

    public interface BottomSelectMoreDialogSelectListener {
        void onSelect(ArrayList<HashMap<String, Boolean>> dataMapList);

        void onDismiss();
    }
}
