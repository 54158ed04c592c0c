/*
 * Base class for channel initialisation. Subclasses implement init and destroy, and the resume,
 * pause and exit hooks do nothing unless overridden. The constructor keeps the context and logs
 * the SDK version from Config.
 */
package com.briveno.qknplatform.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.briveno.qknplatform.Config;

public abstract class AbstractInit {

    protected Context context;

    public AbstractInit(final Context context) {
        this.context = context;
        Log.i("BrivenoSDK","------------->sdk version:"+ Config.sdkVersionName +"("+ Config.sdkVersionCode +")");
    }

    /**
     * 第三方渠道初始化接口
     * @param activity 启动初始化的Activity
     * @param callback 监听
     */
    public abstract void init( Activity activity, ISDKListener<Boolean> callback);

    /**
     * 退出SDK.
     * @param activity 接口调用活动
     */
    public abstract void destroy( final Activity activity);

    /**
     * Empty by default, like onPause; channels override these to follow the activity lifecycle.
     */
    public  void onResume( Activity activity){
    };

    public  void onPause( Activity activity){
    };

    ///退出游戏:有些渠道需要退出游戏前做一些事情
    public  void exitGame( Activity activity){
    };

}
