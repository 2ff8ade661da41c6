/*
 * The two kinds of openlog event.
 */
package com.taptap.sdk.openlog.internal

enum class TapOpenlogType {
    Business,
    Technology
}
