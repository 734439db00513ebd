/*
 * Handles notification broadcasts. On a click it reads a list of IM messages from the intent,
 * removes each message's shortened session id from the application-wide session map, then opens
 * the welcome screen with the same list attached. A cancel action is accepted but does nothing,
 * and other actions are ignored.
 */
package com.ixrefen.app.nim_demo.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ixrefen.app.activity.WelcomeActivity;
import com.ixrefen.app.base.BaseApplication;

import java.util.ArrayList;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String COST_PLAN_ID = "costPlanId";
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String COMPANY_VIEW_TYPE = "companyViewType";
    public static final String VIEW_TYPE = "viewType";
    public static final String FROM_TYPE = "fromType";
    /**
     * Extra key under which the serialized message list arrives.
     */
    public static final String TYPE = "type";
    public static final String MAP_ROLES = "map";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing extra gives null, which the size check below tolerates.
        ArrayList<IMMessage> message = (ArrayList<IMMessage>) intent.getSerializableExtra(TYPE);
        Log.d("NotificationB+click:","notification_clicked1");
        // Null or empty lists skip the map pruning but still launch the activity.
        if ("notification_clicked".equals(action)) {
            if ((null != message) && message.size() > 0) {
                for (IMMessage imMessage : message) {
                    String from;
                    // Ids longer than eight characters are keyed by their first eight.
                    if (imMessage.getSessionId().length()>8){
                        from = imMessage.getSessionId().substring(0,8);
                    }else{
                        from = imMessage.getSessionId();
                    }
                    // For example, session id "abcdefghij" clears the map entry "abcdefgh".
                    if (BaseApplication.sessionIdMap.containsKey(from)){
                        BaseApplication.sessionIdMap.remove(from);
                    }
                }
            }
            //用户点击通知后的跳转或其他操作，开发者可以自己改写
            onClick(context, message);
        } else if ("notification_cancelled".equals(action)) {
            // 用户删除消息提醒后的操作，开发者可以视情况进行改写

        }
    }

    /**
     * 点击通知跳转
     *
     * @param context
     * @param msgs
     */
    private void onClick(Context context, ArrayList<IMMessage> msgs) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // An explicit component in package com.ixrefen is set, so no intent filter is needed to
        // resolve it.
        intent.setComponent(new ComponentName("com.ixrefen", WelcomeActivity.class.getName()));
        // NEW_TASK is required because the start comes from a receiver context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Forwards the received list unchanged, which may be null.
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", msgs); // 传递数据
        context.startActivity(intent);
    }
}
