/*
 * The result of a login: an account, a cancel, or a failure.
 */
package com.taptap.sdk.login.internal.net

import com.taptap.sdk.kit.internal.exception.TapTapException

interface HttpCallback<T> {
    fun onSuccess(data: T)

    fun onCancel()

    fun onFail(exception: TapTapException)
}
