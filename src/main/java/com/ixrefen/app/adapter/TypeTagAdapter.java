/*
 * Binds AllLabel groups and their AllLabelChild tags to TagGroupAdapter by supplying its four
 * hooks: a group's children, name and count, and a child's name.
 */
package com.ixrefen.app.adapter;

import android.content.Context;

import com.ixrefen.model.AllLabel;
import com.ixrefen.model.AllLabelChild;

import java.util.List;

/**
 * The company's type tags: each group with its child tags.
 */
public class TypeTagAdapter extends TagGroupAdapter<AllLabel, AllLabelChild> {

    public TypeTagAdapter(Context context, List<AllLabel> allLabels) {
        super(context, allLabels);
    }

    @Override
    protected List<AllLabelChild> children(AllLabel group) {
        return group.getLabelList();
    }

    @Override
    protected String groupName(AllLabel group) {
        return group.getLabelName();
    }

    @Override
    protected String childCount(AllLabel group) {
        // The count is the server's string as given, not computed from the size of getLabelList().
        return group.getcNum();
    }

    @Override
    protected String childName(AllLabelChild child) {
        return child.getLabelName();
    }
}
