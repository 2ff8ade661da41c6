/*
 * Subclasses fix only the path. add queues an event and tries to send at once, and flush retries
 * on the executor. send takes a snapshot of the queue and builds {"logs": [...]}, each entry
 * holding action, timestamp, log_id, time and the log's contents as one object. It posts this with
 * the client id and token headers.
 */
package com.taptap.sdk.openlog.internal.log

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.openlog.internal.TapOpenlogInner
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps events until TapOpenlogInner is initialised, then posts all kept events as one batch to
 * the log service at [path]. A batch that fails stays queued for the next add or flush. Events are
 * only touched on [singleThreadExecutor].
 */
internal abstract class TapLogQueue(private val path: String) {

    /**
     * Runs the send calls that flush makes, one at a time.
     */
    val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private val events = mutableListOf<TapLogStoreBean>()

    fun add(event: TapLogStoreBean) {
        events.add(event)
        send()
    }

    fun flush() {
        singleThreadExecutor.execute { send() }
    }

    private fun send() {
        // Before init, or with nothing queued, the queue stays as it is.
        if (!TapOpenlogInner.isInitialized() || events.isEmpty()) return
        // Only this snapshot is removed after a good send, so events added while posting stay for
        // the next send.
        val batch = events.toList()
        try {
            val logs = JSONArray()
            batch.forEach { event ->
                val contents = JSONObject()
                // Two contents with the same key keep the later value.
                event.log.content.forEach { contents.put(it.key, it.value) }
                logs.put(JSONObject().put("action", event.action).put("timestamp", event.timestamp)
                    .put("log_id", event.logId).put("time", event.log.time).put("contents", contents))
            }
            val connection = URL(TapTapKit.getServerUrl() + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("X-Client-Id", TapOpenlogInner.clientId)
            connection.setRequestProperty("X-Client-Token", TapOpenlogInner.clientToken)
            connection.outputStream.use { it.write(JSONObject().put("logs", logs).toString().toByteArray()) }
            val code = connection.responseCode
            connection.disconnect()
            // Any answer but 200 takes the same path as a network error, and the batch stays
            // queued.
            if (code != HttpURLConnection.HTTP_OK) throw IOException("HTTP $code")
            events.removeAll(batch)
        } catch (e: Exception) {
            // The batch size is logged so kept events can be counted.
            TapLogger.loge("TapLogQueue", "$path: ${batch.size} events kept", e)
        }
    }
}
