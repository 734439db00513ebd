// Stand-in for the WeChat-clone chat demo module (com.juns.wechat), which is not part of this build:
// a plain screen saying so.
package com.juns.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("The chat demo is not available here.");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
    }
}
