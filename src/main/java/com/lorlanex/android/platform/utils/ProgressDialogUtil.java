/*
 * Keeps at most one progress dialog for the whole app in static fields, along with the activity
 * that hosts it. Each show call first dismisses any current dialog. It then creates and shows a
 * new one only when given an Activity. The two shortcuts use the default message, no icon, and the
 * given or default cancelable flag.
 */
package com.lorlanex.android.platform.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lorlanex.android.platform.R;

/**
 * 进度条工具类
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;
    private static Activity activity;

    /**
     * 显示 progress 对话框
     * @param activity 宿主页面，非 Activity 时不显示
     * @param msg 提示文字，为空时使用默认文字
     * @param iconId 图标资源
     * @param cancelable 是否可取消
     * @return 显示的对话框，未显示时为 null
     */
    public static ProgressDialog showDialog(Context activity, String msg,
                                            int iconId, boolean cancelable) {
        // Runs first, so a previous dialog is closed and both fields are reset even when the new
        // context is not an Activity and null is returned.
        dismissDialog();
        if (activity instanceof Activity){
            ProgressDialogUtil.activity = (Activity) activity;
            dialog = new ProgressDialog(activity);

            dialog.setCancelable(cancelable);

            if (TextUtils.isEmpty(msg)) {
                // A null or empty msg falls back to the platform waiting string.
                dialog.setMessage(activity.getString(R.string.platform_waiting));
            } else {
                dialog.setMessage(msg);
            }

            dialog.setIcon(iconId);

            dialog.show();
        } else{
            return null;
        }


        return dialog;
    }

    public static ProgressDialog showDefaultDialog(Context activity) {
        return showDialog(activity, null, 0, true);
    }

    public static ProgressDialog showCancelableDialog(Context activity, boolean cancelable) {
        return showDialog(activity, null, 0, cancelable);
    }

    public static void dismissDialog() {
        // Dismisses only while the host activity is not finishing, yet clears both references in
        // every case.
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
    }

}
