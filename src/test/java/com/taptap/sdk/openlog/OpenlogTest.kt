/*
 * Robolectric tests that openlog events reach OpenlogServer, which keeps each received event as a
 * map from field to string. Events logged before the user agrees to the protocol are held and sent
 * after agreement. Business events carry their properties as top-level fields, while technology
 * events carry them as a JSON args string.
 */
package com.taptap.sdk.openlog

import android.view.View
import com.brireren.sdk.utils.ResourceUtil
import com.taptap.sdk.heartbeat.internal.util.TapOpenlogHelper
import com.taptap.sdk.openlog.internal.TapOpenlogInner
import com.taptap.sdk.openlog.internal.TapOpenlogType
import com.taptap.sdk.openlog.internal.log.business.TapLogBusinessQueue
import com.taptap.sdk.openlog.internal.log.technology.TapLogTechnologyQueue
import java.util.UUID
import org.cocos2dx.javascript.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.OpenlogServer

@RunWith(RobolectricTestRunner::class)
class OpenlogTest {
    /**
     * Returns the first received event with a matching action. Actions include a random UUID, so
     * events from earlier tests cannot match.
     */
    private fun received(action: String) = OpenlogServer.events.firstOrNull { it["action"] == action }

    @Test
    fun eventsLoggedBeforeInitArriveAfterIt() {
        TestApp.start()
        val business = "business-" + UUID.randomUUID()
        val technology = "technology-" + UUID.randomUUID()
        val properties = mapOf("level" to "3", "score" to 5, "note" to null)
        TapOpenlogInner.logInner(TapOpenlogType.Business, "TapTest", "1.0", business, properties)
        TapOpenlogInner.logInner(TapOpenlogType.Technology, "TapTest", "1.0", technology, properties)
        // Init runs once per process: if an earlier test ran it, the events are sent at once.
        if (!TapOpenlogInner.isInitialized()) {
            // Waiting on an empty task drains each queue's single thread, so any send would
            // already have happened before the check.
            TapLogBusinessQueue.singleThreadExecutor.submit {}.get()
            TapLogTechnologyQueue.singleThreadExecutor.submit {}.get()
            assertTrue(OpenlogServer.events.none { it["action"] == business || it["action"] == technology })
        }
        // Clicking agree in the protocol dialog from TestApp.start releases the held events.
        ShadowDialog.getLatestDialog().findViewById<View>(ResourceUtil.getResId("xm_tv_protocol_agree"))!!.performClick()
        TestApp.idleUntil { received(business) != null && received(technology) != null }

        val event = received(business)!!
        assertEquals("business", event["type"])
        assertEquals("3", event["level"])
        // The Int score is dropped from business events, and the null note becomes an empty
        // string. pn and tapsdk_project mark the source.
        assertFalse(event.containsKey("score"))
        assertEquals("", event["note"])
        assertEquals("TapSDK", event["pn"])
        assertEquals("TapTest", event["tapsdk_project"])
        assertTrue(event["t_log_id"]!!.isNotEmpty())
        val technical = received(technology)!!
        assertEquals("technology", technical["type"])
        // The properties appear only inside args, and args holds just the level, so the Int and
        // the null are dropped there as well.
        assertEquals("{\"level\":\"3\"}", technical["args"])
        assertFalse(technical.containsKey("level"))
    }

    @Test
    fun heartbeatTechnicalLogArrives() {
        TestApp.startAgreed()
        val action = "init_throwable-" + UUID.randomUUID()
        // The heartbeat helper sends its map as a technology event, with the map as args.
        TapOpenlogHelper.reportTechnicalLog(action, mapOf("throwable" to "no library"))
        TestApp.idleUntil { received(action) != null }
        assertEquals("technology", received(action)!!["type"])
        assertEquals("{\"throwable\":\"no library\"}", received(action)!!["args"])
    }
}
