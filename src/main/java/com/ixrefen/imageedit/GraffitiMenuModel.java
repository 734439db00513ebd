/*
 * Plain holder for the doodle editor's menu state, with no logic of its own. Each getter returns
 * what its setter last stored, starting from false, 0 and null, and callers must keep the meanings
 * consistent.
 */
package com.ixrefen.imageedit;

import android.view.View;

/**
 * The state of the doodle editor's two menu rows.
 */
public class GraffitiMenuModel {
    /**
     * True while the first menu row is open.
     */
    private boolean fistMenuIsOpen;
    private boolean secondMenuIsOpen;
    /**
     * penSelected and fontSelected are independent flags; nothing here stops both from being true.
     */
    private boolean penSelected;
    private boolean fontSelected;
    /** Which second row shows: 1 pens, 3 sizes, 4 colours, 0 none. */
    private int secondMenuContent;
    /**
     * Null until the caller stores a view.
     */
    private View lastShapeView;

    public boolean isFistMenuIsOpen() {
        return fistMenuIsOpen;
    }

    public void setFistMenuIsOpen(boolean fistMenuIsOpen) {
        this.fistMenuIsOpen = fistMenuIsOpen;
    }

    public boolean isSecondMenuIsOpen() {
        return secondMenuIsOpen;
    }

    public void setSecondMenuIsOpen(boolean secondMenuIsOpen) {
        this.secondMenuIsOpen = secondMenuIsOpen;
    }

    public boolean isPenSelected() {
        return penSelected;
    }

    public void setPenSelected(boolean penSelected) {
        this.penSelected = penSelected;
    }

    public boolean isFontSelected() {
        return fontSelected;
    }

    public void setFontSelected(boolean fontSelected) {
        this.fontSelected = fontSelected;
    }

    public int getSecondMenuContent() {
        return secondMenuContent;
    }

    public void setSecondMenuContent(int secondMenuContent) {
        this.secondMenuContent = secondMenuContent;
    }

    public View getLastShapeView() {
        return lastShapeView;
    }

    public void setLastShapeView(View lastShapeView) {
        this.lastShapeView = lastShapeView;
    }
}
