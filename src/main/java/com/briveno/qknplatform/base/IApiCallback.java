/*
 * API callback in which both outcomes deliver the whole Result.
 */
package com.briveno.qknplatform.base;

import com.briveno.qknplatform.entity.Result;

public interface IApiCallback<T> {
    void onSuccess(Result<T> result);

    void onError(Result<T> result);
}
