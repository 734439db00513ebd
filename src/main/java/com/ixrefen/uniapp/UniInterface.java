/*
 * Each method only writes an error-level log line tagged "121" and ignores its argument.
 */
package com.ixrefen.uniapp;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.unitoappapimodule.model.IntentToWorkBean;

import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import java.util.ArrayList;
import java.util.List;

public class UniInterface extends StandardFeature {
    /**
     * Exposed to JavaScript callers and run on the UI thread.
     */
    @UniJSMethod(uiThread = true)
    public void pushToTaskBaseInfo(JSONObject options){
        Log.e("121","UniInterface---pushToTaskBaseInfo");
    }

    public void passRelatedWork(ArrayList<IntentToWorkBean> intentToWorkBeanList){
        Log.e("121","UniInterface---passRelatedWork");
    }

    /**
     * Chosen when the argument's declared type is a List other than ArrayList; ArrayList-typed
     * arguments bind the overload above.
     */
    public void passRelatedWork(List<IntentToWorkBean> intentToWorkBeanList){
        Log.e("121","UniInterface---passRelatedWork");
    }
}
