/*
 * Base for popups with a transparent background that size themselves to their content by default.
 * The screen size is captured once at construction for subclasses to use. A subclass calls
 * setContentLayout before findContentViewById, since the lookup searches the current content view.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class CustomPopupWindow extends PopupWindow{

    private int offsetX = 0;
    private int offsetY = 0;
    protected Context context;
    protected int screenWidth;
    protected int screenHeight;

    public CustomPopupWindow(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /*初始化参数*/
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Read only here, so a later rotation is not reflected in these values.
        screenWidth = windowManager.getDefaultDisplay().getWidth();// 屏宽（像素，如：480px）
        screenHeight = windowManager.getDefaultDisplay().getHeight();// 屏高（像素，如：800p）
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void setContentLayout(int resourceId) {
        // Inflated with no parent, so the root's XML layout params do not size the popup; setWidth
        // and setHeight do.
        View contentLayout = LayoutInflater.from(context).inflate(resourceId, null);
        setContentView(contentLayout);
    }

    protected View findContentViewById(int id) {
        // Throws a NullPointerException if no content view has been set yet.
        return getContentView().findViewById(id);
    }
}
