/*
 * Base class for a channel SDK bundle. Subclasses name the classes that implement init, pay,
 * account and users. Each constructor stores the channel name both here and in the static
 * Config.ChannelName, so the most recently built SDK sets the global channel.
 */
package com.briveno.qknplatform.base;

import android.content.Intent;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.GameChannel;

///渠道SDK接口类
public abstract class  AbstractGameSDK {


    public abstract  Class<?> getClassInit();
    public abstract  Class<?> getClassPay();
    public abstract  Class<?> getClassAccount();
    public abstract  Class<?> getClassUsers();

    private String mChannel = "";


    public AbstractGameSDK( GameChannel  channel) {
        Config.ChannelName = channel.getChannel();
        mChannel = Config.ChannelName;
    }
    public AbstractGameSDK( String  channel) {
        Config.ChannelName = channel;
        mChannel = Config.ChannelName;
    }

    public String getChannel(){
        return mChannel;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
