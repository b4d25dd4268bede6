/*
 * Gathers several unrelated adapters that the rest of the app reaches through the shared instance
 * and static companion members. These include the database helper factory, the binder-to-service
 * conversion, a buffer allocator with a bounded size and a fresh concurrent map from k. The
 * companion also holds attribute id arrays and suspend extensions on m_2 that move its bytes into
 * a file channel, into two a_2 channels, or into a Serializable. The class itself keeps no state,
 * so calls can come in any order.
 */
package app.core

import android.os.IBinder
import assetpacks.AssetModuleService
import assetpacks.AssetModuleServiceProxy
import assetpacks.BinderConverter
import welrivia.tv.R
import buffering.BufferAllocator
import buffers.SizedBuffer
import io.ktor.utils.io.a_2
import io.ktor.utils.io.m_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.c1_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.r0_2
import sinks.DefaultSink
import sqlite.DatabaseOpenHelper
import time.TimeScale
import util.DbUtil
import util.SlotHolder
import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.SelectableChannel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * Implements four unrelated interfaces in one stateless object, so the single companion instance
 * can be handed to any of them.
 */
open class AppHelpers : DatabaseOpenHelper.Factory, com.google.gson.internal.n_2, BinderConverter, BufferAllocator {

    override fun create(configuration: DatabaseOpenHelper.Configuration): DatabaseOpenHelper {
        // Forwards all five configuration fields unchanged, so the no-backup and
        // data-loss-on-recovery choices are decided only by the caller's configuration.
        return FrameworkOpenHelper(configuration.context, configuration.name, configuration.callback, configuration.useNoBackupDirectory, configuration.allowDataLossOnRecovery)
    }

    override fun asInterface(binder: IBinder?): Any? {
        val service: AssetModuleService?
        if (binder == null) {
            service = null
        } else {
            val localInterface = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService")
            // When the binder lives in this process and already implements AssetModuleService, it
            // is returned as is; otherwise every call goes through a new proxy around the binder.
            service = if (localInterface is AssetModuleService) localInterface else AssetModuleServiceProxy(binder)
        }
        // A null binder yields null rather than a proxy, so callers must handle a missing service.
        return service
    }

    override fun allocate(size: Int): SizedBuffer {
        // Clamps the request into the range 4096 to 1048576: a size of 100 gives 4096, 200000
        // stays 200000, and 5000000 gives 1048576.
        val finalSize = Math.min(1048576, Math.max(4096, size))
        return SizedBuffer(DefaultSink(), finalSize)
    }

    override fun k(): Any? {
        // Each call returns a new empty map, so no state is shared between callers.
        return ConcurrentHashMap<Any, Any>()
    }

    companion object {
        @JvmField
        val singleSlot = SlotHolder(1)

        @JvmField
        val instance = AppHelpers()

        /**
         * Each array lists attribute ids in a fixed order; code that reads a TypedArray obtained
         * with one of these arrays looks values up by position, so inserting or reordering entries
         * shifts those indices.
         */
        @JvmField
        val RESIZE_MODE_ATTRS = intArrayOf(
            R.attr.resize_mode
        )

        @JvmField
        val TIME_BAR_ATTRS = intArrayOf(
            R.attr.ad_marker_color,
            R.attr.ad_marker_width,
            R.attr.bar_gravity,
            R.attr.bar_height,
            R.attr.buffered_color,
            R.attr.played_ad_marker_color,
            R.attr.played_color,
            R.attr.scrubber_color,
            R.attr.scrubber_disabled_size,
            R.attr.scrubber_dragged_size,
            R.attr.scrubber_drawable,
            R.attr.scrubber_enabled_size,
            R.attr.touch_target_height,
            R.attr.unplayed_color
        )

        @JvmField
        val PLAYER_CONTROL_VIEW_ATTRS = intArrayOf(
            R.attr.ad_marker_color,
            R.attr.ad_marker_width,
            R.attr.bar_gravity,
            R.attr.bar_height,
            R.attr.buffered_color,
            R.attr.controller_layout_id,
            R.attr.played_ad_marker_color,
            R.attr.played_color,
            R.attr.repeat_toggle_modes,
            R.attr.scrubber_color,
            R.attr.scrubber_disabled_size,
            R.attr.scrubber_dragged_size,
            R.attr.scrubber_drawable,
            R.attr.scrubber_enabled_size,
            R.attr.show_fastforward_button,
            R.attr.show_next_button,
            R.attr.show_previous_button,
            R.attr.show_rewind_button,
            R.attr.show_shuffle_button,
            R.attr.show_timeout,
            R.attr.time_bar_min_update_interval,
            R.attr.touch_target_height,
            R.attr.unplayed_color
        )

        @JvmField
        val STYLED_PLAYER_VIEW_ATTRS = intArrayOf(
            R.attr.ad_marker_color,
            R.attr.ad_marker_width,
            R.attr.auto_show,
            R.attr.bar_height,
            R.attr.buffered_color,
            R.attr.controller_layout_id,
            R.attr.default_artwork,
            R.attr.hide_during_ads,
            R.attr.hide_on_touch,
            R.attr.keep_content_on_player_reset,
            R.attr.played_ad_marker_color,
            R.attr.played_color,
            R.attr.player_layout_id,
            R.attr.repeat_toggle_modes,
            R.attr.resize_mode,
            R.attr.scrubber_color,
            R.attr.scrubber_disabled_size,
            R.attr.scrubber_dragged_size,
            R.attr.scrubber_drawable,
            R.attr.scrubber_enabled_size,
            R.attr.show_buffering,
            R.attr.show_shuffle_button,
            R.attr.show_timeout,
            R.attr.shutter_background_color,
            R.attr.surface_type,
            R.attr.time_bar_min_update_interval,
            R.attr.touch_target_height,
            R.attr.unplayed_color,
            R.attr.use_artwork,
            R.attr.use_controller
        )

        /**
         * Converts this value from sourceUnit to targetUnit by handing both units' timeUnit to the
         * target's convert, so any rounding follows that convert.
         */
        @JvmStatic
        inline fun Long.convertDuration(sourceUnit: TimeScale, targetUnit: TimeScale): Long =
            targetUnit.timeUnit.convert(this, sourceUnit.timeUnit)

        /**
         * @param dst channel to write to
         * @param limit maximum number of bytes to read (0 - nothing to read, [Long.MAX_VALUE] - unlimited)
         * @return number of bytes actually read
         */
        @JvmStatic
        @Suppress("BlockingMethodInNonBlockingContext", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        suspend fun m_2.readBytesLimited(dst: FileChannel, limit: Long): Long {
            // Zero is accepted and returns 0 without writing, because the copy loop below only
            // runs while copied is less than limit.
            if (limit < 0L) throw IllegalArgumentException("Limit shouldn't be negative: $limit")
            val channel: Any = dst
            // A FileChannel is never a SelectableChannel, so this check only matters if dst is
            // seen through another channel type.
            if (channel is SelectableChannel && !channel.isBlocking) throw IllegalArgumentException("Non-blocking channels are not supported")

            if (this.p()) return 0L

            var copied = 0L
            // Runs for each buffer given to f and advances copied by what dst.write reports,
            // looping because one write may not drain the buffer.
            val block: (ByteBuffer) -> Unit = { buffer ->
                val remaining = limit - copied
                if (buffer.remaining() > remaining) {
                    // Write only what the limit still allows, then restore the buffer's own limit
                    val oldLimit = buffer.limit()
                    // The toInt cannot overflow here, since this branch is taken only when
                    // remaining is smaller than an Int buffer size; with limit 10, copied 6 and 8
                    // bytes available, only 4 are written and copied reaches 10.
                    buffer.limit(buffer.position() + remaining.toInt())
                    while (buffer.hasRemaining()) copied += dst.write(buffer)
                    buffer.limit(oldLimit)
                } else {
                    while (buffer.hasRemaining()) copied += dst.write(buffer)
                }
            }
            // Stops once the limit is reached or p reports true after a block, so an unlimited
            // Long.MAX_VALUE limit ends only through p.
            while (copied < limit) {
                this.f(0, block)
                if (this.p()) break
            }

            return copied
        }

        @JvmStatic
        fun m_2.copyChannelAsync(first: a_2, second: a_2) {
            // Runs on GlobalScope, so the copy is tied to no caller's lifetime and this function
            // returns at once without waiting for it.
            GlobalScope.launch(r0_2.b) {
                val packet = b(Long.MAX_VALUE)
                // The first channel receives a copy so that the original packet is still whole
                // when it is written to the second.
                first.writePacket(packet.copy())
                second.writePacket(packet)
            }.invokeOnCompletion { cause ->
                first.close(cause)
                // Both channels are closed with the same cause, which is null when the copy
                // succeeded and the failure otherwise.
                second.close(cause)
            }
        }

        @JvmStatic
        fun Executor.asCoroutineDispatcher(): c1_2 {
            // Builds a new c1_2 on every call, even for the same executor.
            return c1_2(this)
        }

        @JvmStatic
        suspend fun m_2.awaitSerializedResult(): Serializable {
            // Reads with a Long.MAX_VALUE limit and passes all of it to DbUtil.readBytes, which
            // produces the returned value.
            return DbUtil.readBytes(b(Long.MAX_VALUE))
        }
    }
}
