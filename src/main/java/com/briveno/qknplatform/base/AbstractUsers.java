package com.briveno.qknplatform.base;

import android.content.Context;

import com.briveno.qknplatform.entity.SysNotice;
import com.briveno.qknplatform.entity.User;

import java.util.List;

public abstract class AbstractUsers {
    private static final String TAG = AbstractUsers.class.getSimpleName();
    protected Context context;

    public AbstractUsers(Context context) {
        this.context = context;
    }

    /**
     * 提交成绩
     * @param activity 接口调用活动
     * @param score 所得积分
     * @param page 页码
     * @param size 每页数量
     * @param callback 监听
     */
    public void submitScore( Context activity, int score, int page, int size, ISDKListener<Boolean> callback) {
        // Without an override, scores are never sent and success is reported at once. page and
        // size are ignored.
        callback.onSuccess(true);//default return true
    }

    /**
     * 用户直接向好友发消息.
     * @param activity 接口调用活动
     * @param receiverId 好友Id
     * @param msg  聊天内容
     * @param callback 监听
     */
    public abstract void SendMessage(Context activity, String receiverId, String msg, ISDKListener<Boolean> callback);

    /**
     * 用户发送邀请
     * @param activity 接口调用活动
     * @param receiverId 好友Id
     * @param msg 聊天内容
     * @param phone 电话号码
     * @param callback 监听
     */
    public void SendInviteMessage(Context activity, String receiverId, String msg, String phone, final ISDKListener<Boolean> callback){
        // phone is dropped. Channels that need it must override this method.
        SendMessage(activity,receiverId,msg,callback);
    }

    /**
     * 用户好友.
     * @param activity 接口调用活动
     * @param callback 监听
     */
    public abstract void friends(Context activity, final ISDKListener<List<User>> callback);

    /**
     * 获取系统消息.
     * @param activity 接口调用活动
     * @param callback 监听
     */
    public abstract void GetNotice(final Context activity, final ISDKListener<SysNotice> callback);

}
