/*
 * A Fragment that carries the id of its container view, which is 0 until the caller sets it.
 */
package com.ixrefen.app.uikit.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * 放入指定容器中的Fragment，容器id由调用方设置
 */
public class TFragment extends Fragment {
    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
