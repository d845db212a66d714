package com.zaltenex.liveclass.common.group;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the live-class dialogs, shown with the theme its subclass gives.
 */
public class GroupDialog extends Dialog {

    public GroupDialog(Context context, int theme) {
        // theme is a style resource id passed as is to Dialog.
        super(context, theme);
    }
}
