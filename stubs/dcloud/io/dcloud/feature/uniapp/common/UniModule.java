// Stand-in for the DCloud uni-app mini-program engine (no engine here): base class of a native module
// callable from uni-app pages. With no engine to attach it, the host attaches it to a Context itself
// through attachContext(Context); until then mUniSDKInstance is null. The lifecycle hooks do nothing
// by themselves.
package io.dcloud.feature.uniapp.common;

import android.content.Context;
import android.content.Intent;

public abstract class UniModule {
    protected UniSDKInstance mUniSDKInstance;

    /** Attaches this module to the Context hosting it (what mUniSDKInstance.getContext() gives). */
    public void attachContext(Context context) {
        mUniSDKInstance = context == null ? null : new UniSDKInstance(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
