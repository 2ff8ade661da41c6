/*
 * One event's key-value contents and its time.
 */
package com.taptap.sdk.openlog.internal.bean

class TapLog(val time: Int) {
    val content: MutableList<TapLogContent> = mutableListOf()
}
