package payloads

import io.ktor.utils.io.m_2

import wire.EmptyCodec
import wire.PayloadCodec
import wire.PayloadMetadata
import wire.PayloadSettings

/**
 * Base of the payload kinds; every property has a default value.
 */
abstract class Payload {
    /**
     * A payload backed by a value object.
     */
    abstract class ObjectPayload : Payload() {

        /**
         * Every object payload must supply a value, and its type is unconstrained.
         */
        abstract fun getValue(): Any

    }

    /**
     * A payload backed by a byte array.
     */
    abstract class BytePayload : Payload() {

        /**
         * The bytes that make up the payload.
         */
        abstract fun getBytes(): ByteArray
    }

    /**
     * The payload content is sourced from a channel.
     */
    abstract class ChannelPayload : Payload() {
        /**
         * The source channel for the payload.
         */
        abstract val channel: m_2

    }

    /**
     * Adds no members, so only the defaults of Payload apply.
     */
    abstract class EmptyPayload : Payload()

    /**
     * The length of the content; `null` by default.
     */
    open val contentLength: Long? = null

    /**
     * `null` by default.
     */
    open val settings: PayloadSettings? = null

    /**
     * [EmptyCodec] by default.
     */
    open val defaultCodec: PayloadCodec
        get() = EmptyCodec

    /**
     * `null` by default.
     */
    open val metadata: PayloadMetadata? = null
}
