/*
 * Robolectric tests of the TapTapKit and TapTapGid services, reached by name through
 * TapTapServices. They cover the kit's in-memory key-value store and user agent, how
 * setPreferredLanguage reaches the heartbeat core log, and how the gid is fetched from GidServer
 * and announced to registered callbacks.
 */
package com.taptap.sdk.kit

import com.brireren.sdk.other.TapHelper
import com.taptap.sdk.heartbeat.internal.TapHeartbeatSdk
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.service.ITapServiceCallback
import com.taptap.sdk.kit.internal.service.TapTapServices
import com.taptap.sdk.kit.internal.utils.PlatformXUA
import java.io.File
import java.util.UUID
import org.cocos2dx.javascript.TestApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GidServer

@RunWith(RobolectricTestRunner::class)
class KitServicesTest {
    private val kit get() = TapTapServices.find("TapTapKit")!!

    @Test
    fun servicesAreFoundAndKitCallsWork() {
        val context = TestApp.startAgreed()
        assertNotNull(TapTapServices.find("TapTapGid"))
        assertNotNull(TapTapServices.find("TapTapHeartbeat"))
        val key = UUID.randomUUID().toString()
        // A put returns Unit on success. An empty key is refused with null by both put and get.
        assertEquals(Unit, kit.execute(context, "dataMemoryPut", mapOf("key" to key, "value" to "v")))
        assertEquals("v", kit.execute(context, "dataMemoryGet", mapOf("key" to key)))
        assertNull(kit.execute(context, "dataMemoryPut", mapOf("key" to "", "value" to "v")))
        assertNull(kit.execute(context, "dataMemoryGet", mapOf("key" to "")))
        kit.execute(context, "setUserAgent", mapOf("key" to "Game", "value" to key))
        // The key and value are appended as a final Game/<uuid> token of the track user agent.
        assertTrue(PlatformXUA.getTrackUA().endsWith(" Game/$key"))
    }

    @Test
    fun preferredLanguageReachesTheHeartbeat() {
        val context = TestApp.startAgreed()
        val params = TapHeartbeatSdk::class.java.getDeclaredField("heartbeatParams")
        params.isAccessible = true
        // The same core.log the heartbeat tests read, found through the data_dir in
        // heartbeatParams. Only its last line is checked, right after each call.
        val log = File((params.get(null) as JSONObject).getString("data_dir"), "core.log")
        kit.execute(context, "setPreferredLanguage", mapOf("language" to "ja"))
        assertTrue(log.readLines().last().endsWith("{\"common\":{\"sdk_locale\":\"ja\"}}"))
        // A language the SDK doesn't have follows the device's (en-US).
        kit.execute(context, "setPreferredLanguage", mapOf("language" to "xx"))
        assertTrue(log.readLines().last().endsWith("{\"common\":{\"sdk_locale\":\"en\"}}"))
    }

    @Test
    fun gidComesFromTheServiceAndListenersHearChanges() {
        val activity = TestApp.startAgreed()
        val gidService = TapTapServices.find("TapTapGid")!!
        val deviceId = TapIdentifierUtil.getDeviceId(activity)
        // The gid arrives asynchronously, so the test waits until getGid matches the server's
        // entry for this device, or none if the server has no entry.
        TestApp.idleUntil { gidService.execute(activity, "getGid", emptyMap()) == (GidServer.gids[deviceId] ?: "none") }
        val heard = mutableListOf<String>()
        val callback = object : ITapServiceCallback {
            override fun onResult(code: Int, result: String?) {
                heard.add("$code $result")
            }
        }
        // Registering immediately replays the current gid with code 3, so heard holds one entry
        // before anything changes.
        gidService.execute(activity, "registerCallback", mapOf("callback" to callback))
        assertEquals(listOf("3 ${GidServer.gids[deviceId]}"), heard)

        val changed = UUID.randomUUID().toString()
        GidServer.gids[deviceId] = changed
        // Rerunning initApplication after the server's gid changes makes the service fetch again
        // and notify the listener a second time. After that, getGid returns the new value.
        TapHelper.getInstance().initApplication(activity)
        TestApp.idleUntil { heard.size == 2 }
        gidService.execute(activity, "unregisterCallback", mapOf("callback" to callback))
        assertEquals("3 $changed", heard[1])
        assertEquals(changed, gidService.execute(activity, "getGid", emptyMap()))
    }
}
