/*
 * Two kotlinx serializers that write java.time values as strings, which lets Episode encode its
 * published and duration fields to JSON and decode them back.
 */
package com.milarel.modiresabzdiamond.data

import java.time.Duration
import java.time.OffsetDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * OffsetDateTime as its ISO-8601 text.
 */
object KOffsetDateTimeSerializer : KSerializer<OffsetDateTime> {
    override val descriptor = PrimitiveSerialDescriptor("OffsetDateTime", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: OffsetDateTime) = encoder.encodeString(value.toString())
    /**
     * parse throws on text that lacks an offset, and that fails decoding of the whole Episode.
     */
    override fun deserialize(decoder: Decoder): OffsetDateTime = OffsetDateTime.parse(decoder.decodeString())
}

/**
 * Duration as its ISO-8601 text.
 */
object KDurationSerializer : KSerializer<Duration> {
    override val descriptor = PrimitiveSerialDescriptor("Duration", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Duration) = encoder.encodeString(value.toString())
    /**
     * Example: 90 minutes is written as PT1H30M and parses back to the same Duration.
     */
    override fun deserialize(decoder: Decoder): Duration = Duration.parse(decoder.decodeString())
}
