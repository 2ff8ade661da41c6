package com.taptap.sdk.login.internal.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Encodes a string set as one space-separated string, e.g. {"a", "b"} becomes "a b". Decoding
 * splits on single spaces, and repeated entries collapse into one; an empty string is an empty set.
 */
internal object SetAsStringSerializer : KSerializer<Set<String>> {
    override fun serialize(encoder: Encoder, value: Set<String>) {
        encoder.encodeString(value.joinToString(" "))
    }

    override fun deserialize(decoder: Decoder): Set<String> {
        val string = decoder.decodeString()
        return if (string.isEmpty()) emptySet() else string.split(" ").toSet()
    }

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Set", PrimitiveKind.STRING)

}
