/*
 * One queued event: its action, timestamp, log id and log.
 */
package com.taptap.sdk.openlog.internal.log

import com.taptap.sdk.openlog.internal.bean.TapLog

class TapLogStoreBean(val action: String, val timestamp: Long, val logId: String, val log: TapLog)
