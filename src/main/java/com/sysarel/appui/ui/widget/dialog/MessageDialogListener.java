package com.sysarel.appui.ui.widget.dialog;

import android.app.Dialog;

/**
 * Declared in Java so that implementations may take the dialog as Dialog or Dialog?.
 */
public interface MessageDialogListener {
    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
