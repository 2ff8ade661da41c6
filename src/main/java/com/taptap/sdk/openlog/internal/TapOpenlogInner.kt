/*
 * Turns an SDK action plus caller properties into a stored log event and hands it to either the
 * business or the technology queue. init records the client settings once and then flushes both
 * queues. logInner only schedules work on the chosen queue's own single-thread executor, so it can
 * be called before init. Each event merges caller properties with process-wide general properties,
 * which are built lazily on first use, and with per-event dynamic properties. Business events put
 * caller properties at the top level, while technology events pack them into one JSON string under
 * "args".
 */
package com.taptap.sdk.openlog.internal

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.openlog.internal.bean.TapLog
import com.taptap.sdk.openlog.internal.bean.TapLogContent
import com.taptap.sdk.openlog.internal.log.TapLogStoreBean
import com.taptap.sdk.openlog.internal.log.business.TapLogBusinessQueue
import com.taptap.sdk.openlog.internal.log.technology.TapLogTechnologyQueue
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object TapOpenlogInner {

    private const val TAG = "TapTapOpenlog"

    /**
     * Set once by init; later calls to init see true and return without touching any field.
     */
    private val initialized = AtomicBoolean(false)

    internal var clientId = ""

    internal var clientToken = ""

    internal var regionType = 0

    /**
     * Computed when the first event is built and then reused for the whole process, so device and
     * app details are read only once.
     */
    private val generalParameter: Map<String, String> by lazy {
        TapOpenlogParameterKit.obtainGeneralProperties(TapTapKit.context)
    }

    @Synchronized
    fun init(clientId: String, clientToken: String, regionType: Int) {
        // compareAndSet lets only the first call pass; a later call with other credentials is
        // ignored.
        if (!initialized.compareAndSet(false, true)) return

        this.clientId = clientId
        this.clientToken = clientToken
        this.regionType = regionType

        // Both queues are flushed only after the three fields above are set.
        TapLogBusinessQueue.flush()
        TapLogTechnologyQueue.flush()

        TapLogger.logd(
            TAG, "initialized\n" +
                    "clientId = $clientId, regionType = $regionType"
        )
    }

    /**
     * Returns at once; the event is built and added on the chosen queue's executor thread, so
     * properties is read later, and any exception there is logged rather than thrown to the
     * caller.
     */
    internal fun logInner(
        eventType: TapOpenlogType,
        sdkProject: String,
        sdkProjectVersion: String,
        action: String,
        properties: Map<*, *>?
    ) {
        when (eventType) {
            TapOpenlogType.Business -> {
                TapLogBusinessQueue.singleThreadExecutor.execute {
                    try {
                        val event = buildBusinessBean(
                            sdkProject = sdkProject,
                            sdkProjectVersion = sdkProjectVersion,
                            action = action,
                            properties = properties
                        )
                        TapLogBusinessQueue.add(event)
                    } catch (e: Exception) {
                        TapLogger.loge(TAG, e = e)
                    }
                }
            }

            TapOpenlogType.Technology -> {
                TapLogTechnologyQueue.singleThreadExecutor.execute {
                    try {
                        val event = buildTechnologyBean(
                            sdkProject = sdkProject,
                            sdkProjectVersion = sdkProjectVersion,
                            action = action,
                            properties = properties
                        )
                        TapLogTechnologyQueue.add(event)
                    } catch (e: Exception) {
                        TapLogger.loge(TAG, e = e)
                    }
                }
            }
        }
    }

    fun isInitialized(): Boolean {
        return initialized.get()
    }

    private fun buildBusinessBean(
        sdkProject: String,
        sdkProjectVersion: String,
        action: String,
        properties: Map<*, *>?
    ): TapLogStoreBean {
        // One clock reading serves both fields: the bean keeps milliseconds and the log keeps
        // seconds, e.g. 1700000000123 becomes 1700000000.
        val timestamp = System.currentTimeMillis()

        val log = TapLog(
            (timestamp / 1000).toInt()
        )

        val allProperties = mutableMapOf<Any, Any?>()

        // Only non-empty String keys with String or null values are kept; null is sent as "".
        properties?.forEach {
            val key = it.key
            val value = it.value
            if (key is String && key.isNotEmpty() && value is String?) {
                allProperties[key] = value
            }
        }
        // Writes are ordered so later sources win on a shared key: caller properties, then
        // general, then t_log_id, then dynamic, and action last. A caller key such as "timezone"
        // or "action" is therefore replaced, though it keeps its first insertion position in the
        // map.
        generalParameter.keys.forEach {
            allProperties[it] = generalParameter[it]
        }
        val logId = UUID.randomUUID().toString()
        allProperties["t_log_id"] = logId
        val dynamicProperties = TapOpenlogParameterKit.obtainDynamicProperties(
            TapTapKit.context, sdkProject, sdkProjectVersion
        )
        dynamicProperties.keys.forEach {
            allProperties[it] = dynamicProperties[it]
        }
        allProperties["action"] = action

        // Every key is a String here because each source only puts String keys, so the cast holds;
        // a null caller value is sent as "".
        allProperties.keys.forEach {
            log.content.add(
                TapLogContent(
                    key = it as String,
                    value = allProperties[it] as String? ?: ""
                )
            )
        }

        return TapLogStoreBean(
            action = action,
            timestamp = timestamp,
            logId = logId,
            log = log
        )
    }

    private fun buildTechnologyBean(
        sdkProject: String,
        sdkProjectVersion: String,
        action: String,
        properties: Map<*, *>?
    ): TapLogStoreBean {
        val timestamp = System.currentTimeMillis()

        val log = TapLog(
            (timestamp / 1000).toInt()
        )

        val allProperties = mutableMapOf<Any, Any?>()
        // Caller properties are kept apart from the top-level fields, so general or dynamic
        // properties cannot overwrite them; the same String-key filter applies. With org.json,
        // putting a null value adds no entry.
        val args = JSONObject()
        properties?.forEach {
            val key = it.key
            val value = it.value
            if (key is String && key.isNotEmpty() && value is String?) {
                args.put(key, value)
            }
        }
        generalParameter.keys.forEach {
            allProperties[it] = generalParameter[it]
        }
        val logId = UUID.randomUUID().toString()
        allProperties["t_log_id"] = logId
        val dynamicProperties = TapOpenlogParameterKit.obtainDynamicProperties(
            TapTapKit.context, sdkProject, sdkProjectVersion
        )
        dynamicProperties.keys.forEach {
            allProperties[it] = dynamicProperties[it]
        }
        allProperties["action"] = action
        // Unlike the business path, values here come only from String maps and from action, so the
        // non-null cast holds.
        allProperties.keys.forEach {
            log.content.add(
                TapLogContent(
                    key = it as String,
                    value = allProperties[it] as String
                )
            )
        }

        // Added last, after the merged fields; caller properties {"k": "v"} arrive as the single
        // value {"k":"v"}.
        log.content.add(
            TapLogContent(
                key = "args",
                value = args.toString()
            )
        )

        return TapLogStoreBean(
            action = action,
            timestamp = timestamp,
            logId = logId,
            log = log
        )
    }

}
