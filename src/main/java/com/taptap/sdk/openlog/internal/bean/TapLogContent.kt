/*
 * One key-value pair of a log's contents.
 */
package com.taptap.sdk.openlog.internal.bean

class TapLogContent(val key: String, val value: String)
