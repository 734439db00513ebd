/*
 * Binds a two-level, expandable checklist of template plans. Level-one rows have a three-state
 * check box and an expand arrow, and level-two rows have a plain check box. Selection lives in the
 * model objects, not the views: each level-one item keeps a count of its checked children and a
 * select status of 0, 1 or 2. convert derives the status from that count on every bind, and click
 * listeners change the models and then call notifyDataSetChanged, so all rows are rebound against
 * the new state.
 */
package com.ixrefen.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixrefen.R;
import com.ixrefen.app.view.StatusCheckBox;
import com.ixrefen.model.TemplatePlanLevelOne;
import com.ixrefen.model.TemplatePlanLevelTwo;

import java.util.List;

public class AddPlanFromTemplateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * An entity whose getItemType returns 0 is bound to the level-one layout and one returning 1
     * to the level-two layout, and each case casts to the matching model class.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;

    public AddPlanFromTemplateAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_add_plan_template_level_one);
        addItemType(LEVEL_TWO, R.layout.item_add_plan_template_level_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE:
                TemplatePlanLevelOne levelOne = (TemplatePlanLevelOne) item;
                StatusCheckBox levelOneLayoutCb = (StatusCheckBox) helper.getView(R.id.level_one_layout_cb);
                helper.setImageResource(R.id.expanded_iv, levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                helper.setText(R.id.level_one_name_tv, levelOne.getTitle());

                // 已选中的子项数
                int hasCheckNum = levelOne.getSubCheckNum();
                // The status is derived on each bind. With 3 children, 2 checked gives 1 (partial)
                // and 3 checked gives 2 (all). With none checked, a row without children counts as
                // fully selected (2) and a row with children gets 0.
                if (hasCheckNum > 0) {
                    levelOne.setSelectStatus(hasCheckNum >= levelOne.getSonList().size() ? 2 : 1);
                } else {
                    if(levelOne.getSonList() == null || levelOne.getSonList().isEmpty()) {
                        levelOne.setSelectStatus(2);
                    } else {
                        levelOne.setSelectStatus(0);
                    }
                }
                levelOneLayoutCb.setSelectStatus(levelOne.getSelectStatus());
                levelOneLayoutCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time because expanding or collapsing other
                        // groups moves rows after this one was bound.
                        int position = helper.getAdapterPosition();
                        List<TemplatePlanLevelTwo> levelTwoList = levelOne.getSonList();
                        int selectStatus = levelOne.getSelectStatus();
                        // A fully selected group clears every child and its count. Any other
                        // status checks every child, sets the count to the child count and opens
                        // the group so the checked children show. A group with no children still
                        // ends at status 2.
                        if (selectStatus == 2) {
                            if (levelTwoList != null && !levelTwoList.isEmpty()) {
                                for (TemplatePlanLevelTwo levelTwo: levelTwoList) {
                                    levelTwo.setChecked(false);
                                }
                            }
                            levelOne.setSubCheckNum(0);
                            levelOne.setSelectStatus(0);
                        } else {
                            if (levelTwoList != null && !levelTwoList.isEmpty()) {
                                for (TemplatePlanLevelTwo levelTwo: levelTwoList) {
                                    levelTwo.setChecked(true);
                                }
                                if (!levelOne.isExpanded()) {
                                    expand(position, true);
                                }
                                levelOne.setSubCheckNum(levelTwoList.size());
                            }
                            levelOne.setSelectStatus(2);
                        }
                        // Rebinding everything lets convert recompute the parent status and redraw
                        // the children's check boxes.
                        notifyDataSetChanged();
                    }
                });

                // Tapping the rest of the row only opens or closes the group and leaves selections
                // as they are.
                helper.getView(R.id.level_one_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = helper.getAdapterPosition();
                        if(levelOne.isExpanded()){
                            collapse(position, true);
                        }else {
                            expand(position, true);
                        }
                    }
                });
                break;
            case LEVEL_TWO:
                TemplatePlanLevelTwo levelTwo = (TemplatePlanLevelTwo) item;
                helper.setText(R.id.level_two_name_tv, levelTwo.getTitle());
                if (levelTwo.isChecked()) {
                    helper.setChecked(R.id.level_two_layout_cb, true);
                } else {
                    helper.setChecked(R.id.level_two_layout_cb, false);
                }


                helper.getView(R.id.level_two_layout_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getParentPosition finds the level-one item that owns this child in the
                        // flat data list, so its count can be adjusted.
                        TemplatePlanLevelOne levelOneParent = (TemplatePlanLevelOne) getData().get(getParentPosition(levelTwo));
                        int selectedSonNum = levelOneParent.getSubCheckNum();
                        // The count moves by the state before the toggle: a checked child lowers
                        // it by one and an unchecked one raises it by one.
                        if (levelTwo.isChecked()) {
                            // 未选择
                            levelOneParent.setSubCheckNum(selectedSonNum - 1);
                        } else {
                            // 已选择
                            levelOneParent.setSubCheckNum(selectedSonNum + 1);
                        }
                        notifyDataSetChanged();
                        levelTwo.setChecked(!levelTwo.isChecked());
                    }
                });

                break;

        }
    }
}
