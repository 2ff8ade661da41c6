package com.taptap.sdk.heartbeat.internal

/**
 * The native core's entry points (libtapsdkcore), loaded by TapHeartbeatSdk.
 */
internal object TapHeartbeatRemote {
    external fun onAppStarted(config: String): Int
    external fun onForeground()
    external fun onBackground()
    external fun onAppStopped()
    external fun onLogin(params: String)
    external fun onLogout()
    external fun setExtraParams(params: String)
    external fun updateConfig(params: String)
}
