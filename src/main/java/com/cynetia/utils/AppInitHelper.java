/*
 * A lazily created single instance that records the context and application passed to init; both
 * fields stay null until init is called.
 */
package com.cynetia.utils;

import android.content.Context;

import com.cynetia.base.BaseAplication;

/**
 * 应用启动时最先执行的初始化: 保存应用上下文
 */
public class AppInitHelper {
    private static AppInitHelper instance = null;
    private Context context;
    private BaseAplication application;

    public static AppInitHelper getInstance() {
        if (instance == null) {
            instance = new AppInitHelper();
        }
        return instance;
    }

    public void init(Context context, BaseAplication application) {
        this.context = context;
        this.application = application;
    }
}
