// Stand-in for the DCloud uni-app mini-program engine (no engine here): the answer channel back to a JS caller.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
