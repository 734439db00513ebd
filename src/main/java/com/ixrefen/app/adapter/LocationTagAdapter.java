/*
 * Supplies TagGroupAdapter with the location tags: each AllPosition is a group whose name and
 * child count come from its own getters, and whose children are its AllPositionChild list.
 */
package com.ixrefen.app.adapter;

import android.content.Context;

import com.ixrefen.model.AllPosition;
import com.ixrefen.model.AllPositionChild;

import java.util.List;

/**
 * The project's location tags: each group with its child locations.
 */
public class LocationTagAdapter extends TagGroupAdapter<AllPosition, AllPositionChild> {

    public LocationTagAdapter(Context context, List<AllPosition> allPositions) {
        super(context, allPositions);
    }

    @Override
    protected List<AllPositionChild> children(AllPosition group) {
        return group.getPositionList();
    }

    @Override
    protected String groupName(AllPosition group) {
        return group.getPositionName();
    }

    @Override
    protected String childCount(AllPosition group) {
        // The count is handed over as text, exactly as the position bean holds it.
        return group.getcNum();
    }

    @Override
    protected String childName(AllPositionChild child) {
        return child.getPositionName();
    }
}
