package com.taptap.sdk.kit

/**
 * A service's own options, as its parseOptionFromString makes them.
 */
interface ITapTapOptionsInternal
