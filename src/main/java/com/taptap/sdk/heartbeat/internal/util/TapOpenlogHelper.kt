/*
 * Sends the heartbeat module's technical events to TapOpenlogInner as Technology logs, under
 * TapHeartbeat and version 4.3.10.
 */
package com.taptap.sdk.heartbeat.internal.util

import com.taptap.sdk.openlog.internal.TapOpenlogInner
import com.taptap.sdk.openlog.internal.TapOpenlogType

internal object TapOpenlogHelper {

    fun reportTechnicalLog(action: String, params: Map<String, String>) {
        TapOpenlogInner.logInner(TapOpenlogType.Technology, "TapHeartbeat", "4.3.10", action, params)
    }
}
