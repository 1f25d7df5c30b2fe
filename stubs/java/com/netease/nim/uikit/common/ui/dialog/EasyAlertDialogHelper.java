// Stand-in for NIM UIKit (com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper): a one-button alert.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class EasyAlertDialogHelper {
    public static void showOneButtonDiolag(Context context, int titleResId, int msgResId, int btnResId, boolean cancelable,
                                           final View.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(msgResId)
                .setCancelable(cancelable)
                .setPositiveButton(btnResId, (dialog, which) -> {
                    // The listener gets null, unlike UIKit's own dialog, which passes the clicked
                    // button view.
                    if (positiveListener != null) positiveListener.onClick(null);
                })
                .show();
    }
}
