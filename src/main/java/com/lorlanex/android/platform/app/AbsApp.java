/*
 * Base Application that stores itself in a static field when it is constructed. Code without a
 * Context can then reach it through getInstance.
 */
package com.lorlanex.android.platform.app;

import android.app.Activity;
import android.app.Application;
import android.support.multidex.MultiDexApplication;

import java.util.ArrayList;

/**
 * @description 建议在应用 app 模块的自定义 Application 中继承本类
 */
public abstract class AbsApp extends MultiDexApplication {

    public static Application instance;
    final ArrayList<Activity> activities = new ArrayList<>();

    /**
     * 获取实例
     *
     * @return Application 实例
     */
    public static final Application getInstance() {
        return instance;
    }

    public AbsApp() {
        // Assigned in the constructor, so getInstance returns null until the application object
        // exists.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
