/*
 * Base class for channel account adapters. Subclasses supply login, logout, the login check and
 * user info, and the shared code caches tokens in the "TokenUtil" shared preferences and in
 * Config's static user_id and access_token. loginWithChannel caches the channel result directly.
 * loginWithQKN caches an "sso" result as it is; any other result is first exchanged through
 * Oauth2Api while a modal progress dialog is shown. checkQKNLoginAndNoExpires asks the subclass
 * first, then accepts only a cached token whose lifetime has not run out.
 */
package com.briveno.qknplatform.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.api.Oauth2Api;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.Util;

public abstract class AbstractAccount {
    private static final String TAG = AbstractAccount.class.getSimpleName();
    /**
     * Used for every shared-preferences read and write; set once by the constructor.
     */
    protected Context context;

    public AbstractAccount(final Context context) {
        this.context = context;
    }

    /**
     * 第三方渠道登录接口.
     * @param activity 启动登录的Activity
     * @param callback 监听
     */
    public abstract void login(Activity activity, final ISDKListener<OAuthInfo> callback);

    /**
     * 游戏注销账号.
     * @param activity 启动注销的Activity
     * @param sdkListener 监听
     */
    public abstract void logout(Activity activity ,final ISDKListener<Void> sdkListener);

    /**
     * 判断是否登录并且未过期.
     * @param activity 启动检查的Activity
     * @param callback 监听
     */
    public abstract void isLoginAndNoExpires(Activity activity, final ISDKListener<OAuthInfo> callback);

    /**
     * 获取已登录用户详细信息.
     * @param activity 启动检查的Activity
     * @param callback 监听
     */
    public abstract void getUserInfo(Activity activity,final ISDKListener<User> callback);

    /**
     * 第三方渠道登录接口,不包含access_token换取逻辑.
     * @param activity 启动登录的Activity
     * @param callback 监听
     */
    public void loginWithChannel(final Activity activity, final ISDKListener<User> callback) {
        // The token is cached before the caller hears of success, so Config and getAccessToken
        // already hold it inside the callback.
        this.login(activity, new ISDKListener<OAuthInfo>() {
            @Override
            public void onSuccess(OAuthInfo oauth) {
                saveOAuthInfo(oauth);
                callback.onSuccess(new User(oauth));
            }

            @Override
            public void onError(String code) {
                // The channel's error code is passed on unchanged, while loginWithQKN maps codes
                // through Util.getErrMsg.
                callback.onError(code);
            }
        });
    }

    /**
     * Created lazily by LoadingAsyncTask and rebuilt when the owning activity changes; it is
     * public, so code outside this class can reach it.
     */
    public ProgressDialog mProgressDialog;
    /**
     * The activity that the next loading task builds its dialog for; showLoading sets it before
     * the task is posted.
     */
    private Activity mCurActivity = null;

    /**
     * 第三方渠道登录接口加强版本.
     * 登录中文提示,access_token换取逻辑.
     * @param activity 启动登录的Activity
     * @param callback 监听
     */
    public void loginWithQKN(final Activity activity, final ISDKListener<User> callback) {
        this.login(activity, new ISDKListener<OAuthInfo>() {
            @Override
            public void onSuccess(OAuthInfo oauth) {
                QKNLogger.i(TAG,"third login success, login briveno...");
                // A null result counts as a failure, and Util.getErrMsg is given a null code.
                if (oauth == null){
                    callback.onError(Util.getErrMsg(activity,null));
                    return;
                }
                // An "sso" token is used as the channel gave it: it is not exchanged, and the user
                // id is copied into nickname.
                if (oauth.token_type != null && oauth.token_type.equals("sso")){
                    QKNLogger.i(TAG,"third login success, login with qkn ..." + Config.ChannelName);
                    saveOAuthInfo(oauth);
                    oauth.nickname = oauth.user_id;
                    callback.onSuccess(new User(oauth));
                    return;
                }
                // The dialog is shown before the exchange and hidden in both exchange callbacks,
                // so each path after this point closes it.
                showLoading(activity,true);
                Oauth2Api.getInstance(activity).OAuth2( oauth,new ISDKListener<OAuthInfo>() {
                    @Override
                    public void onSuccess(OAuthInfo info) {
                        showLoading(activity,false);
                        // token_type is copied before saving so that it is cached. nickname is
                        // copied after saving, since saveOAuthInfo does not store nickname.
                        info.token_type = oauth.token_type;
                        saveOAuthInfo(info);
                        info.nickname = oauth.nickname;
                        callback.onSuccess(new User(info));
                    }

                    @Override
                    public void onError(String code) {
                        showLoading(activity,false);
                        callback.onError(Util.getErrMsg(activity, code));
                    }
                });
            }

            @Override
            public void onError(String code) {
                // Channel login errors are mapped to a message through Util.getErrMsg before they
                // reach the caller.
                callback.onError(Util.getErrMsg(activity, code));
            }
        });
    }

    /**
     * Records the activity for LoadingAsyncTask, then starts the task on the UI thread, where
     * AsyncTask must be executed and where the dialog is built. Flag 1 shows the dialog and 0
     * hides it.
     */
    private void showLoading(final Activity activity, final boolean bShow) {
        try {
            mCurActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bShow)
                        new LoadingAsyncTask().execute(1);
                    else
                        new LoadingAsyncTask().execute(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The show flag passes through the background step unchanged. Building the dialog happens in
     * onPreExecute, and showing or dismissing it happens in onPostExecute, both on the UI thread.
     */
    class LoadingAsyncTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            return params[0];
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The dialog is reused while the same activity shows it, and rebuilt for another.
                if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != mCurActivity) {
                    mProgressDialog = new ProgressDialog(mCurActivity);
                    // The owner is set explicitly because the reuse check compares
                    // getOwnerActivity with mCurActivity.
                    mProgressDialog.setOwnerActivity(mCurActivity);
                    mProgressDialog.setMessage("加载中，请稍候...");
                    // Not cancelable, so the user cannot dismiss it with Back while the exchange
                    // runs.
                    mProgressDialog.setCancelable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            QKNLogger.i(TAG, "--->LoadingAsyncTask:"+result.toString());
            // Stays null if onPreExecute could not build a dialog.
            if (mProgressDialog == null) return;
            try {
                // result is the flag given to execute. 1 shows the dialog if it is not already
                // showing; any other value dismisses it.
                if (result == 1) {
                    if (!mProgressDialog.isShowing()) mProgressDialog.show();
                } else {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 获取已缓存的user_id.
     */
    public  String getUserid(){
        // Returns "" when nothing is cached or after clearOAuthInfo.
        SharedPreferences pref = context.getSharedPreferences("TokenUtil", Context.MODE_PRIVATE);
        return  pref.getString("user_id", "");
    }
    /**
     * 获取已缓存的Token.
     */
    public  String getAccessToken(){
        // An exception while reading the preferences returns "", the same as having no token.
        String accessToken = "";
        try {
            SharedPreferences pref = context.getSharedPreferences("TokenUtil",
                    Context.MODE_PRIVATE);
            accessToken = pref.getString("access_token", "");
        }catch (Exception e){
            return  "";
        }
        return accessToken;
    }
    /**
     * 清除授权信息.
     */
    public void clearOAuthInfo() {
        SharedPreferences pref;
        try {
            pref = context.getSharedPreferences("TokenUtil",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Removes every key in TokenUtil, but Config.user_id and Config.access_token keep
            // their values.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存授权信息.
     */
    public void saveOAuthInfo(OAuthInfo oauth) {
        SharedPreferences pref = context.getSharedPreferences("TokenUtil",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Null resets the Config fields and also clears every stored key.
        if (oauth == null) {
            Config.user_id = "";
            Config.access_token = "";
            editor.clear();
        } else {
            Config.user_id = oauth.user_id;
            Config.access_token = oauth.access_token;
            editor.putString("user_id", oauth.user_id);
            editor.putString("access_token", oauth.access_token);
            editor.putString("token_type", oauth.token_type);
            editor.putLong("expires_in", oauth.expires_in);
            // update_time is the local save time in milliseconds; checkLocalOAuthNoExpires adds
            // expires_in, in seconds, to it to find the expiry.
            editor.putLong("update_time", System.currentTimeMillis());
        }
        // commit writes synchronously, so a getOAuthInfo call made right after it sees the new
        // values.
        editor.commit();
    }
    /**
     * 读取缓存的授权信息.
     */
    public OAuthInfo getOAuthInfo() {
        // Never returns null. Missing keys give empty strings and zeros, and a read error returns
        // the object with the fields read before the error.
        OAuthInfo oauth = new OAuthInfo();
        try {
            SharedPreferences pref = context.getSharedPreferences("TokenUtil",
                    Context.MODE_PRIVATE);
            oauth.user_id = pref.getString("user_id", "");
            oauth.access_token = pref.getString("access_token", "");
            oauth.expires_in = pref.getLong("expires_in", 0);
            oauth.update_time = pref.getLong("update_time", 0);
            oauth.token_type =  pref.getString("token_type","");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oauth;
    }

    /**
     * 判断缓存的授权信息是够可用
     * @param oauth 缓存的授权信息
     */
    public boolean checkLocalOAuthNoExpires(OAuthInfo oauth) {
        try {
            QKNLogger.i(TAG, "checkLoginAndNoExpires, " + oauth.toString());
            // An empty token means no login is cached.
            if (oauth==null || oauth.access_token.equals("")) {
                QKNLogger.i(TAG, "checkLoginAndNoExpires access_token null, " + oauth.toString());
                return false;
            }
            // A lifetime of zero or less is rejected, so a token saved without expires_in never
            // counts as logged in.
            if (oauth.expires_in <= 0) {
                QKNLogger.i(TAG, "checkLoginAndNoExpires expires_in <= 0, " + oauth.toString());
                return false;
            }
            //判断access_token是否过期
            if (oauth.update_time + oauth.expires_in*1000 > System.currentTimeMillis()) {
                // Only a valid token is copied into Config.
                Config.user_id = oauth.user_id;
                Config.access_token = oauth.access_token;
                return true;
            } else {
                QKNLogger.i(TAG, "checkLoginAndNoExpires, is expires " + oauth.toString());
                return false;
            }
        } catch (Exception e) {
            // Any exception ends in false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查本地是否已经登录（isLoginAndNoExpires）.
     * @param activity 启动检查的Activity
     * @param callback 监听
     */
    public void checkQKNLoginAndNoExpires(final Activity activity, final ISDKListener<OAuthInfo> callback) {
        // The subclass's check decides first. Its result object is ignored, and success still
        // depends on the locally cached token being unexpired.
        isLoginAndNoExpires(activity, new ISDKListener<OAuthInfo>() {
            @Override
            public void onSuccess(OAuthInfo result) {
                //如果缓存有效，直接返回登录结果
                OAuthInfo oauth = getOAuthInfo();
                if (checkLocalOAuthNoExpires(oauth)) {
                    callback.onSuccess(oauth);
                    return;
                } else {
                    // A null code means the channel reported a login but the cached token is
                    // missing or expired.
                    callback.onError(null);
                    return;
                }
            }

            @Override
            public void onError(String code) {
                callback.onError(code);
            }
        });
    }

}
