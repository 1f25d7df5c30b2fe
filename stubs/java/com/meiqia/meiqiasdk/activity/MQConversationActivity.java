// Stand-in for the Meiqia SDK (com.meiqia.meiqiasdk.activity.MQConversationActivity): a plain customer-service screen; no service is reached.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("在线客服");
        setContentView(text);
    }
}
