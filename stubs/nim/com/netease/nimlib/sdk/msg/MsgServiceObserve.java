// Stand-in for the NetEase NIM IM SDK (no IM server here): message event registration.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgServiceObserve {
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);
}
