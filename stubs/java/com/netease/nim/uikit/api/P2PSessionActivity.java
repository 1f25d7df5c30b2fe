// Stand-in for the NIM UIKit one-to-one chat screen: a plain screen naming the account; no IM is reached.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class P2PSessionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("account"));
        setContentView(text);
    }
}
