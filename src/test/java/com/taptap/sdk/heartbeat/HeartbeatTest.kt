/*
 * Robolectric tests of the TapTapHeartbeat service, found through TapTapServices and called with
 * execute(context, method, args). Results are checked by reading core.log in the core's data
 * directory. Each test records the log's length first and inspects only lines added after that, so
 * lines left by earlier tests are ignored. isStart answers with the string true or false.
 */
package com.taptap.sdk.heartbeat

import android.app.Instrumentation
import com.brireren.sdk.config.MetaManager
import com.taptap.sdk.heartbeat.internal.TapHeartbeatSdk
import com.taptap.sdk.kit.internal.service.TapTapServices
import java.io.File
import java.util.UUID
import org.cocos2dx.javascript.TestApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    /**
     * Looked up on every access; the !! makes a missing registration fail the test with a
     * NullPointerException.
     */
    private val heartbeat get() = TapTapServices.find("TapTapHeartbeat")!!

    /**
     * A reflective handle on TapHeartbeatSdk's private static heartbeatParams, read and written
     * with a null receiver.
     */
    private val params = TapHeartbeatSdk::class.java.getDeclaredField("heartbeatParams").apply { isAccessible = true }

    // What reached the native core: its log in the data_dir the heartbeat started it with (the
    // heartbeat starts once per process, so it may be an earlier test's directory).
    private fun coreLog(): List<String> {
        val log = File((params.get(null) as JSONObject).getString("data_dir"), "core.log")
        // A missing log reads as an empty list, so size offsets start at zero.
        return if (log.exists()) log.readLines() else emptyList()
    }

    @Test
    fun startsTheCoreWithRegionClientIdAndDevice() {
        val context = TestApp.startAgreed()
        assertEquals("true", heartbeat.execute(context, "isStart", emptyMap()))
        heartbeat.execute(context, "enable", mapOf("enable" to false))
        assertEquals("false", heartbeat.execute(context, "isStart", emptyMap()))
        val before = coreLog().size
        // Disabling and re-enabling forces a fresh start, whose onAppStarted line lands after the
        // recorded offset. single fails if there is no such line or more than one.
        heartbeat.execute(context, "enable", mapOf("enable" to true))

        val start = coreLog().drop(before).single { it.startsWith("onAppStarted ") }
        // Each log line is the call name, a space, and its JSON argument.
        val config = JSONObject(start.removePrefix("onAppStarted "))
        assertEquals(0, config.getInt("region"))
        assertEquals(MetaManager.instance().tapClientId, config.getString("client_id"))
        val common = config.getJSONObject("common")
        assertEquals(context.packageName, common.getString("app_package_name"))
        for (key in listOf("install_uuid", "device_id", "md", "os", "width", "sdk_locale")) {
            assertTrue(key, common.getString(key).isNotEmpty())
        }
    }

    @Test
    fun userCallsAndLifecycleReachTheCore() {
        val activity = TestApp.startAgreed()
        val kit = TapTapServices.find("TapTapKit")!!
        val id = UUID.randomUUID().toString()
        val before = coreLog().size
        kit.execute(activity, "setOpenId", mapOf("openId" to id))
        // Setting the same openId twice must produce one onLogin line. The game user id, oaid,
        // gaid and extra params each become a setExtraParams line, and a null openId logs out.
        kit.execute(activity, "setOpenId", mapOf("openId" to id))
        kit.execute(activity, "setGameUserId", mapOf("gameUserId" to "u$id"))
        heartbeat.execute(activity, "setOaid", mapOf("oaid" to "o$id"))
        heartbeat.execute(activity, "setGaid", mapOf("gaid" to "g$id"))
        heartbeat.execute(activity, "setExtraParams", mapOf("extraParams" to "{\"level\":\"$id\"}"))
        kit.execute(activity, "setOpenId", mapOf("openId" to null))
        // Stopping and then starting the activity must log onBackground followed by onForeground,
        // both after onLogout.
        Instrumentation().run {
            callActivityOnStop(activity)
            callActivityOnStart(activity)
        }

        val calls = coreLog().drop(before)
        assertEquals(1, calls.count { it == "onLogin {\"open_id\":\"$id\"}" })
        for (call in listOf("{\"game_user_id\":\"u$id\"}", "{\"oaid\":\"o$id\"}", "{\"gaid\":\"g$id\"}", "{\"level\":\"$id\"}")) {
            assertTrue(call, calls.contains("setExtraParams $call"))
        }
        val logout = calls.indexOf("onLogout ")
        val background = calls.indexOf("onBackground ")
        assertTrue(logout >= 0 && background > logout && calls.indexOf("onForeground ") > background)
    }

    @Test
    fun failedStartIsRetriedOnForeground() {
        val activity = TestApp.startAgreed()
        // The working params are kept here so they can be restored before the retry.
        val started = params.get(null)
        heartbeat.execute(activity, "enable", mapOf("enable" to false))
        params.set(null, JSONObject()) // no data_dir: the core refuses to start
        heartbeat.execute(activity, "enable", mapOf("enable" to true))
        assertEquals("false", heartbeat.execute(activity, "isStart", emptyMap()))
        params.set(null, started)
        // With the working params back, a stop/start cycle alone must start the core.
        Instrumentation().run {
            callActivityOnStop(activity)
            callActivityOnStart(activity)
        }
        assertEquals("true", heartbeat.execute(activity, "isStart", emptyMap()))
    }
}
