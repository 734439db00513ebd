/*
 * A grouped contact list for a RecyclerView: each row is either a level-one item or a level-two
 * staff item nested under a category. Level-one items show either a category header or a staff
 * row; the first staff row of a group also shows a header strip. Tapping a header collapses or
 * expands its staff through the base adapter when they are already loaded, and otherwise hands the
 * request to a registered listener. Taps on the staff rows themselves go to the base adapter's
 * child-click callbacks. typeNum, the permission flag and one shared span builder are read on
 * every bind.
 */
package com.ixrefen.app.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixrefen.R;
import com.ixrefen.model.SuperUser;
import com.ixrefen.model.SuperUserLevelOne;

import java.util.List;

/**
 * @description 联系人分级的Adapter
 */
public class HeadOfficeStaffsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These are the view-type keys given to addItemType, and each item's getItemType must return
     * one of them. convert casts LEVEL_ONE items to SuperUserLevelOne and LEVEL_TWO items to
     * SuperUser, so the type and the class must match.
     */
    public static final int LEVEL_ONE = 0;
    public static final int LEVEL_TWO = 1;

    /**
     * This count is shown in parentheses on the header strip of a level-one staff row. The setter
     * does not refresh the list, so a new value appears only when rows are bound again.
     */
    private int typeNum = 0;
    /**
     * When true, the more_iv icon on every staff row is shown; when false, it is gone. The setter
     * rebinds all rows through notifyDataSetChanged.
     */
    private boolean permission = false;

    /**
     * One builder is shared by all level-two binds. It is cleared before each highlighted name is
     * written, so no earlier name carries over.
     */
    private SpannableStringBuilder textBuild = new SpannableStringBuilder();
    private final ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0062ff"));    // 蓝色

    public HeadOfficeStaffsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_supper_user_level_one);
        addItemType(LEVEL_TWO, R.layout.item_supper_user_level_two);
    }


    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
        notifyDataSetChanged();
    }

    /**
     * Receives taps on a collapsed header whose sub-items are not loaded yet. It must be
     * registered before such a header can be tapped, because the click handler calls it directly.
     */
    private ExpandOrCollapseListOnClickListener mExpandOrCollapseList;

    public void setExpandOrCollapseListOnClickListener(ExpandOrCollapseListOnClickListener listener) {
        mExpandOrCollapseList = listener;
    }

    public interface ExpandOrCollapseListOnClickListener {

        /**
         * Gets the header's adapter position at tap time and its category id. The last argument is
         * the current expanded state, which is false on this path.
         */
        public abstract void onExpandOrCollapseListOnClickListener(int position, String categoryId, boolean isExpanded);
    }


    /**
     * Rows are recycled, so every flag-driven branch below sets its views both ways instead of
     * only when the flag is on.
     */
    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE:
                {
                    final SuperUserLevelOne levelOne = (SuperUserLevelOne) item;
                    // setVisible(true) shows the mark, while the else branch uses setGone(false),
                    // which removes the mark from the layout instead of leaving a blank space.
                    if ("1".equals(levelOne.getIsChargeFlag())) {  //负责人
                        helper.setVisible(R.id.is_charge_iv, true);
                    } else {
                        helper.setGone(R.id.is_charge_iv, false);
                    }

                    // Show type "1" draws a category header only, and "2" draws a staff row. Any
                    // other value leaves the layouts as the recycled holder last had them.
                    switch (levelOne.getShowType()) {
                        case "1":    // 分类
                            helper.setGone(R.id.staff_type_layout, true);
                            helper.setGone(R.id.staff_layout, false);
                            helper.setGone(R.id.expanded_iv, true);
                            // Format-data categories get the fixed label "其他人员" instead of their
                            // own name.
                            if (levelOne.isFormatData()) {
                                helper.setText(R.id.category_name_tv, "其他人员");
                            } else {
                                helper.setText(R.id.category_name_tv, levelOne.getCategoryName());
                            }
                            // Once sub-items are loaded, their list size is the count. Before
                            // that, sonCounts is used unless it is empty or "0", in which case the
                            // count is 0. For example, with no sub-items and sonCounts "5" the row
                            // shows "(5人)", and after three sub-items load it shows "(3人)".
                            if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {      // 已经加载过二级列表
                                if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                                    helper.setText(R.id.staff_num_tv, "(" + levelOne.getSubItems().size() + "人)");
                                } else {
                                    helper.setText(R.id.staff_num_tv, "(0人)");
                                }
                            } else {
                                if (!TextUtils.isEmpty(levelOne.getSonCounts()) && !"0".equals(levelOne.getSonCounts())) {
                                    if (TextUtils.isEmpty(levelOne.getSonCounts())) {
                                        helper.setText(R.id.staff_num_tv, "(0人)");
                                    } else {
                                        helper.setText(R.id.staff_num_tv, "(" + levelOne.getSonCounts() + "人)");
                                    }
                                } else {
                                    if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                                        helper.setText(R.id.staff_num_tv, "(" + levelOne.getSubItems().size() + "人)");
                                    } else {
                                        helper.setText(R.id.staff_num_tv, "(0人)");
                                    }
                                }
                            }

                            // The arrow points up while the header is expanded and down while it
                            // is collapsed.
                            helper.setImageResource(R.id.expanded_iv, levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                            break;
                        case "2":   // 人员
                            helper.setGone(R.id.expanded_iv, false);

                            // Num "1" marks the first staff row of a group, which also shows the
                            // header strip above the person. Num "2" shows only the person.
                            if ("1".equals(levelOne.getNum())) {         // 第一个人员，同时显示分类
                                helper.setGone(R.id.staff_type_layout, true);
                                helper.setGone(R.id.staff_layout, true);
                            } else {                                      // 只显示人员
                                helper.setGone(R.id.staff_type_layout, false);
                                helper.setGone(R.id.staff_layout, true);
                            }

                            // The register mark is shown only when the user's registered flag is
                            // "0".
                            if ("0".equals(levelOne.getUser().getRegistered())) {
                                helper.setGone(R.id.register_iv, true);
                            } else {
                                helper.setGone(R.id.register_iv, false);
                            }

                            // Disabled accounts grey out every text field. The else branch
                            // restores the normal colours, because a recycled holder may still be
                            // grey from a disabled account.
                            if ("1".equals(levelOne.getForbiddenFlag())) {  // 账号被禁用
                                ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                                ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                                ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                                ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                                ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                                ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                                ((TextView) helper.getView(R.id.create_person_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                                ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                            } else {
                                ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                                ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                                ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                                ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                                ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                                ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                                ((TextView) helper.getView(R.id.create_person_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                                ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                            }

                            helper.setGone(R.id.more_iv, permission);

                            // These header texts are visible only on the first staff row, where
                            // the strip is shown. The label is fixed, and the count is typeNum
                            // rather than anything on the item.
                            helper.setText(R.id.category_name_tv, "其他人员");
                            helper.setText(R.id.staff_num_tv, "(" + typeNum + "人)");
                            helper.setText(R.id.name_et, levelOne.getUser().getName());
                            // Builds the label from the raw num string, so num "3" gives 第3号.
                            helper.setText(R.id.num_tv, "第" + levelOne.getNum() + "号");
                            helper.setText(R.id.tel_tv, levelOne.getUser().getMobile());
                            helper.setText(R.id.department_tv, levelOne.getDepartment());
                            helper.setText(R.id.job_tv, levelOne.getJob());
                            helper.setText(R.id.create_date_tv, levelOne.getCreateDate());
                            helper.setText(R.id.create_person_tv, levelOne.getOperaterName());

                            // Registers staff_layout with the base adapter's child click and
                            // long-click callbacks, so the person's taps are handled by whoever
                            // set those listeners.
                            helper.addOnClickListener(R.id.staff_layout);
                            helper.addOnLongClickListener(R.id.staff_layout);
                            break;
                        default:
                            break;
                    }

                    // This is bound on every level-one row, header or staff, because the header
                    // strip can appear on both. The position is read at tap time because expanding
                    // or collapsing rows above it shifts the position after binding.
                    helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int adapterPosition = helper.getAdapterPosition();
                            if (levelOne.isExpanded()) {
                                collapse(adapterPosition, true);    // 收起人员
                            } else {
                                if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {      // 已经加载过二级列表
                                    // The sub-items are already held, so the base adapter inserts
                                    // them below the header without a reload.
                                    expand(adapterPosition, true);          // 直接从列表中展开人员
                                } else {                                                                          // 没有加载过二级列表，交由监听者处理
                                    mExpandOrCollapseList.onExpandOrCollapseListOnClickListener(adapterPosition, levelOne.getCategoryId(), levelOne.isExpanded());
                                }
                            }
                        }
                    });
                    break;
                }
            case LEVEL_TWO:
                {
                    SuperUser user = (SuperUser) item;
                    if ("1".equals(user.getIsChargeFlag())) {  //负责人
                        helper.setVisible(R.id.is_charge_iv, true);
                    } else {
                        helper.setGone(R.id.is_charge_iv, false);
                    }

                    // Uses the same rule as level-one staff rows: the mark is shown only for
                    // registered flag "0".
                    if ("0".equals(user.getUser().getRegistered())) {  //账号是否注册
                        helper.setGone(R.id.register_iv, true);
                    } else {
                        helper.setGone(R.id.register_iv, false);
                    }

                    // Level-two rows grey a slightly different set of fields, including
                    // tel_title_tv and inviter_tv, and reset them all otherwise for the same
                    // recycling reason.
                    if ("1".equals(user.getForbiddenFlag())) {  // 账号被禁用
                        ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        ((TextView) helper.getView(R.id.tel_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        ((TextView) helper.getView(R.id.inviter_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));

                    } else {
                        ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                        ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                        ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                        ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                        ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                        ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                        ((TextView) helper.getView(R.id.tel_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                        ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                        ((TextView) helper.getView(R.id.inviter_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    }

                    helper.setGone(R.id.more_iv, permission);
                    // Match type 1 colours the characters from the highlighted start up to, but
                    // not including, the highlighted end in blue. Both bounds must lie within the
                    // name with start not past end, or setSpan throws. For the name "王小明" with
                    // start 1 and end 3, "小明" turns blue.
                    if (user.getMatchType() == 1) {    //匹配方式内容
                        textBuild.clear();
                        textBuild.append(user.getUser().getName());
                        textBuild.setSpan(blueSpan, user.getHighlightedStart(), user.getHighlightedEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        helper.setText(R.id.name_et, textBuild);
                    } else {
                        // Any other match type writes the plain name, which also drops a highlight
                        // left by a recycled holder.
                        helper.setText(R.id.name_et, user.getUser().getName());  //姓名
                    }
                    helper.setText(R.id.num_tv, "第" + user.getNum() + "号");      //编号
                    helper.setText(R.id.tel_tv, user.getUser().getMobile());       //电话号码
                    helper.setText(R.id.department_tv, user.getDepartment());      // 部门
                    helper.setText(R.id.job_tv, user.getJob());                     // 职务
                    helper.setText(R.id.create_date_tv, user.getCreateDate());  //添加日期
                    helper.setText(R.id.create_person_tv, user.getOperaterName());  //添加人

                    // Level-two taps are reported on level_two_layout instead of staff_layout, so
                    // listeners can tell the two row kinds apart by view id.
                    helper.addOnClickListener(R.id.level_two_layout);
                    helper.addOnLongClickListener(R.id.level_two_layout);
                    break;
                }
            default:
                break;
        }
    }

}
