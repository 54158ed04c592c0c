package com.briveno.qknplatform.base;

/**
 * SDK功能监听接口.
 *
 * @param <T> 泛型参数
 */
public interface ISDKListener<T> {
    /**
     * SDK callback. Errors carry a code or message string, which may be null.
     */
    void onSuccess(T result);
    void onError(String errCode);
}
