// Stand-in for the DCloud uni-app mini-program engine (no engine here): the page instance a module belongs to; it gives the hosting Context.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
