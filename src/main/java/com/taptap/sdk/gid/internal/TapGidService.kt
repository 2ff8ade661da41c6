/*
 * Exposes the current GID to other modules through a string-dispatched execute entry point, and
 * keeps a shared list of listeners. init hands the context and base options to TapTapGidInner.
 * execute then either returns the current GID, or adds or removes an ITapServiceCallback passed
 * under the "callback" key. Other modules look this service up by moduleName, as TapHeartbeatSdk
 * does, so the string must match what they search for.
 */
package com.taptap.sdk.gid.internal

import android.content.Context
import com.taptap.sdk.kit.ITapTapOptionsInternal
import com.taptap.sdk.kit.TapTapSdkBaseOptions
import com.taptap.sdk.kit.internal.service.ITapAutoService
import com.taptap.sdk.kit.internal.service.ITapServiceCallback
import java.util.concurrent.CopyOnWriteArrayList

internal class TapGidService : ITapAutoService {

    override val moduleName: String = "TapTapGid"

    override fun init(
        context: Context,
        baseOptions: TapTapSdkBaseOptions,
        options: ITapTapOptionsInternal?
    ): Boolean {
        super.init(context, baseOptions, options)
        TapTapGidInner.initialize(context, baseOptions)
        return true
    }

    override fun execute(context: Context, methodName: String, parameters: Map<String, *>): Any? {
        super.execute(context, methodName, parameters)
        when (methodName) {
            METHOD_GET_GID -> {
                return TapTapGidInner.getCurrentGid()
            }

            METHOD_REGISTER_CALLBACK -> {
                // A missing or wrongly typed callback is ignored. A new callback gets the current
                // GID at once, so it does not wait for a later value. A duplicate is neither added
                // twice nor notified again.
                val callback = parameters["callback"] as? ITapServiceCallback
                if (callback != null) {
                    if (!gidCallbacks.contains(callback)) {
                        gidCallbacks.add(callback)
                        callback.onResult(
                            TapTapGidInner.CODE_GID,
                            TapTapGidInner.getCurrentGid()
                        )
                    }
                }
            }

            METHOD_UNREGISTER_CALLBACK -> {
                val callback = parameters["callback"] as? ITapServiceCallback
                if (callback != null) {
                    gidCallbacks.remove(callback)
                }
            }
        }
        // Every branch except getGid, including unknown method names, yields null.
        return null
    }

    override fun parseOptionFromString(optionString: String): ITapTapOptionsInternal? {
        return null
    }

    companion object {
        private const val METHOD_GET_GID = "getGid"
        private const val METHOD_REGISTER_CALLBACK = "registerCallback"
        private const val METHOD_UNREGISTER_CALLBACK = "unregisterCallback"

        /**
         * The list lives in the companion, so it is shared by every instance. Copy-on-write lets
         * readers iterate without locking while other threads add or remove listeners.
         */
        internal val gidCallbacks = CopyOnWriteArrayList<ITapServiceCallback>()
    }
}
