// Stand-in for the DCloud uni-app mini-program engine (no engine here): openUniMP cannot run a mini
// program and throws; the event callback is kept, though no mini program can ever send an event.
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.json.JSONObject;

public class DCUniMPSDK {
    /** Receives events sent by a running mini program; callback answers the sender. */
    public interface OnUniMPEventCallBack {
        void onUniMPEventReceive(String appId, String event, Object data, UniJSCallback callback);
    }

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private OnUniMPEventCallBack eventCallBack;

    private DCUniMPSDK() {
    }

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void openUniMP(Context context, String appId, Class<?> splashClass, String redirectPath,
            JSONObject arguments) {
        // Unchecked, so it needs no throws clause; the callers catch Exception.
        throw new IllegalStateException("The uni-app engine is not available here: cannot open mini program "
                + appId + (redirectPath != null ? " at " + redirectPath : ""));
    }

    public void setOnUniMPEventCallBack(OnUniMPEventCallBack callBack) {
        this.eventCallBack = callBack;
    }
}
