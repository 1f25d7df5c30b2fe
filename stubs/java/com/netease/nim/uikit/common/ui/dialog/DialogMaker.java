// Stand-in for NIM UIKit (com.netease.nim.uikit.common.ui.dialog.DialogMaker): no progress dialog is ever shown here.
package com.netease.nim.uikit.common.ui.dialog;

public class DialogMaker {
    public static void dismissProgressDialog() {
    }
}
