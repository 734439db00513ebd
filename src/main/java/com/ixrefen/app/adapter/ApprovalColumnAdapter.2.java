package com.ixrefen.app.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrefen.R;
import com.ixrefen.app.activity.ChildColumnReceiptAttachmentTableActivity;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewLandscapeActivity;
import com.ixrefen.app.fragment.BottomDialogFragment;
import com.ixrefen.app.nim_demo.config.preference.Preferences;
import com.ixrefen.app.utils.DecimalTextFilter;
import com.ixrefen.app.utils.NumberFormatUtils;
import com.ixrefen.app.utils.Urls;
import com.ixrefen.app.view.filetypegridview.FileTypeGridView;
import com.ixrefen.model.MapRoles;
import com.ixrefen.model.RelatedColumnListBean;
import com.ixrefen.model.WeatherBean;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Renders each RelatedColumnListBean as one form column, choosing the layout by view type in
 * convert. Rows are editable when mContentIsEdit is set. In change mode, child rows whose first
 * batch has not ended stay editable.
 */
public class ApprovalColumnAdapter extends BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder> implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo {
    private List<RelatedColumnListBean> mData;
    private ApprovalColumnListener mApprovalColumnListener;
    private AddContentListener mAddContentListener;
    /**
     * Starts true, so rows are editable until told otherwise.
     */
    private boolean mContentIsEdit = true;
    /**
     * A single weather record shared by every weather row. Typed text and picker choices are
     * written straight into it.
     */
    private WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    private ArrayList<String> temperatureArrayList;
    private ArrayList<String> humidityArrayList;
    private ArrayList<String> mWindArrayList;
    private boolean hasPreTem = false;
    private boolean mHasWeather = false;
    private String mInfoId = "";
    private boolean mIsCreate = false;
    private String mSelectAttachmentWorkTemId = "";
    private String mSelectAttachmentGroupPos = "";
    private String mProjectId = "";
    private String mProjectName = "";
    private MapRoles mMapRoles;
    private Activity mContextActivity;
    private Fragment mContextFragment;

    private SelectPreTemWork mSelectPreTemWork;
    /**
     * "1" limits each child template to 3 groups; any other value, including null, means no limit.
     */
    private String mlimitFlag;

    /**
     * When true, only child rows whose first batch has not ended accept edits.
     */
    private boolean isChangeMode = false;

    /**
     * Gives the picked string; onDismiss runs when the picker closes, where the arrow icon is
     * restored.
     */
    public interface SpinnerSelectListener {
        void onDismiss();

        void onSelect(String selected);
    }

    /**
     * onSelect gives an index into the option list that was shown.
     */
    public interface BottomDialogSelectListener {
        void onDismiss();

        void onSelect(int selectInt);
    }

    /**
     * onSelect gives maps from option name to checked flag.
     */
    public interface BottomSelectMoreDialogSelectListener {
        void onDismiss();

        void onSelect(ArrayList<HashMap<String, Boolean>> arrayList);
    }

    /**
     * Binds one row. The shared header and number parts are set first, then the view-type body,
     * and last the visibility and change-mode overrides that must win over both.
     */
    @Override
    protected void convert(BaseViewHolder helper, RelatedColumnListBean item) {
        // hasPreTem is only written when row 0 is bound, so every other row reads the value left
        // by the last bind of row 0. It is true when the first row is a pre column.
        if (helper.getAdapterPosition() == 0) {
            hasPreTem = "pre".equals(item.getColumnType());
        }

        boolean isChildTitle = "childTitle".equals(item.getColumnType());
        boolean isChild = "child".equals(item.getColumnType());
        // Rescanned on every bind, so binding n rows costs n×n checks. It becomes true when any
        // row has sample column id "1", and only the title branch below reads this list-wide
        // result.
        mHasWeather = false;
        for (int i = 0; i < getData().size(); i++) {
            if (!TextUtils.isEmpty(getData().get(i).getSampleColumnId()) && "1".equals(getData().get(i).getSampleColumnId())) {
                mHasWeather = true;
                break;
            }
        }
        boolean isPre = "pre".equals(item.getColumnType());
        if (helper.getAdapterPosition() == 0) {
            // setGone(id, true) shows the view and false hides it, so the separator is hidden only
            // on the first row.
            helper.setGone(R.id.column_title_ll_line, false);
        } else {
            helper.setGone(R.id.column_title_ll_line, true);
        }
        // The title header belongs only to the first column of a group (positionInt 0) that is not
        // a child row.
        if (item.getPositionInt() == 0 && !isChild) {
            if (isPre) {
                helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
                if ("1".equals(item.getPreShowFlag())) {
                    helper.getView(R.id.column_content_ll).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.column_content_ll).setVisibility(View.VISIBLE);
                }
                helper.setVisible(R.id.column_title_ll, true);
                helper.setText(R.id.column_title_tv, "前置：");
                helper.setImageResource(R.id.iv_1, R.drawable.ic_pre_column_blue);
                helper.setText(R.id.column_title_name_tv, !TextUtils.isEmpty(item.getPreTaskTitle()) ? item.getTemName() + "\n" + item.getPreTaskTitle() : item.getTemName());

                // Weather rows never show the add-pre-template button, even in edit mode.
                if (helper.getItemViewType() == 1001) {
                    helper.setVisible(R.id.add_pre_tem_iv, false);
                } else {
                    helper.setVisible(R.id.add_pre_tem_iv, mContentIsEdit);
                }
                // The position is read at click time, not bind time, so the index reported is
                // current.
                helper.getView(R.id.column_title_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mSelectPreTemWork != null) {
                            mSelectPreTemWork.onSelectPreTemWorkClick(helper.getAdapterPosition(), item.getTemId());
                        }
                    }
                });

            } else if (hasPreTem) {
                // With a pre row first, the position title shows only on a weather-type row and
                // only when the list has weather.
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
            // Rows other than a group's first never show the title. A pre row flagged "1" is
            // hidden entirely.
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
            // view7 is hidden on the last row and on any row that ends a group, a child group, or
            // a pre group. The pre group case only counts when the list starts with a pre row.
            // view8 is hidden either way.
            if ((helper.getAdapterPosition() == getItemCount() - 1) || item.isBottomColumn() || item.isChildBottomColumn() || (item.isPreBottomColumn() && hasPreTem)) {
                helper.setGone(R.id.view7, false);
                helper.setGone(R.id.view8, false);
            } else {
                helper.setGone(R.id.view7, true);
                helper.setGone(R.id.view8, false);
            }
        }

        // From here mHasWeather is reused with a narrower meaning: it is true only when this row
        // is a group's first row and is of the weather view type.
        if (item.getPositionInt() == 0) {
            mHasWeather = helper.getItemViewType() == 1001;
        } else {
            mHasWeather = false;
        }
        // childGroupId must be a decimal integer string, or parseInt throws. "0" is displayed as
        // 1.
        if (isChild && item.getPositionInt() == 0) {
            helper.setVisible(R.id.column_name_tv, true);

            helper.setVisible(R.id.number_tv, true);
            // 子流程排序 从0开始，但排序是从1开始
            helper.setText(R.id.number_tv, (Integer.parseInt(item.getChildGroupId()) + 1) + "");

            if (mContentIsEdit) {
                helper.setVisible(R.id.delete_child_iv, true);
                helper.setVisible(R.id.add_child_group_iv, true);

                helper.getView(R.id.delete_child_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows are removed, so the whole list is refreshed.
                        removeChildInGroup(getData(), item.getChildWorkTemId(), item.getChildGroupId());
                        notifyDataSetChanged();
                    }
                });

                helper.getView(R.id.add_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group is expanded before adding so the new rows are visible.
                        expandAllChildInGroup(getData(), item.getChildWorkTemId(), true);
                        addChildInGroup(getData(), item.getChildWorkTemId(), item.getChildGroupId(), null);
                    }
                });
            } else {
                helper.setGone(R.id.delete_child_iv, false);
                helper.setGone(R.id.add_child_group_iv, false);
            }

        } else {
            // These types hide the shared label and number views.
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
            // Reset on every bind because recycled views may still show buttons from a child head
            // row.
            helper.setGone(R.id.delete_child_iv, false);
            helper.setGone(R.id.add_child_group_iv, false);
        }

        switch (helper.getItemViewType()) {
            ////////////////////// --------------- 天气 --------------- //////////////////////
            case 1001:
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
                weatherEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Saved into the shared weather record on every keystroke.
                        mFormatWeatherBean.setWea(editable.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    }
                });
                windSpeedEt.addTextChangedListener(new TextWatcher() {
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
                });
                minTemperatureTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The arrow points up while the picker is open and back down when it is
                        // dismissed.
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
                // Read-only mode disables both text fields and the wind and temperature pickers,
                // and hides all picker arrows.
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
                    helper.setVisible(R.id.temp_wind_iv, false);
                    helper.setVisible(R.id.temp_min_temperature_iv, false);
                    helper.setVisible(R.id.temp_humidity_iv, false);
                    helper.setVisible(R.id.temp_top_temperature_iv, false);
                    weatherEt.setEnabled(false);
                    windSpeedEt.setEnabled(false);
                    minTemperatureTv.setClickable(false);
                    topTemperatureTv.setClickable(false);
                    windTv.setClickable(false);
                }
                break;
            ////////////////////// --------------- 文本输入 --------------- //////////////////////
            case 1002:
            case 1003:
            case 1007:
                EditText contentEt = helper.getView(R.id.column_content_et);
                TextView contentTv = helper.getView(R.id.column_content_tv);
                contentEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                contentTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                // item复用时，删除之前添加的监听
                if (contentEt.getTag() instanceof TextSwitcher) {
                    contentEt.removeTextChangedListener((TextSwitcher) contentEt.getTag());
                }
                helper.setVisible(R.id.add_content_iv, mContentIsEdit && !isPre);

                /***********  name显示表单label ***********/
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    helper.setText(R.id.column_name_tv, item.getLabelName());
                } else {
                    helper.setText(R.id.column_name_tv, item.getTitle());
                }

                if (!TextUtils.isEmpty(item.getContent())) {
                    helper.setText(R.id.column_content_tv, item.getContent());
                    helper.setText(R.id.column_content_et, item.getContent());
                    /***********  content显示defaultValue ***********/
                } else if (!TextUtils.isEmpty(item.getDefaultValue())) {
                    helper.setText(R.id.column_content_tv, item.getDefaultValue());
                    helper.setText(R.id.column_content_et, item.getDefaultValue());
                    // The default value is copied into the item so it is kept even if the user
                    // never types.
                    item.setContent(item.getDefaultValue());
                } else {
                    helper.setText(R.id.column_content_tv, item.getContent());
                    helper.setText(R.id.column_content_et, item.getContent());
                }

                // Edit text is shown only in edit mode, for non-pre rows without sender ids, when
                // the readonly flag is "0". Otherwise the read-only text view is shown.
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
                childView.setOnClickListener(v -> {
                    // Flags are checked again at click time because they can change after bind.
                    // When editing is off, the button turns itself unclickable. A position of -1
                    // means the row is no longer in the adapter, so the click is dropped.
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
                textSwitcher.setColumnType(1002);
                textSwitcher.setEditTextView(contentEt);
                contentEt.addTextChangedListener(textSwitcher);
                // The tag keeps this watcher so the next bind of this recycled view can find and
                // remove it first. Without setTag, old watchers would stay attached and keep
                // writing keystrokes into items the row no longer shows.
                contentEt.setTag(textSwitcher);

                break;
            ////////////////////// --------------- 数字输入 --------------- //////////////////////
            case 1004:
                // isEdit picks edit text or text view. The enabled state is worked out separately
                // below.
                boolean isEdit = mContentIsEdit && !isPre && TextUtils.isEmpty(item.getSenderIds()) && isNumberEditable(item.getLabelId());

                EditText column_content_et = helper.getView(R.id.column_content_et);
                TextView column_content_tv = helper.getView(R.id.column_content_tv);
                column_content_et.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                column_content_tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                if (column_content_et.getTag() instanceof TextSwitcher) {
                    column_content_et.removeTextChangedListener((TextSwitcher) column_content_et.getTag());
                }
                helper.setVisible(R.id.add_content_iv, false);


                /***********  name显示表单label ***********/
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    helper.setText(R.id.column_name_tv, item.getLabelName());
                } else {
                    helper.setText(R.id.column_name_tv, item.getTitle());
                }

                /***********  content显示defaultValue ***********/
                if (TextUtils.isEmpty(item.getContent()) && !TextUtils.isEmpty(item.getDefaultValue())) {
                    // The default value is copied into the item before formatting, so it is kept.
                    item.setContent(item.getDefaultValue());
                }
                helper.setText(R.id.column_content_tv, item.getContent());
                helper.setText(R.id.column_content_et, item.getContent());

                helper.setGone(R.id.column_content_et, isEdit);
                helper.setGone(R.id.column_content_tv, !isEdit);
                String contentStrNumber = ((TextView) helper.getView(R.id.column_content_tv)).getText().toString();
                String contentStrNumberEdit = ((TextView) helper.getView(R.id.column_content_et)).getText().toString();

                /***转换千分位符***/
                if (mContentIsEdit && !isPre && TextUtils.isEmpty(item.getSenderIds()) && item.isReceiptColumnEditable()) {
                    helper.setText(R.id.column_content_tv, NumberFormatUtils.removeComma(item.getContent()));
                    helper.setText(R.id.column_content_et, NumberFormatUtils.removeComma(item.getContent()));
                } else {
                    helper.setText(R.id.column_content_tv, NumberFormatUtils.addComma(item.getContent(), -1));
                    helper.setText(R.id.column_content_et, NumberFormatUtils.addComma(item.getContent(), -1));
                }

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
                numberTextSwitcher.setColumnType(1004);
                numberTextSwitcher.setEditTextView(column_content_et);
                numberTextSwitcher.setEditable(mContentIsEdit && !isPre);
                column_content_et.addTextChangedListener(numberTextSwitcher);
                column_content_et.setTag(numberTextSwitcher);
                // Enabled only when every condition holds: edit mode, not pre, receipt column
                // editable, readonly flag "0", and a number-editable label.
                column_content_et.setEnabled((mContentIsEdit && !isPre && item.isReceiptColumnEditable() && "0".equals(item.getReadonlyFlag()) && isNumberEditable(item.getLabelId())));

                // In change mode the mContentIsEdit requirement is dropped, but the pre,
                // receipt-editable, readonly-flag and label checks still apply.
                if (isChangeMode && isChild && !"1".equals(item.getFirstBatchEnd())) {
                    numberTextSwitcher.setEditable(true);
                    column_content_et.setEnabled((!isPre && item.isReceiptColumnEditable() && "0".equals(item.getReadonlyFlag()) && isNumberEditable(item.getLabelId())));
                    helper.setGone(R.id.column_content_et, true);
                    helper.setGone(R.id.column_content_tv, false);
                }

                // Each receiver id is matched against other rows' sender ids. A match on a row
                // with label type "3" unlocks this field. Receiver ids must be non-null here, and
                // so must the label type of every row, or split and equals throw.
                if (!TextUtils.isEmpty(item.getSenderIds())) {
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
                if (!TextUtils.isEmpty(decimalPoint)) {
                    EditText content_et = helper.getView(R.id.column_content_et);
                    content_et.setFilters(new InputFilter[]{new DecimalTextFilter(Integer.parseInt(decimalPoint))});
                }

                /******指定表单项不可编辑******/
                String labelId = item.getLabelId();
                // Applied last on purpose, so these two labels stay locked even when change mode
                // or the receiver match above unlocked the field.
                if ("number-bnGS5r".equals(labelId) || "number-1I3lIK".equals(labelId)) {
                    numberTextSwitcher.setEditable(false);
                    column_content_et.setFocusable(false);
                    column_content_et.setEnabled(false);
                    column_content_et.setHint("");
                }

                break;
            ////////////////////// --------------- 带添加按钮的输入 --------------- //////////////////////
            case 1005:
                EditText contentETMoney = helper.getView(R.id.column_content_et);
                TextView contentTvMoney = helper.getView(R.id.column_content_tv);

                // The old watcher must be removed before the new one is added below.
                if (contentETMoney.getTag() instanceof TextSwitcher) {
                    contentETMoney.removeTextChangedListener((TextSwitcher) contentETMoney.getTag());
                }

                contentETMoney.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                contentTvMoney.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));

                // RecyclerView是多个item复用的，这里添加一个TextSwitcher监听器，用于接收键盘录入的数据
                TextSwitcher moneyTextSwitcher = new TextSwitcher(item, helper.getAdapterPosition());
                moneyTextSwitcher.setColumnType(1005);
                moneyTextSwitcher.setEditable(mContentIsEdit && !isPre);
                moneyTextSwitcher.setEditTextView(contentETMoney);
                contentETMoney.addTextChangedListener(moneyTextSwitcher);
                contentETMoney.setTag(moneyTextSwitcher);
                helper.setVisible(R.id.add_content_iv, mContentIsEdit && !isPre);

                // 变更模式下子流程项可编辑
                if (isChangeMode && isChild && !"1".equals(item.getFirstBatchEnd())) {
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
                // This type always shows the edit text, whatever the edit mode.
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
                helper.setGone(R.id.add_content_iv, false);
                // A default value replaces any content on every bind.
                if (!TextUtils.isEmpty(item.getDefaultValue())) {
                    item.setContent(item.getDefaultValue());
                }
                helper.setText(R.id.column_content_tv, item.getContent());
                helper.setGone(R.id.column_content_et, false);
                helper.setGone(R.id.column_content_tv, true);
                break;
            ////////////////////// --------------- 单选 --------------- //////////////////////
            case 1008:
                // inSelected: has receivers and no senders. grantSelected: has neither. Only these
                // rows get the full option list copied in as the shown list.
                boolean inSelected = !TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                boolean grantSelected = TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                String selectContentTv = "";
                String selectTitleName = "";
                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> CustomTemplateFieldOptionList =
                        item.getCustomTemplateFieldOptionList();
                if (CustomTemplateFieldOptionList != null && CustomTemplateFieldOptionList.size() > 0 && !isPre) {
                    if (inSelected || grantSelected) {
                        item.setShowCustomTemplateFieldOptionList(CustomTemplateFieldOptionList);

                    }
                }
                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> showCustomTemplateFieldOptionList =
                        item.getShowCustomTemplateFieldOptionList();


                if (showCustomTemplateFieldOptionList != null && showCustomTemplateFieldOptionList.size() > 0 && !isPre) {
                    // With no content, option 0 becomes the value and is saved to the item below.
                    // Binding alone therefore selects the first option. For receiver-only rows
                    // this also rewrites the child lists.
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


                // Written back on every bind. It becomes "" when there is nothing to select.
                item.setContent(selectContentTv);
                TextView tv = helper.getView(R.id.column_content_tv);
                tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));

                helper.setText(R.id.column_content_tv, selectContentTv);
                // The placeholder option is drawn in grey.
                if ("---请选择---".equals(selectContentTv)) {
                    helper.setTextColor(R.id.column_content_tv, mContext.getResources().getColor(R.color.default_image_grey_color));

                } else {
                    helper.setTextColor(R.id.column_content_tv, mContext.getResources().getColor(R.color.default_black_color));
                }
                helper.setText(R.id.select_title_tv, selectTitleName);
                helper.getView(R.id.column_content_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> strings = new ArrayList<>();
                        // The view is disabled below whenever this list is null or empty, or the
                        // row is read-only. A disabled view does not deliver clicks, so this loop
                        // only runs when there are options.
                        for (int i = 0; i < showCustomTemplateFieldOptionList.size(); i++) {
                            strings.add(showCustomTemplateFieldOptionList.get(i).getOptionName());
                        }
                        showCustomPickerView(strings, new BottomDialogSelectListener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSelect(int selectInt) {
                                helper.setText(R.id.column_content_tv, showCustomTemplateFieldOptionList.get(selectInt).getOptionName());
                                item.setContent(showCustomTemplateFieldOptionList.get(selectInt).getOptionName());
                                int position = helper.getAdapterPosition();
                                if (position != -1) {
                                    // The change is reported before the child lists are rewritten.
                                    mAddContentListener.onSelectContentClick(position, helper.getItemViewType());
                                }

                                /*******修改子流程列表数据*******/
                                changeChildSelectList(item, showCustomTemplateFieldOptionList.get(selectInt).getOptionName());

                                // Every row is refreshed, not only this one.
                                notifyDataSetChanged();
                            }

                        });
                    }
                });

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

                // Placed after the edit-state block so this label stays disabled whatever its
                // options or edit mode.
                if ("进度确认".equals(item.getLabelName())) {
                    helper.getView(R.id.column_content_tv).setEnabled(false);
                }
                break;
            ////////////////////// --------------- 多选 --------------- //////////////////////
            case 1011:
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
                // A null content is stored back as "".
                item.setContent(contentStr1);

                TextView tv1 = helper.getView(R.id.column_content_tv);
                tv1.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                helper.setText(R.id.column_content_tv, contentStr1);
                helper.setText(R.id.select_title_tv, selectMoreTitle);

                ArrayList<String> contentList = new ArrayList<>();
                // "".split(",") yields one empty string, so with no content contentList holds
                // [""]. "a,b" gives [a, b].
                String[] split = contentStr1.split(",");
                Collections.addAll(contentList, split);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < showCustomTemplateFieldOptionListSelectMore.size(); i++) {
                            strings.add(showCustomTemplateFieldOptionListSelectMore.get(i).getOptionName());
                        }

                        showCustomSelectMorePickerView(helper.getView(R.id.column_content_tv), strings, contentList, new BottomSelectMoreDialogSelectListener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSelect(ArrayList<HashMap<String, Boolean>> arrayList) {
                                // Every map whose value is true adds all its keys, then the
                                // trailing comma is cut. For example {A:true},{B:false},{C:true}
                                // gives "A,C". Nothing checked gives "".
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
                // An up arrow marks the group as expanded.
                if (item.isColumnVisible()) {
                    helper.setImageResource(R.id.expand_child_group_iv, R.drawable.ic_arrow_up);
                } else {
                    helper.setImageResource(R.id.expand_child_group_iv, R.drawable.ic_arrow_down);
                }
                helper.getView(R.id.expand_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is flipped first, and then every row in the group gets the new
                        // value.
                        item.setColumnVisible(!(item.isColumnVisible()));
                        expandAllChildInGroup(getData(), item.getChildWorkTemId(), item.isColumnVisible());
                    }
                });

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
                // The template header is hidden only when the child title is the first row.
                if (helper.getAdapterPosition() == 0) {
                    helper.setGone(R.id.approval_template_, false);
                } else {
                    helper.setGone(R.id.approval_template_, true);
                }
                TextView child_tem_name_tv = helper.getView(R.id.child_tem_name_tv);
                // When not creating, the child title is a blue link to the landscape web page for
                // this template's child columns. On create, an empty listener replaces it so a
                // recycled view does not keep the previous link.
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
                // For example, title "X" with 2 children shows "X（2）".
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
                            if (item.getChildSize() > 2) {
                                Toast.makeText(mContext, item.getTitle() + " " + "最多可添加3条", Toast.LENGTH_SHORT).show();
                            } else {
                                expandAllChildInGroup(getData(), item.getChildWorkTemId(), true);
                                addChildInGroup(getData(), item.getChildWorkTemId());
                                notifyDataSetChanged();
                            }
                        } else {
                            expandAllChildInGroup(getData(), item.getChildWorkTemId(), true);
                            addChildInGroup(getData(), item.getChildWorkTemId());
                            notifyDataSetChanged();
                        }
                    }
                });

                helper.getView(R.id.delete_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        removeAllChildInGroup(getData(), item.getChildWorkTemId());
                        notifyDataSetChanged();
                    }
                });

                break;
            /////////////////// 附件 ///////////////////
            case 1010:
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
                            // The loop walks backwards so that removing index i never shifts
                            // entries not yet visited. Each distinct fileVersionName is collected
                            // once before the list is emptied.
                            for (int i = item.getChildReceiptAttachmentList().size() - 1; i > -1; i--) {
                                String fileVersionName = item.getChildReceiptAttachmentList().get(i).getFileVersionName();
                                if (!withdrawGuids.contains(fileVersionName)) {
                                    withdrawGuids.add(fileVersionName);
                                }
                                item.getChildReceiptAttachmentList().remove(i);
                            }
                            notifyDataSetChanged();
                            // The caller gets an empty first list and the collected version names.
                            mApprovalColumnListener.onDeleteReceiptFilesClickListener(new ArrayList<>(), withdrawGuids);
                        }
                    });
                } else {
                    // 隐藏 提报的附件标题
                    fileTypeGridView.setReceiptFilesTextVis(false);
                    // 隐藏 删除
                    fileTypeGridView.setDeleteGroupDrawableVis(false);
                    // Listeners are cleared so a recycled grid does not act on the previous item's
                    // receipt files.
                    fileTypeGridView.setOnReceiptFilesTextClickListener(null);
                    fileTypeGridView.setOnDeleteGroupDrawableClickListener(null);
                }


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

                    // A read-only row with no attachments of either kind is hidden.
                    if ((item.getChildAttachmentList() == null || item.getChildAttachmentList().size() == 0) && (item.getChildReceiptAttachmentList() == null || item.getChildReceiptAttachmentList().size() == 0)) {
                        helper.getView(R.id.column_bg_ll).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
                    }
                }


                // size stays 0 when there is no receipt list.
                int size = 0;
                if (item.getChildReceiptAttachmentList() != null) {
                    size = item.getChildReceiptAttachmentList().size();
                }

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

        // This runs after the switch, so for every row except child titles and pre rows, the
        // columnVisible flag decides column_bg_ll. It overrides what the cases above set, such as
        // the attachment row's read-only hiding.
        if (helper.getItemViewType() != 1009 && !isPre) {
            if (item.isColumnVisible()) {
                helper.setGone(R.id.column_bg_ll, true);
            } else {
                helper.setGone(R.id.column_bg_ll, false);
            }
        }


        // In change mode only child rows whose first batch has not ended stay enabled. Disabling
        // itemView does not disable the views inside it.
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
            // The child title's add button is forced visible here, even when mContentIsEdit hid it
            // above.
            if (isChildTitle) {
                helper.getView(R.id.add_child_group_iv).setVisibility(View.VISIBLE);
            }
        }
    }

}
